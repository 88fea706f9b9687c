/*
 * Small replacement for LitePal's FluentQuery, written for this app: not the real library.
 * A where-clause with its bound arguments, an optional order and limit, run against one table.
 */
package org.litepal;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.CrudHelper;

import java.util.ArrayList;
import java.util.List;

public final class FluentQuery {

    private final String conditions;
    private final String[] args;
    private String orderBy;
    private String limit;

    FluentQuery(String conditions, String[] args) {
        this.conditions = conditions;
        this.args = args == null || args.length == 0 ? null : args;
    }

    /** Sorts the rows, e.g. "updateTime desc" (passed as the ORDER BY clause). */
    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    /** Returns at most value rows. */
    public FluentQuery limit(int value) {
        this.limit = String.valueOf(value);
        return this;
    }

    /** All matching rows of modelClass's table, as new instances. */
    public <T> List<T> find(Class<T> modelClass) {
        return query(modelClass, limit);
    }

    /** The first matching row, or null when none matches. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** How many rows of modelClass's table match. */
    public int count(Class<?> modelClass) {
        SQLiteDatabase db = CrudHelper.database();
        String table = CrudHelper.tableFor(db, modelClass);
        return (int) DatabaseUtils.queryNumEntries(db, table, conditions, args);
    }

    private <T> List<T> query(Class<T> modelClass, String rowLimit) {
        SQLiteDatabase db = CrudHelper.database();
        String table = CrudHelper.tableFor(db, modelClass);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db.query(table, null, conditions, args, null, null, orderBy, rowLimit)) {
            while (cursor.moveToNext()) {
                result.add(CrudHelper.fromCursor(cursor, modelClass));
            }
        }
        return result;
    }
}
