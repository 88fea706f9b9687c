/*
 * Small replacement for LitePal's LitePalSupport, written for this app: not the real library.
 * Base of the mapped entities: save() inserts the object as a row (or updates its row once
 * saved) and delete() removes that row. Each non-static, non-transient field of the subclass
 * (and its superclasses below this one) is a column; the row id is kept in baseObjId.
 */
package org.litepal.crud;

import android.util.Log;

public class LitePalSupport {

    /** The row id, 0 while not saved. Not a column itself: it is the table's id column. */
    long baseObjId;

    /** Inserts this object, or updates its row when already saved. False if the write failed. */
    public boolean save() {
        try {
            CrudHelper.save(this);
            return true;
        } catch (RuntimeException e) {
            Log.e("LitePal", "save failed for " + getClass().getName(), e);
            return false;
        }
    }

    /** Deletes this object's row; returns the number of rows deleted (0 if it was not saved). */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int rows = CrudHelper.delete(this);
        baseObjId = 0;
        return rows;
    }
}
