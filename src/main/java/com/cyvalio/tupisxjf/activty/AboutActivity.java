/*
 * About screen: sets the top bar title and a back button that closes the activity, and writes a
 * fixed version label into the version text view.
 */
package com.cyvalio.tupisxjf.activty;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.base.BaseActivity;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.version)
    TextView version;

    @Override
    protected int getContentViewId() {
        return R.layout.about_ui;
    }

    @Override
    protected void init() {
        topBar.setTitle("关于我们");
        // The back button is added on the left of the top bar and simply finishes this activity.
        topBar.addLeftImageButton(R.mipmap.back_white_icon, R.id.topbar_right_btn).setOnClickListener(this::goBack);
        version.setText("V1.2");
    }

    private void goBack(View view) {
        finish();
    }
}
