package com.cyvalio.tupisxjf.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.activty.PrivacyActivity;

/**
 * The prompt on first start: the user agreement and privacy policy, to be accepted once.
 */
public final class PrivacyGate {
    private static final String PREFS = "privacy_gate";
    private static final String KEY_ACCEPTED = "accepted";

    public interface PrivacyCallback {
        void onAccepted();

        void onDeclined();
    }

    /**
     * Shows the prompt unless it was accepted before; returns whether it showed it. Accepting is
     * remembered, declining is asked again on the next start.
     */
    public static boolean showIfNeeded(Activity activity, PrivacyCallback callback) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_ACCEPTED, false)) {
            return false;
        }
        SpannableStringBuilder message = new SpannableStringBuilder("欢迎使用"
                + activity.getString(R.string.app_name) + "！请您仔细阅读");
        // PrivacyActivity shows the privacy policy for type 0 and the user agreement otherwise.
        appendLink(message, activity, "《用户协议》", 1);
        message.append("和");
        appendLink(message, activity, "《隐私政策》", 0);
        message.append("，同意后开始使用。");
        new QMUIDialog.MessageDialogBuilder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage(message)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addAction("不同意", (dialog, index) -> {
                    dialog.dismiss();
                    callback.onDeclined();
                })
                .addAction("同意", (dialog, index) -> {
                    prefs.edit().putBoolean(KEY_ACCEPTED, true).apply();
                    dialog.dismiss();
                    callback.onAccepted();
                })
                .show();
        return true;
    }

    private static void appendLink(SpannableStringBuilder text, Context context, String label, int type) {
        int start = text.length();
        text.append(label);
        int linkColor = ContextCompat.getColor(context, R.color.colorPrimary);
        // QMUI's message view answers touches only on its own touchable spans.
        text.setSpan(new QMUITouchableSpan(linkColor, linkColor, Color.TRANSPARENT, 0x332196F3) {
            @Override
            public void onSpanClick(View widget) {
                PrivacyActivity.start(context, type);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
