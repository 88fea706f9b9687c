package com.cyvalio.tupisxjf.ad;

import android.view.View;
import android.view.ViewGroup;

import com.cyvalio.tupisxjf.base.BaseFragment;

/**
 * A tab page that can show the banner and an ad before an action. The page gives its layout in
 * getLayoutResId, binds views in setupViews and fills them in setupViewsAndData once its view
 * exists.
 */
public abstract class AdFragment extends BaseFragment {

    protected abstract int getLayoutResId();

    protected abstract void setupViews();

    protected void setupViewsAndData() {
    }

    @Override
    protected final int getContentViewId() {
        return getLayoutResId();
    }

    @Override
    protected void initView() {
        setupViews();
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        setupViewsAndData();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeCheck();
    }

    /** Runs each time the page comes back, also after an ad has closed. */
    protected void onResumeCheck() {
    }

    /** The action that waited on the ad; runs when the ad closes. */
    protected void runPendingAction() {
    }

    protected void loadBanner(ViewGroup container) {
        if (getActivity() != null) AdManager.getInstance().loadBanner(getActivity(), container);
    }

    /** Shows the dialog ad; when it closes, or when none shows, the waiting action runs. */
    protected void showAd() {
        if (getActivity() == null) return;
        AdManager.getInstance().showVideo(getActivity(), AdSettings.getDialogCodeId(), () -> {
            BaseAdActivity.lastShowDialog = System.currentTimeMillis();
            runPendingAction();
            if (isResumed()) onResumeCheck();
        });
    }

    protected void showMessage(View view, String message) {
        if (view != null) showNormalTip(view, message);
    }
}
