/*
 * Small replacement for QMUI's arch QMUIActivity, written for this app: not the real library.
 * An AppCompatActivity whose back press goes through the overridable doOnBackPressed().
 */
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public class QMUIActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    /** Called on every back press; by default does what a normal back press does (finish). */
    protected void doOnBackPressed() {
        super.onBackPressed();
    }
}
