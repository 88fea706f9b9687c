/*
 * Binds SettingFragment's fields and click handling to views under source. The constructor looks
 * up each required view by id and casts it where a field holds it. It also attaches a debouncing
 * click listener that forwards to target.viewClick, and the seven views given listeners are
 * exactly the ids viewClick handles. Every lookup must succeed, since a missing required view
 * makes the constructor throw instead of leaving a field null.
 */
package com.cyvalio.tupisxjf.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.cyvalio.tupisxjf.R;

public class SettingFragment_ViewBinding implements Unbinder {
    public SettingFragment_ViewBinding(SettingFragment target, View source) {
        // The description strings name the field or method a view is bound to and appear in the
        // error raised when a lookup or cast fails.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        View view = Utils.findRequiredView(source, R.id.qib_user_notice, "field 'qib_user_notice' and method 'viewClick'");
        target.qib_user_notice = Utils.castView(view, R.id.qib_user_notice, "field 'qib_user_notice'", LinearLayout.class);
        // Each clickable view except layoutSettings is kept in its own field.
        viewUserNotice = view;
        // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
        // handled, so a fast double tap reaches viewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        // These three views get no click listener and are only assigned to fields.
        target.swNotice = Utils.findRequiredViewAsType(source, R.id.swNotice, "field 'swNotice'", Switch.class);
        target.fl = Utils.findRequiredViewAsType(source, R.id.fl, "field 'fl'", FrameLayout.class);
        target.tvRecordNumber = Utils.findRequiredViewAsType(source, R.id.tvRecordNumber, "field 'tvRecordNumber'", TextView.class);
        // Same pattern as the user-notice row: assign the fragment field, then forward clicks to
        // viewClick.
        view = Utils.findRequiredView(source, R.id.layoutRecycleBin, "field 'layoutRecycleBin' and method 'viewClick'");
        target.layoutRecycleBin = Utils.castView(view, R.id.layoutRecycleBin, "field 'layoutRecycleBin'", LinearLayout.class);
        viewRecycleBin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        // feedback, policy, layoutPrivacy, layoutAbout and layoutSettings have no fields in the
        // fragment, so they are only looked up and wired to viewClick.
        view = Utils.findRequiredView(source, R.id.feedback, "method 'viewClick'");
        viewFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.policy, "method 'viewClick'");
        viewPolicy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layoutPrivacy, "method 'viewClick'");
        viewPrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layoutAbout, "method 'viewClick'");
        viewAbout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layoutSettings, "method 'viewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
    }

    private View viewPrivacy;
    private View viewAbout;
    private View viewFeedback;
    private View viewUserNotice;
    private View viewPolicy;
    private View viewRecycleBin;

    @Override
    public void unbind() {
    }
}
