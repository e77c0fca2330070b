/*
 * Stores and loads DictInfo objects in the LocalDict table, keyed by DictName. Each object is
 * saved as JSON text that is Base64-encoded, and it is decoded back from Base64 before the JSON is
 * parsed.
 */
package com.norbero.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import com.norbero.commom.DateTime;
import com.norbero.commom.EncodeUtils;
import com.norbero.commom.JsonSerializer;
import com.norbero.entity.DictInfo;

//词典信息
public class LocalDictDAL extends BaseDAL {
    public LocalDictDAL(Context context) {
        super(context);
    }

    /**
     * 获取词典信息
     *
     * @param dictName
     * @return
     */
    public DictInfo getDictInfo(String dictName) {
        // If several rows share the name, each is parsed in turn and the last success wins. A row
        // that fails to parse keeps the earlier result, and no matching row gives null.
        Cursor c = db.rawQuery("Select * From LocalDict Where DictName = ? "
                , new String[]{dictName});
        DictInfo dictInfo = null;
        while (c.moveToNext()) {
            String strDictInfo = c.getString(c.getColumnIndex("DictInfo"));
            byte[] iBytes = Base64.decode(strDictInfo, Base64.DEFAULT);
            String jsonString = new String(iBytes);
            try {
                dictInfo = JsonSerializer.parseJson(DictInfo.class, jsonString);
            } catch (Exception ex) {
            }
        }
        c.close();
        return dictInfo;
    }

    /**
     * 保存词典信息到db
     *
     * @param dictName
     * @param dict
     */
    public void saveDictInfo(String dictName, DictInfo dict) {
        String dictJson = JsonSerializer.getJson(dict);
        String jsonBase64 = EncodeUtils.base64Encode(dictJson);
        ContentValues values = new ContentValues();
        values.put("DictName", dictName);
        values.put("DictInfo", jsonBase64);
        values.put("UpdateTime", DateTime.now().toString());
        // Inserts a new row stamped with the current time; it does not replace an existing row
        // with the same name.
        db.insert("LocalDict", "", values);
    }
}
