/*
 * Replacement of the ActiveAndroid ORM, which no registry here serves: a small working version
 * written from this app's calls. Models are kept in one SQLite database, one table each, created
 * from the model's @Table and @Column names when the table is first needed.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {

    private static SQLiteDatabase database;
    private static final Set<Class<?>> createdTables = new HashSet<>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        if (database != null) {
            database.close();
        }
        database = context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
        createdTables.clear();
    }

    /** The database, with the model's table created if it is not there yet. */
    static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
        if (createdTables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(type.getAnnotation(Table.class).name())
                    .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : Model.columns(type)) {
                Class<?> fieldType = field.getType();
                sql.append(", ").append(field.getAnnotation(Column.class).name())
                        .append(fieldType == String.class ? " TEXT" : fieldType == double.class ? " REAL" : " INTEGER");
            }
            database.execSQL(sql.append(")").toString());
        }
        return database;
    }

    public static void beginTransaction() {
        database.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public static void endTransaction() {
        database.endTransaction();
    }
}
