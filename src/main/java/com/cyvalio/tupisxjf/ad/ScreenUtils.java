/*
 * Reads the display metrics of the context's resources. The pixel getters give raw screen sizes,
 * and the express helpers turn pixels into dp by dividing by the density, which is the unit
 * express ad views are sized in.
 */
package com.cyvalio.tupisxjf.ad;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes for ad requests: pixels for images, dp for express views.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getExpressWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: 1080 px wide at density 2.75 gives about 392.7 dp.
        return dm.widthPixels / dm.density;
    }

    public static float getExpressHeight(Context context, int heightPx) {
        // Example: a 300 px banner at density 2.0 gives 150 dp.
        return heightPx / context.getResources().getDisplayMetrics().density;
    }
}
