/*
 * Small replacement for LitePal's database plumbing, written for this app: not the real library.
 * Reads assets/litepal.xml, keeps one SQLiteOpenHelper, maps a class to a table (its simple
 * name) and each supported field to a column, and copies objects to and from rows by reflection.
 */
package org.litepal.crud;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CrudHelper {

    private static Context appContext;
    private static String dbName = "litepal.db";
    private static int dbVersion = 1;
    private static final List<String> mappedClasses = new ArrayList<>();
    private static OpenHelper helper;
    private static final Map<Class<?>, List<Field>> columnCache = new HashMap<>();
    private static final Set<Class<?>> checkedTables = Collections.synchronizedSet(new HashSet<>());

    private CrudHelper() {
    }

    /** Reads dbname, version and the mapping list from assets/litepal.xml. */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Another application (each Robolectric test starts one) opens the database in its own files.
        if (helper != null && app != appContext) {
            helper.close();
            helper = null;
            checkedTables.clear();
        }
        appContext = app;
        mappedClasses.clear();
        try (InputStream in = appContext.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                String value = parser.getAttributeValue(null, "value");
                switch (parser.getName()) {
                    case "dbname":
                        if (value != null && !value.trim().isEmpty()) dbName = value.trim();
                        break;
                    case "version":
                        if (value != null) dbVersion = Integer.parseInt(value.trim());
                        break;
                    case "mapping":
                        String cls = parser.getAttributeValue(null, "class");
                        if (cls != null) mappedClasses.add(cls.trim());
                        break;
                    default:
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("LitePal: cannot read assets/litepal.xml", e);
        }
        if (!dbName.endsWith(".db")) dbName = dbName + ".db";
    }

    /** The database, opened on first use; initialize(Context) must have run. */
    public static synchronized SQLiteDatabase database() {
        if (appContext == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        if (helper == null) {
            helper = new OpenHelper(appContext, dbName, dbVersion);
        }
        return helper.getWritableDatabase();
    }

    /** The quoted table name of a class, creating the table (or missing columns) once per run. */
    public static String tableFor(SQLiteDatabase db, Class<?> modelClass) {
        if (!checkedTables.contains(modelClass)) {
            ensureTable(db, modelClass);
            checkedTables.add(modelClass);
        }
        return quote(tableName(modelClass));
    }

    static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /** Creates the class's table if missing and adds any column the table lacks. */
    static void ensureTable(SQLiteDatabase db, Class<?> modelClass) {
        String table = tableName(modelClass);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(modelClass)) {
            sql.append(", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
        }
        db.execSQL(sql.append(')').toString());
        Set<String> existing = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null)) {
            int nameIndex = c.getColumnIndexOrThrow("name");
            while (c.moveToNext()) existing.add(c.getString(nameIndex).toLowerCase());
        }
        // Columns are only ever added, and this runs whatever the version is. A removed or retyped
        // field leaves its old column as it was. LitePal changes the schema only when the version
        // in litepal.xml is raised, and its upgrade also drops or changes the columns of such
        // fields.
        for (Field f : columns(modelClass)) {
            if (!existing.contains(f.getName().toLowerCase())) {
                db.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(f.getName()) + ' '
                        + sqlType(f.getType()));
            }
        }
    }

    /** Non-static, non-transient fields of supported types, from the class up to LitePalSupport. */
    static synchronized List<Field> columns(Class<?> modelClass) {
        List<Field> cached = columnCache.get(modelClass);
        if (cached != null) return cached;
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        List<Field> fields = new ArrayList<>();
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                // Fields whose type sqlType does not list are skipped without any error, so char,
                // byte[], List fields and fields holding other model classes are never stored.
                // LitePal stores char and byte[] fields and maps associations and generic
                // collections to their own columns and tables.
                int mod = f.getModifiers();
                // "id" is the row id column, so a field of that name is not a column of its own.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || sqlType(f.getType()) == null || f.getName().equalsIgnoreCase("id")) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        columnCache.put(modelClass, fields);
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == boolean.class || t == Boolean.class
                || t == Date.class) return "INTEGER";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        return null;
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    /** Inserts the model's row, or updates it when saved; column names are quoted (e.g. "when"). */
    static void save(LitePalSupport model) {
        SQLiteDatabase db = database();
        String table = tableFor(db, model.getClass());
        List<Field> cols = columns(model.getClass());
        Object[] values = values(model, cols);
        if (model.baseObjId > 0) {
            StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
            for (int i = 0; i < cols.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(quote(cols.get(i).getName())).append(" = ?");
            }
            if (!cols.isEmpty()) {
                try (SQLiteStatement st = db.compileStatement(sql.append(" WHERE id = ?").toString())) {
                    bind(st, values);
                    st.bindLong(values.length + 1, model.baseObjId);
                    if (st.executeUpdateDelete() > 0) return;
                }
            } else if (DatabaseUtils.queryNumEntries(db, table, "id = ?",
                    new String[]{String.valueOf(model.baseObjId)}) > 0) {
                return;
            }
        }
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < cols.size(); i++) {
            names.append(i == 0 ? "" : ", ").append(quote(cols.get(i).getName()));
            marks.append(i == 0 ? "?" : ", ?");
        }
        String sql = cols.isEmpty() ? "INSERT INTO " + table + " DEFAULT VALUES"
                : "INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")";
        try (SQLiteStatement st = db.compileStatement(sql)) {
            bind(st, values);
            long id = st.executeInsert();
            if (id < 0) throw new IllegalStateException("LitePal: insert into " + table + " failed");
            model.baseObjId = id;
        }
    }

    static int delete(LitePalSupport model) {
        SQLiteDatabase db = database();
        String table = tableFor(db, model.getClass());
        return db.delete(table, "id = ?", new String[]{String.valueOf(model.baseObjId)});
    }

    /** The column values of model, with Date as its millisecond time. */
    private static Object[] values(Object model, List<Field> cols) {
        Object[] values = new Object[cols.size()];
        try {
            for (int i = 0; i < values.length; i++) {
                Object v = cols.get(i).get(model);
                values[i] = v instanceof Date ? ((Date) v).getTime() : v;
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Binds null, String, numbers and Boolean (as 1/0) to the statement's ? marks in order. */
    private static void bind(SQLiteStatement st, Object[] values) {
        for (int i = 0; i < values.length; i++) {
            DatabaseUtils.bindObjectToProgram(st, i + 1, values[i]);
        }
    }

    /** A new instance (no-arg constructor) of modelClass with its fields set from the cursor's row. */
    public static <T> T fromCursor(Cursor cursor, Class<T> modelClass) {
        try {
            Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            T model = ctor.newInstance();
            for (Field f : columns(modelClass)) {
                int i = cursor.getColumnIndex(f.getName());
                if (i < 0) continue;
                Class<?> t = f.getType();
                if (cursor.isNull(i)) {
                    if (!t.isPrimitive()) f.set(model, null);
                    continue;
                }
                if (t == String.class) f.set(model, cursor.getString(i));
                else if (t == int.class || t == Integer.class) f.set(model, cursor.getInt(i));
                else if (t == long.class || t == Long.class) f.set(model, cursor.getLong(i));
                else if (t == short.class || t == Short.class) f.set(model, cursor.getShort(i));
                else if (t == boolean.class || t == Boolean.class) f.set(model, cursor.getInt(i) != 0);
                else if (t == float.class || t == Float.class) f.set(model, cursor.getFloat(i));
                else if (t == double.class || t == Double.class) f.set(model, cursor.getDouble(i));
                else if (t == Date.class) f.set(model, new Date(cursor.getLong(i)));
            }
            // Only baseObjId gets the row id here. A field named id that the model declares stays
            // unset, because columns() skips it. LitePal also writes the row id into such a field.
            int idIndex = cursor.getColumnIndex("id");
            if (model instanceof LitePalSupport && idIndex >= 0) {
                ((LitePalSupport) model).baseObjId = cursor.getLong(idIndex);
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("LitePal: cannot load " + modelClass.getName(), e);
        }
    }

    private static final class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createMapped(db);
        }

        /**
         * An upgrade only creates missing tables and columns, the same as onCreate. LitePal's
         * upgrade also drops the tables of classes removed from the mapping list.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            createMapped(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            createMapped(db);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            // Tables of mapped classes added since the database was made are created here.
            if (!db.isReadOnly()) createMapped(db);
        }

        private void createMapped(SQLiteDatabase db) {
            for (String name : mappedClasses) {
                Class<?> cls;
                try {
                    cls = Class.forName(name, false, appContext.getClassLoader());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("LitePal: mapped class not found: " + name, e);
                }
                ensureTable(db, cls);
                checkedTables.add(cls);
            }
        }
    }
}
