/*
 * Feedback screen with a text box and a submit button; submitting shows a success tip, clears the
 * text and closes the activity.
 */
package com.cyvalio.tupisxjf.activty;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.base.BaseActivity;

public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.etContent)
    EditText etContent;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void init() {
        topBar.setTitle("建议反馈");
        topBar.addLeftImageButton(R.mipmap.back_white_icon, R.id.topbar_right_btn).setOnClickListener(this::goBack);

    }

    private void goBack(View view) {
        finish();
    }

    /**
     * No ids are given here; the click listener for btnSubmit is attached in
     * FeedbackActivity_ViewBinding, which calls this method.
     */
    @OnClick
    public void onViewClick(View view) {
        if (view.getId() == R.id.btnSubmit) {
            showSuccessTip(etContent, "提交成功");
            etContent.setText("");
            // The screen closes right after the tip is shown, so the cleared text is never seen
            // again.
            finish();
        }
    }
}
