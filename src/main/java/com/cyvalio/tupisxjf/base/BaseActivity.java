/*
 * Base screen for the app's activities: onCreate sets the status bar text colour, plays the enter
 * animation, inflates the subclass layout and binds its views before calling init. Subclasses show
 * loading dialogs and timed tips through shared helpers, and one loading dialog and the newest tip
 * are kept in fields so that onDestroy can cancel them after leaving EventBus. finish plays a
 * matching exit animation.
 */
package com.cyvalio.tupisxjf.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.cyvalio.tupisxjf.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * @decs: 项目BaseActivity
 */
public abstract class BaseActivity extends QMUIActivity {

    protected Context mContext;
    protected BaseActivity activity;
    private QMUITipDialog loadingDialog;
    private QMUITipDialog tipDialog;

    public static final int TIP_DURATION = 1000;

    protected abstract int getContentViewId();

    protected abstract void init();

    /**
     * True selects light status-bar mode, which gives dark text; override to return false for dark
     * mode.
     */
    protected boolean isStatusTextBlack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isStatusTextBlack()) {
            // 设置状态栏
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            // 设置状态栏
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        // Both fields point at this activity, so helpers and subclasses can use either as a
        // Context.
        mContext = activity = this;
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // Hook for subclass work that must run before setContentView.
        setContentViewBefore();
        setContentView(getContentViewId());
        // Binding needs the inflated layout, and init runs last so subclasses find their views
        // already bound.
        ButterKnife.bind(this);
        init();
    }

    protected void setContentViewBefore() {

    }

    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Each call closes an earlier dialog before showing its own, so hideLoading closes the only one.
     */
    protected void showLoading(String msg) {
        hideLoading();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(msg);
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    /**
     * 不可取消的加载框
     */
    protected void showLoadingC(String msg) {
        hideLoading();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(msg);
        // Shares loadingDialog with showLoading, so hideLoading closes whichever of the two was
        // shown last.
        loadingDialog = builder.create(false);
        loadingDialog.show();
    }

    protected void hideLoading() {
        // The reference is kept after dismissing, so onDestroy still cancels it.
        if (null != loadingDialog) loadingDialog.dismiss();
    }

    /**
     * Skips a tip that is already closed, for example one cancelled by onDestroy before the
     * delayed call runs.
     */
    private void dismissTip(QMUITipDialog tip) {
        if (tip != null && tip.isShowing()) {
            tip.dismiss();
        }
    }

    /**
     * The delayed dismiss is bound to the tip shown here, so a later tip does not keep it open.
     */
    protected void showNormalTip(View view, String msg) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(msg);
        // tipDialog holds only the newest tip for onDestroy to cancel; earlier tips close through
        // their own delayed dismiss.
        QMUITipDialog tip = tipDialog = builder.create();
        tipDialog.show();
        // TIP_DURATION is in milliseconds, so the tip closes after one second, run on the view's
        // UI thread.
        view.postDelayed(() -> dismissTip(tip), TIP_DURATION);
    }

    protected void showSuccessTip(View view, String msg) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
        builder.setTipWord(msg);
        QMUITipDialog tip = tipDialog = builder.create();
        tipDialog.show();
        view.postDelayed(() -> dismissTip(tip), TIP_DURATION);
    }

    protected void showErrorTip(View view, String msg) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        builder.setTipWord(msg);
        QMUITipDialog tip = tipDialog = builder.create();
        tipDialog.show();
        view.postDelayed(() -> dismissTip(tip), TIP_DURATION);
    }

    protected void showNoIconTip(View view, String msg) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_NOTHING);
        builder.setTipWord(msg);
        QMUITipDialog tip = tipDialog = builder.create();
        tipDialog.show();
        view.postDelayed(() -> dismissTip(tip), TIP_DURATION);
    }

    protected void turnSystemPermissionBack() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1025 reaches turnSystemPermissionBack; every other result goes to the
        // superclass alone.
        if (requestCode == 1025) {
            // 从系统权限设置页面返回
            turnSystemPermissionBack();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the exit uses the back animations instead of the default
        // transition.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops events from reaching this activity before its teardown.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (null != tipDialog) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (null != loadingDialog) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    protected void registerEventBus() {
        // The guard is needed because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }
}
