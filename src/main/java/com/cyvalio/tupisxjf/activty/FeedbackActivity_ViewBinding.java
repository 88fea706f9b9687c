package com.cyvalio.tupisxjf.activty;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c_2;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.cyvalio.tupisxjf.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  /**
   * Holds the submit button that the click listener is attached to.
   */
  private View view;

  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    target.topBar = c_2.c(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    target.etContent = c_2.c(source, R.id.etContent, "field 'etContent'", EditText.class);
    // Clicks on btnSubmit are forwarded to onViewClick with the clicked view, and the handler
    // checks that id.
    view = c_2.b(source, R.id.btnSubmit, "method 'onViewClick'");
    view.setOnClickListener(new b() {
      @Override
      public void a(View clicked) {
        target.onViewClick(clicked);
      }
    });
  }

}
