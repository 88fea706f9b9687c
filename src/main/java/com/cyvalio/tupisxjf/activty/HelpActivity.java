/*
 * Help screen titled with a back button in its top bar, written in Kotlin's compiled style with a
 * companion object. Companion.createIntent builds the launch intent, and findCachedViewById
 * memoizes findViewById results in viewCache so init looks the top bar up only once.
 */
package com.cyvalio.tupisxjf.activty;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.ViewIds;
import com.cyvalio.tupisxjf.ad.BaseAdActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HelpActivity extends BaseAdActivity {

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Rejects a null context with a Kotlin null-check exception before building the explicit
         * intent for this activity.
         */
        public final Intent createIntent(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return new Intent(context, HelpActivity.class);
        }

    }

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    private static final void goBack(final HelpActivity activity, View view) {
        activity.finish();
    }

    /**
     * A hit returns the cached view; a miss calls findViewById and caches only non-null results,
     * so an id absent from the layout is looked up again on every call and returns null.
     */
    public View findCachedViewById(int id) {

        final Map<Integer, View> map = this.viewCache;
        View view = map.get(id);
        if (view == null) {

            view = findViewById(id);
            if (view != null) {

                map.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_help;
    }

    @Override
    protected void init() {
        // The top bar is found through ViewIds.topBar; a null result from findCachedViewById would
        // throw on the casts below.
        int topBarId = ViewIds.topBar;
        ((QMUITopBarLayout) findCachedViewById(topBarId)).setTitle("操作教程");


        ((QMUITopBarLayout) findCachedViewById(topBarId)).addLeftImageButton(R.drawable.ic_back_dark, R.id.topbar_right_btn).setOnClickListener((view) -> {
            HelpActivity.goBack(this, view);
        });
    }
}
