/*
 * Entry screen that moves on to LauncherActivity once privacy consent is settled. When
 * PrivacyGate.showIfNeeded returns false, it opens LauncherActivity at once and finishes. When it
 * returns true, the callback decides: accepting opens LauncherActivity and declining just
 * finishes.
 */
package com.cyvalio.tupisxjf.activty;

import android.content.Intent;

import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.base.BaseActivity;
import com.cyvalio.tupisxjf.view.PrivacyGate;

public class StartActivity extends BaseActivity {


    @Override
    protected void init() {
        if (!PrivacyGate.showIfNeeded(this, new PrivacyGate.PrivacyCallback() {
            @Override
            public void onAccepted() {
                startActivity(new Intent(activity, LauncherActivity.class));
                // Finishing here keeps the start screen off the back stack behind
                // LauncherActivity.
                finish();
            }

            @Override
            public void onDeclined() {
                finish();
            }
        })) {
            startActivity(new Intent(this, LauncherActivity.class));
            finish();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_start_ui;
    }


}
