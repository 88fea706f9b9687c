package app.adapter;

import android.view.View;

import app.model.MediaItem;

/**
 * What the picker's adapters report to their screen.
 */
public interface SelectListener {
    void onItemClick(View view, MediaItem item);

    void onSelectLimitReached();
}
