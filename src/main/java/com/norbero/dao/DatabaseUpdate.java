/*
 * Upgrades the database schema step by step and records, in a TableVersion table, the version each
 * table has reached. init must run first so that TableVersion exists. checkUpdate then compares
 * the steps built in defineVersion with the stored versions. It runs only the SQL of steps
 * numbered above the stored one and saves the new version after each step. Steps are grouped per
 * table in VersionInfo, each holding numbered Version objects with their SQL lists.
 */
package com.norbero.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

//数据库升级
public class DatabaseUpdate extends BaseDAL {
    public DatabaseUpdate(Context context) {
        super(context);
    }

    public void init() {
        // Creates TableVersion only when missing, so repeated init calls do nothing more.
        if (!tableExist("TableVersion")) {
            db.execSQL("CREATE TABLE \"main\".\"TableVersion\" (\n" +
                    "  \"TableName\" TEXT NOT NULL,\n" +
                    "  \"Version\" integer,\n" +
                    "  PRIMARY KEY (\"TableName\")\n" +
                    ");");
        }
    }

    /**
     * 定义版本
     */
    public ArrayList<VersionInfo> defineVersion() {
        // To add a change, append defineVersion(n) with n above that table's last step. Steps run
        // in list order, and each runs only when its number exceeds the stored version.
        ArrayList<VersionInfo> versionInfo = new ArrayList<VersionInfo>();
        VersionInfo item = new VersionInfo("WordLibraryItem");
        VersionInfo note = new VersionInfo("NoteBook");
        // Version 1 of WordLibraryItem adds three text columns; all three run before the stored
        // version becomes 1.
        item.defineVersion(1).addSql("alter table WordLibraryItem add UserDesc text ")
                .addSql("alter table WordLibraryItem add WordMind text ")
                .addSql("alter table WordLibraryItem add CardInfo text ");
        note.defineVersion(1).addSql("alter table NoteBook add DayLearnTarget INTEGER ");
        versionInfo.add(note);
        versionInfo.add(item);
        return versionInfo;
    }

    /**
     * 获取本地数据库表的版本号
     *
     * @return
     */
    private HashMap<String, Integer> getLocalVersion() {
        // Maps each table name to its stored version; an empty TableVersion gives an empty map.
        Cursor cursor = db.rawQuery("Select * from TableVersion ", null);
        HashMap<String, Integer> dict = new HashMap<String, Integer>();
        while (cursor.moveToNext()) {
            dict.put(cursor.getString(cursor.getColumnIndex("TableName")), cursor.getInt(cursor.getColumnIndex("Version")));
        }
        cursor.close();
        return dict;
    }

    /**
     * 增加版本
     *
     * @param tableName
     * @param version
     */
    private void addToLocalVersion(String tableName, Integer version) {
        ContentValues cv = new ContentValues();
        cv.put("TableName", tableName);
        cv.put("Version", version);
        // checkUpdate inserts new tables here at 0, so any step numbered 1 or more will run for
        // them.
        db.insert("TableVersion", "", cv);
    }

    /**
     * 更新版本号
     *
     * @param tableName
     * @param version
     */
    private void updateLocalVersion(String tableName, Integer version) {
        ContentValues cv = new ContentValues();
        cv.put("Version", version);
        String[] parameters = new String[]{tableName};
        db.update("TableVersion", cv, "TableName=?", parameters);
    }

    /**
     * 更新数据库
     */
    public void checkUpdate() {
        ArrayList<VersionInfo> versionInfo = defineVersion();
        HashMap<String, Integer> dictVersion = getLocalVersion();
        for (VersionInfo info : versionInfo) {
            // An untracked table gets version 0 both in TableVersion and in the map, so the lookup
            // below never sees null.
            if (!dictVersion.containsKey(info.tableName)) {
                addToLocalVersion(info.tableName, 0);
                dictVersion.put(info.tableName, 0);
            }
            for (Version item : info.listVersion) {
                // With stored 0 and steps [1], step 1 runs and the stored version becomes 1; on
                // the next call 1 > 1 is false, so nothing reruns.
                if (item.version > dictVersion.get(info.tableName)) {
                    for (String sql : item.listSql) {
                        // If a statement throws, the version is not updated, so the next call
                        // retries the whole step, including statements that already ran.
                        db.execSQL(sql);
                    }
                    // Keeps the map in line with TableVersion, so later steps of the same table
                    // compare against the version just reached.
                    dictVersion.remove(info.tableName);
                    dictVersion.put(info.tableName, item.version);
                    updateLocalVersion(info.tableName, item.version);
                }
            }
        }
    }

    /**
     * Ordered upgrade steps of one table.
     */
    class VersionInfo {
        String tableName;
        ArrayList<Version> listVersion;

        public VersionInfo(String tableName) {
            this.tableName = tableName;
            listVersion = new ArrayList<>();
        }


        /**
         * Appends a step and returns it so its SQL can be chained with addSql.
         */
        public Version defineVersion(int version) {
            Version vsr = new Version();
            vsr.version = version;
            listVersion.add(vsr);
            return vsr;
        }


    }

    /**
     * One numbered step; its statements run in the order they were added.
     */
    class Version {
        int version;
        ArrayList<String> listSql = new ArrayList<>();

        public Version() {

        }

        public Version addSql(String sql) {
            listSql.add(sql);
            return this;
        }
    }

}
