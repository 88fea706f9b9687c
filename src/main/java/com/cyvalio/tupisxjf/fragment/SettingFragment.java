/*
 * Shows the "我的" tab: a banner in fl, a personalized-recommendation switch backed by
 * AdPreferences, a record number and entries leading to other screens. Every bound click arrives
 * in viewClick, which dispatches on the view id. The recycle bin entry is deferred: a click sets
 * openRecycleBinOnResume and calls showAd, and the next onResumeCheck opens the bin.
 */
package com.cyvalio.tupisxjf.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.activty.AboutActivity;
import com.cyvalio.tupisxjf.activty.FeedbackActivity;
import com.cyvalio.tupisxjf.activty.PrivacyActivity;
import com.cyvalio.tupisxjf.activty.RecycleBinActivity;
import com.cyvalio.tupisxjf.activty.SettingsActivity;
import com.cyvalio.tupisxjf.ad.AdFragment;
import com.cyvalio.tupisxjf.ad.AdPreferences;
import com.cyvalio.tupisxjf.ad.AdSettings;

public class SettingFragment extends AdFragment {
    @BindView(R.id.swNotice)
    Switch swNotice;
    @BindView(R.id.fl)
    FrameLayout fl;
    @BindView(R.id.qib_user_notice)
    LinearLayout qib_user_notice;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.tvRecordNumber)
    TextView tvRecordNumber;
    @BindView(R.id.layoutRecycleBin)
    LinearLayout layoutRecycleBin;
    /**
     * Set by the recycle bin click and consumed by onResumeCheck.
     */
    private boolean openRecycleBinOnResume = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void setupViews() {
        loadBanner(this.fl);
        topBar.setTitle("我的");

        // The saved state is applied before the listener is attached, so restoring it neither
        // writes the preference back nor shows a toast.
        swNotice.setChecked(AdPreferences.isPersonalizedRecommendEnabled());
        swNotice.setOnCheckedChangeListener(this::onNoticeToggled);

        // The user-notice row is shown only for three specific values of the channel string
        // resource and hidden for every other channel.
        if ("vivo".equals(getString(R.string.channel))
                || "xiaomi".equals(getString(R.string.channel))
                || "baidu".equals(getString(R.string.channel))) {
            qib_user_notice.setVisibility(View.VISIBLE);
        } else {
            qib_user_notice.setVisibility(View.GONE);
        }
        // Without a configured record number the text from the layout stays.
        if (!TextUtils.isEmpty(AdSettings.recordNumber)) tvRecordNumber.setText(AdSettings.recordNumber);
    }

    private void onNoticeToggled(CompoundButton b, boolean checked) {
        AdPreferences.setPersonalizedRecommendEnabled(checked);
        Toast.makeText(getActivity(), checked ? "个性化推荐已开启" : "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResumeCheck() {
        super.onResumeCheck();
        if (openRecycleBinOnResume) {
            // The flag is cleared before the activity starts so later resumes do not reopen the
            // bin.
            openRecycleBinOnResume = false;
            startActivity(new Intent(getActivity(), RecycleBinActivity.class));
        }
    }

    @OnClick
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.feedback: {
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            }
            case R.id.policy: {
                // Both privacy entries open PrivacyActivity and differ only in the int passed.
                PrivacyActivity.start(getContext(), 1);
                break;
            }
            case R.id.layoutPrivacy: {
                PrivacyActivity.start(getContext(), 0);
                break;
            }
            case R.id.layoutAbout: {
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            }
            case R.id.layoutSettings: {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            }
            case R.id.layoutRecycleBin: {
                // The bin is not opened here; the flag makes the next onResumeCheck open it after
                // showAd has been called.
                openRecycleBinOnResume = true;
                showAd();
                break;
            }
            case R.id.qib_user_notice: {
                // Flipping the switch fires onNoticeToggled, so tapping this row saves the
                // preference and shows the toast the same way tapping the switch does.
                swNotice.setChecked(!swNotice.isChecked());
                break;
            }
            default:
        }
    }
}
