/*
 * Part of the replacement of the ActiveAndroid ORM (not served by any registry here): a record
 * with an integer Id, saved to and read from its table with SQL parameters.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {

    private Long id;

    /** Inserts this object as a new row, or updates its row when it has one. */
    public final void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value);
                } else {
                    // Any other value, such as a Long or a Date, is cast to String and throws
                    // here, whereas ActiveAndroid stores those types too.
                    values.put(name, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = getClass().getAnnotation(Table.class).name();
        if (id == null) {
            id = ActiveAndroid.getDatabase(getClass()).insertOrThrow(table, null, values);
        } else {
            ActiveAndroid.getDatabase(getClass()).update(table, values, "Id = ?", new String[]{String.valueOf(id)});
        }
    }

    /** The object stored under the given Id, or null. */
    public static <T extends Model> T load(Class<T> type, long id) {
        List<T> rows = query(type, "Id = ?", new String[]{String.valueOf(id)}, null, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The rows that match, each as an object of the class with its columns filled. */
    public static <T extends Model> List<T> query(Class<T> type, String where, String[] args,
                                                  String orderBy, String limit) {
        List<T> rows = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase(type).query(type.getAnnotation(Table.class).name(),
                null, where, args, null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                ((Model) row).id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
                for (Field field : columns(type)) {
                    int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                    Class<?> fieldType = field.getType();
                    if (fieldType == int.class) {
                        field.setInt(row, cursor.getInt(index));
                    } else if (fieldType == double.class) {
                        field.setDouble(row, cursor.getDouble(index));
                    } else if (fieldType == boolean.class) {
                        field.setBoolean(row, cursor.getInt(index) != 0);
                    } else {
                        field.set(row, cursor.getString(index));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    static List<Field> columns(Class<?> type) {
        List<Field> columns = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                columns.add(field);
            }
        }
        return columns;
    }
}
