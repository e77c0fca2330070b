/*
 * Wraps one SQLiteDatabase handle that the constructors open and that subclasses share through the
 * protected db field, running their own queries and updates on it. Helpers check whether a table
 * exists, add a column, and run raw SQL. That SQL runs either as a plain statement or as a query
 * whose rows are passed one by one to an IDataReader callback. A reflection helper maps a
 * positioned cursor row onto a model object. A constructor must have opened db before any helper
 * runs, and close() releases it.
 */
package com.norbero.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norbero.interfaces.IDataReader;

import java.lang.reflect.Field;
import java.util.HashMap;

//数据访问基础类
public class BaseDAL {
    /**
     * Handle used by every method here and by subclasses; each constructor assigns it, and openDb
     * replaces it with a read-only handle.
     */
    protected SQLiteDatabase db = null;

    /**
     * Opens norbero.db read-write in the app's external files directory. No create flag is passed,
     * so the file must already exist there.
     */
    public BaseDAL(Context context) {

        db = SQLiteDatabase.openDatabase(context.getExternalFilesDir(null).getAbsolutePath() + "/norbero.db",
                null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Like the default constructor, read-write inside the external files directory, but with a
     * caller-chosen file name; NorbeRoDAL passes norbero.db here.
     */
    public BaseDAL(Context context, String dbName) {
        db = SQLiteDatabase.openDatabase(context.getExternalFilesDir(null).getAbsolutePath() + "/" + dbName,
                null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Opens an absolute path read-only, so SQLite rejects write calls such as excuteSql(String) or
     * addFiled on this instance.
     */
    public BaseDAL(String dbPath) {
        db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Points db at another file, read-only, for all later calls on this instance.
     */
    public void openDb(String dbPath) {
        db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    public boolean tableExist(String tableName) {
        // The aggregate always yields exactly one row, so moveToNext succeeds and the count is 0
        // when the table is absent.
        Cursor c = db.rawQuery("select Count(*) from sqlite_master where type = 'table' and name=?",
                new String[]{tableName});
        c.moveToNext();
        boolean exist = c.getInt(0) > 0;
        c.close();
        return exist;
    }

    public void addFiled(String tableName, String filed, String filedType) {
        // The three arguments go into the SQL text as given, e.g. ("NoteBook", "DayLearnTarget",
        // "INTEGER") gives alter table NoteBook add DayLearnTarget INTEGER.
        String sql = String.format("alter table %s add %s %s", tableName, filed, filedType);
        db.execSQL(sql);
    }

    public void close() {
        db.close();
    }

    /**
     * 执行sql语句
     *
     * @param sql
     * @param parameters
     * @param reader
     */
    public void excuteSql(String sql, String[] parameters, IDataReader reader) {
        // onRead is called once per row with the cursor already on that row. The cursor is closed
        // afterwards, so the reader must copy what it needs and not keep the cursor.
        Cursor c = db.rawQuery(sql, parameters);
        while (c.moveToNext()) {
            reader.onRead(c);
        }
        c.close();
    }

    /**
     * For statements that return no rows, such as CREATE, ALTER or UPDATE.
     */
    public void excuteSql(String sql) {
        db.execSQL(sql);
    }

    /**
     * Builds T with its public no-arg constructor and copies each column of the current cursor row
     * onto the declared field with the same name, ignoring case. Only String, Integer and Boolean
     * fields are filled; other types and unmatched columns are skipped. Any exception prints its
     * trace and returns null.
     */
    public <T> T readModel(Class<T> classz, Cursor cursor) {
        try {
            T model = classz.getConstructor().newInstance();
            Field[] field_arr = classz.getDeclaredFields();
            HashMap<String, Field> fields = new HashMap<>();
            for (Field field : field_arr) {
                // Lowercased keys let column UserDesc match a field named UserDesc or userdesc.
                fields.put(field.getName().toLowerCase(), field);
            }
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                String name = cursor.getColumnName(i);
                String colname = name.toLowerCase();
                if (fields.containsKey(colname)) {
                    Field field = fields.get(colname);
                    if (field.getType().equals(String.class)) {
                        // This test is case-sensitive: a column UpdateTime takes this path,
                        // updatetime does not.
                        if (name.endsWith("Time")) {
                            //解决java 日期格式和SQlite格式不通用的问题
                            String strDateTime = cursor.getString(cursor.getColumnIndex(name));
                            if (strDateTime != null) {
                                // A value shaped like yyyy-MM-ddTHH:mm:ss.fff becomes yyyy-MM-dd
                                // HH:mm:ss once the T is replaced and the text from the last dot
                                // is cut.
                                strDateTime = strDateTime.replace("T", " ");
                                int z_pos = strDateTime.lastIndexOf(".");
                                // z_pos > 0 leaves strings without a dot unchanged; a null column
                                // leaves the field at its default.
                                if (z_pos > 0) {
                                    strDateTime = strDateTime.substring(0, z_pos);
                                }
                                field.set(model, strDateTime);
                            }
                        } else {
                            field.set(model, cursor.getString(cursor.getColumnIndex(name)));
                        }
                    } else if (field.getType().equals(Integer.class)) {
                        field.set(model, cursor.getInt(cursor.getColumnIndex(name)));
                    } else if (field.getType().equals(Boolean.class)) {
                        // True only when the stored integer is exactly 1, so 2 maps to false.
                        field.set(model, cursor.getInt(cursor.getColumnIndex(name)) == 1);
                    }
                }
            }

            return model;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
