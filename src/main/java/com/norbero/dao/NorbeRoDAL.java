/*
 * Opens norbero.db read-write in the external files directory and reports the highest SynchVersion
 * stored in a given table.
 */
package com.norbero.dao;

import android.content.Context;
import android.database.Cursor;

import com.norbero.interfaces.IDataReader;

//网络词库数据库供应类
public class NorbeRoDAL extends BaseDAL {
    public NorbeRoDAL(Context context) {
        super(context, "norbero.db");
    }



    /**
     * 获取表的同步最大值
     *
     * @param tableName
     * @return
     */
    public int getTableMaxSynchVersion(String tableName) {
        String sql = "Select Max(SynchVersion) From " + tableName;
        // A one-element array lets the anonymous reader store the value; it stays 0 if no row is
        // read.
        final int[] _return = {0};
        excuteSql(sql, null, new IDataReader() {
            @Override
            public void onRead(Cursor c) {
                _return[0] = c.getInt(0);
            }
        });
        return _return[0];
    }
}
