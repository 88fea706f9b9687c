package com.cyvalio.tupisxjf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * SKELETON (issue 10 writes the web view with its progress bar).
 */
public class ProgressWebView extends WebView {
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
