/*
 * Tracks one checked row by its index: callers move the check with updateCheckPosition, read the
 * checked item with checkData (null when the index is out of range or the list is empty) and
 * replace that item with updateCheckData.
 */
package com.cyvalio.tupisxjf.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class SingleChoiceAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    /**
     * Starts at 0, so the first row counts as checked until the check is moved.
     */
    protected int baseCheckPosition;

    public SingleChoiceAdapter(int layoutResId) {
        super(layoutResId);
    }

    public SingleChoiceAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public T checkData() {
        if (baseCheckPosition < 0 || baseCheckPosition >= getDefItemCount()) {
            return null;
        } else {
            return getItem(baseCheckPosition);
        }
    }

    public int getBaseCheckPosition() {
        return baseCheckPosition;
    }

    public void updateCheckData(T item) {
        if (baseCheckPosition >= 0) {
            setData(baseCheckPosition, item);
        }
    }

    /**
     * Returns false for the current index or any index past the last item; otherwise both rows are
     * redrawn, e.g. with three items checked at 0, moving to 2 rebinds rows 0 and 2 and returns
     * true.
     */
    public boolean updateCheckPosition(int position) {
        if (baseCheckPosition == position) {
            return false;
        }
        if (position > getDefItemCount() - 1) {
            return false;
        }
        int oldPosition = baseCheckPosition;
        baseCheckPosition = position;
        notifyItemChanged(oldPosition);
        notifyItemChanged(baseCheckPosition);
        return true;
    }
}
