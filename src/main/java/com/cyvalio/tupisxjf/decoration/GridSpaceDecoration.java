/*
 * Gives grid items even horizontal gaps and a top gap from the second row on, leaving the leading
 * header items without gaps; the sizes are given in dp and converted to pixels once, at
 * construction.
 */
package com.cyvalio.tupisxjf.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvalio.tupisxjf.App;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/**
 * @decs: 网格列表的间距，前 headerCount 项不留间距
 */
public final class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int topSpacing;
    private final int horizontalSpacing;
    private int headerCount;

    public GridSpaceDecoration(int spanCount, int topSpacing, int horizontalSpacing, int headerCount) {
        this.spanCount = spanCount;
        this.topSpacing = QMUIDisplayHelper.dp2px(App.getInstance(), topSpacing);
        this.horizontalSpacing = QMUIDisplayHelper.dp2px(App.getInstance(), horizontalSpacing);
        this.headerCount = headerCount;
    }

    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        if (position < headerCount) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Positions are shifted past the headers so column and row are counted from the first grid
        // item.
        position -= headerCount;
        int column = position % spanCount;
        // Each item gives up horizontalSpacing*(spanCount-1)/spanCount in total, e.g. with 3
        // columns and 30px, column 0 gets left 0 and right 20, column 1 gets 10 and 10, and column
        // 2 gets 20 and 0.
        outRect.left = horizontalSpacing * column / spanCount;
        outRect.right = horizontalSpacing - (horizontalSpacing * (column + 1) / spanCount);

        if (position >= spanCount) {
            outRect.top = topSpacing;
        }
    }
}
