/*
 * Small replacement for LitePal's LitePal entry class, written for this app: not the real library.
 * Reads assets/litepal.xml on initialize and starts queries with where(...).
 */
package org.litepal;

import android.content.Context;

import org.litepal.crud.CrudHelper;

public final class LitePal {

    private LitePal() {
    }

    /** Reads litepal.xml (database name, version, mapped classes); the database opens on first use. */
    public static void initialize(Context context) {
        CrudHelper.initialize(context);
    }

    /**
     * Starts a query. conditions is an SQL where-clause with ? placeholders, passed as given;
     * args fill the placeholders as bound parameters.
     */
    public static FluentQuery where(String conditions, String... args) {
        return new FluentQuery(conditions, args);
    }
}
