package com.cyvalio.tupisxjf.view;

import android.app.Activity;

/**
 * SKELETON (issue 4 writes the privacy prompt).
 */
public final class PrivacyGate {
    public interface PrivacyCallback {
        void onAccepted();

        void onDeclined();
    }

    public static boolean showIfNeeded(Activity activity, PrivacyCallback callback) {
        return false;
    }
}
