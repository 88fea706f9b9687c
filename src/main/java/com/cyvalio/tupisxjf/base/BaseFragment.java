/*
 * Base fragment that inflates the subclass layout, binds its views and calls initView each time
 * the view is created, but calls lazyLoad only once per fragment instance. A tip helper shows a
 * dialog that closes itself after TIP_DURATION, and onDestroy leaves EventBus and cancels the
 * stored dialogs.
 */
package com.cyvalio.tupisxjf.base;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * @decs: 项目BaseFragment
 */
public abstract class BaseFragment extends QMUIFragment {

    protected FragmentActivity activity;
    private QMUITipDialog loadingDialog;
    private QMUITipDialog tipDialog;
    /**
     * An instance field, so it survives view recreation and lazyLoad is not repeated when the view
     * is rebuilt.
     */
    private boolean firstLoad = true;

    protected abstract int getContentViewId();

    protected void initView() {

    }

    protected void lazyLoad() {

    }

    @Override
    protected View onCreateView() {
        activity = getActivity();
        // Inflated without a parent, so the root's layout params are not taken from any container.
        View rootView = LayoutInflater.from(activity).inflate(getContentViewId(), null);
        // Binds to rootView rather than to the activity, because the fragment's views live under
        // this root.
        ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // 只在首次创建视图时加载
        if (firstLoad) {
            lazyLoad();
            firstLoad = false;
        }
    }

    private void dismissTip(QMUITipDialog tip) {
        if (tip != null && tip.isShowing()) {
            tip.dismiss();
        }
    }

    protected void showNormalTip(View view, String msg) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(msg);
        QMUITipDialog tip = tipDialog = builder.create();
        tipDialog.show();
        // Posted on the view so the dismissal runs on the UI thread after one second; dismissTip
        // skips a tip already closed, and closes this tip even when a later one has replaced it.
        view.postDelayed(() -> dismissTip(tip), BaseActivity.TIP_DURATION);
    }

    protected void turnSystemPermissionBack() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uses the same request code as BaseActivity, so a fragment gets its own
        // turnSystemPermissionBack hook.
        if (requestCode == 1025) {
            // 从系统权限设置页面返回
            turnSystemPermissionBack();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so events stop arriving before teardown.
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
}
