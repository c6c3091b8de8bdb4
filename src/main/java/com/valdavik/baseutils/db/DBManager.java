/*
 * Maps annotated entity classes to SQLite tables by reflection and offers query, insert-or-update
 * and clear operations on them. getInstance keeps one instance per application context, and the
 * constructor opens the database at once; an upgrade only runs the listener from Config. Each
 * public method first calls createTable, which runs CREATE TABLE IF NOT EXISTS once per class and
 * records the class in tables. Reads and writes share one field-to-column mapping, built from
 * columns(), columnName() and either sqlType() or @Column. Public methods are synchronized on the
 * instance and wrap any exception in DBException.
 */
package com.valdavik.baseutils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valdavik.baseutils.annotation.Column;
import com.valdavik.baseutils.annotation.Id;
import com.valdavik.baseutils.annotation.Ignore;
import com.valdavik.baseutils.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 本地数据库: 按 @Table/@Column/@Id/@Ignore 注解把实体类映射成表<br/>
 * 表在第一次用到时建立; @Id 字段建成唯一列, insertOrUpdate 按它替换旧行
 */
public class DBManager {

    /**
     * The single shared instance; a Config with a different context replaces it.
     */
    private static DBManager instance;

    private final Context context;
    private final Config config;
    private SQLiteDatabase db;
    /**
     * Classes whose CREATE TABLE statement has already run on this instance; entries are added and
     * never removed.
     */
    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    public static synchronized DBManager getInstance(Config config) {
        // Contexts are compared by reference, and Config stores the application context, so
        // configs built from different activities still share one instance.
        if (instance == null || instance.context != config.context) {
            instance = new DBManager(config);
        }
        return instance;
    }

    private DBManager(Config config) {
        this.context = config.context;
        this.config = config;
        // onCreate is empty because tables are created lazily for each entity class rather than
        // from a fixed schema.
        db = new SQLiteOpenHelper(context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase database) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                if (DBManager.this.config.dbUpgradeListener != null) {
                    // The field db is still unassigned here because getWritableDatabase has not
                    // returned yet. The database being upgraded is stored first, so the listener
                    // can call this manager's public methods.
                    db = database;
                    try {
                        DBManager.this.config.dbUpgradeListener.onUpgrade(DBManager.this);
                    } catch (DBException e) {
                        // onUpgrade cannot throw checked exceptions, so a listener failure is
                        // rethrown unchecked and escapes the constructor.
                        throw new RuntimeException(e);
                    }
                }
            }
        }.getWritableDatabase();
    }

    /**
     * 查询第一条符合条件的记录, 没有则返回 null
     */
    public synchronized <T> T queryOne(Class<T> clazz, String where, String[] whereArgs) throws DBException {
        Cursor cursor = null;
        try {
            createTable(clazz);
            // The null projection selects all columns, and the last argument is the LIMIT clause,
            // so at most one row is read.
            cursor = db.query(tableName(clazz), null, where, whereArgs, null, null, null, "1");
            if (!cursor.moveToFirst()) {
                return null;
            }
            // newInstance needs an accessible no-argument constructor; if it fails, the failure
            // surfaces as DBException.
            T entity = clazz.newInstance();
            for (Field field : columns(clazz)) {
                int index = cursor.getColumnIndex(columnName(field));
                // Columns missing from the row or holding NULL are skipped, so the field keeps
                // whatever value the constructor gave it.
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                // These branches mirror sqlType so values round-trip. The final branch assigns the
                // column's string, which only a String field accepts; any other type throws
                // IllegalArgumentException, which becomes DBException.
                if (type == int.class || type == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(entity, cursor.getDouble(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    // insertOrUpdate stores booleans as 0 or 1, so any non-zero value reads back
                    // as true.
                    field.set(entity, cursor.getInt(index) != 0);
                } else {
                    field.set(entity, cursor.getString(index));
                }
            }
            return entity;
        } catch (Exception e) {
            throw new DBException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 有条件时更新符合条件的行, 没有更新到则插入; 无条件时按 @Id 插入或替换
     */
    public synchronized void insertOrUpdate(Object entity, String where, String[] whereArgs) throws DBException {
        try {
            Class<?> clazz = entity.getClass();
            createTable(clazz);
            ContentValues values = new ContentValues();
            for (Field field : columns(clazz)) {
                // Fields are read by reflection; columns() has already made them accessible.
                Object value = field.get(entity);
                if (value == null) {
                    // A null field writes SQL NULL, which overwrites any existing value on update.
                    values.putNull(columnName(field));
                } else if (value instanceof Boolean) {
                    // Booleans are stored as 1 or 0, matching the INTEGER column and the read in
                    // queryOne.
                    values.put(columnName(field), (Boolean) value ? 1 : 0);
                } else {
                    // Every other value is stored as its toString text. SQLite column affinity
                    // converts numeric text back to INTEGER or REAL in such columns.
                    values.put(columnName(field), value.toString());
                }
            }
            // With a where clause, the method returns if the update touched any row, and inserts
            // only when no row matched. A null where skips the update entirely.
            if (where != null && db.update(tableName(clazz), values, where, whereArgs) > 0) {
                return;
            }
            // CONFLICT_REPLACE deletes any row whose UNIQUE @Id column clashes, then inserts. For
            // example, saving a User whose userId is already stored replaces the whole old row.
            db.insertWithOnConflict(tableName(clazz), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            throw new DBException(e);
        }
    }

    /**
     * 清空表
     */
    public synchronized void deleteAll(Class<?> clazz) throws DBException {
        try {
            createTable(clazz);
            // A null where clause deletes every row but keeps the table.
            db.delete(tableName(clazz), null, null);
        } catch (Exception e) {
            throw new DBException(e);
        }
    }

    private void createTable(Class<?> clazz) {
        if (tables.contains(clazz)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(clazz)).append(" (");
        List<Field> fields = columns(clazz);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            Column column = field.getAnnotation(Column.class);
            // A non-empty @Column type wins; otherwise the Java type picks INTEGER, REAL or TEXT.
            // For example, an int field cartCounts with no @Column becomes "cartCounts INTEGER".
            String type = column != null && column.type().length() > 0 ? column.type() : sqlType(field.getType());
            sql.append(i > 0 ? ", " : "").append(columnName(field)).append(' ').append(type);
            // A positive length is appended as a size, so type VARCHAR with length 20 gives
            // "VARCHAR(20)".
            if (column != null && column.length() > 0) {
                sql.append('(').append(column.length()).append(')');
            }
            // The @Id column is UNIQUE rather than a primary key, and that constraint is what lets
            // insertOrUpdate replace rows by it.
            if (field.isAnnotationPresent(Id.class)) {
                sql.append(" UNIQUE");
            }
        }
        // IF NOT EXISTS leaves an existing table as it is, so fields added to the class later do
        // not become columns of that table.
        db.execSQL(sql.append(')').toString());
        // The class is recorded only after execSQL succeeds, so a failed creation is tried again
        // on the next call.
        tables.add(clazz);
    }

    private static String tableName(Class<?> clazz) {
        // The class needs @Table. Without it getAnnotation returns null and this line throws,
        // which the public methods report as DBException.
        return clazz.getAnnotation(Table.class).name();
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> list = new ArrayList<Field>();
        // getDeclaredFields covers only fields declared on the class itself, not inherited ones,
        // and its order is not specified, so column order follows whatever the runtime returns.
        for (Field field : clazz.getDeclaredFields()) {
            int mod = field.getModifiers();
            // Static, transient, synthetic and @Ignore fields never become columns.
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                    || field.isAnnotationPresent(Ignore.class)) {
                continue;
            }
            // Made accessible so private entity fields can be read and written.
            field.setAccessible(true);
            list.add(field);
        }
        return list;
    }

    private static String columnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        // An empty @Column name falls back to the field name.
        return column != null && column.name().length() > 0 ? column.name() : field.getName();
    }

    private static String sqlType(Class<?> type) {
        // Booleans map to INTEGER because they are stored as 0 or 1.
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }
}
