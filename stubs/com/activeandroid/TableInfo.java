/*
 * Part of the ActiveAndroid stand-in: maps a Model class to its table (made on first use from the
 * @Table and @Column annotations) and moves column values between objects and rows.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<>();

    private final String name;
    private final List<Field> columns = new ArrayList<>();

    /**
     * Makes the table on first use of the class, with String columns TEXT and all others INTEGER;
     * ActiveAndroid creates its tables when the database opens, with REAL for float and double.
     */
    private TableInfo(Class<?> type) {
        name = type.getAnnotation(Table.class).name();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name
                + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                field.setAccessible(true);
                columns.add(field);
                sql.append(", ").append(column.name())
                        .append(field.getType() == String.class ? " TEXT" : " INTEGER");
                if (column.unique()) {
                    sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict());
                }
            }
        }
        ActiveAndroid.getDatabase().execSQL(sql.append(')').toString());
    }

    public static synchronized TableInfo of(Class<?> type) {
        TableInfo info = TABLES.get(type);
        if (info == null) {
            info = new TableInfo(type);
            TABLES.put(type, info);
        }
        return info;
    }

    static synchronized void reset() {
        TABLES.clear();
    }

    public String getTableName() {
        return name;
    }

    ContentValues toValues(Model model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns) {
            String column = field.getAnnotation(Column.class).name();
            Object value = field.get(model);
            if (value instanceof Boolean) {
                values.put(column, (Boolean) value);
            } else if (value instanceof Number) {
                // longValue drops any fraction, and load reads such fields back with getInt;
                // ActiveAndroid stores and reads float and double values whole.
                values.put(column, ((Number) value).longValue());
            } else {
                values.put(column, value == null ? null : value.toString());
            }
        }
        return values;
    }

    public <T extends Model> T load(Class<?> type, Cursor cursor) throws ReflectiveOperationException {
        @SuppressWarnings("unchecked")
        T model = (T) type.getDeclaredConstructor().newInstance();
        model.setId(cursor.getLong(cursor.getColumnIndexOrThrow("Id")));
        for (Field field : columns) {
            int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
            Class<?> kind = field.getType();
            if (cursor.isNull(index)) {
                continue;
            } else if (kind == String.class) {
                field.set(model, cursor.getString(index));
            } else if (kind == boolean.class || kind == Boolean.class) {
                field.set(model, cursor.getInt(index) != 0);
            } else if (kind == long.class || kind == Long.class) {
                field.set(model, cursor.getLong(index));
            } else {
                field.set(model, cursor.getInt(index));
            }
        }
        return model;
    }
}
