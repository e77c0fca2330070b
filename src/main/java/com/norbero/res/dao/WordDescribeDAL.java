/*
 * Reads and writes WordDescribe rows in "resource.db" and derives a short sense text from them.
 * getModel runs a parameterized query and keeps the mapped row, and addModel inserts one row built
 * from the object's four fields. querySimpleDesc chains getModel, the object's lazily parsed
 * DictInfo and the JSON array in its Distribution field. It returns the "sense" of the first array
 * entry.
 */
package com.norbero.res.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norbero.dao.BaseDAL;
import com.norbero.entity.DictInfo;
import com.norbero.interfaces.IDataReader;
import com.norbero.res.model.WordDescribe;

public class WordDescribeDAL extends BaseDAL {
    public WordDescribeDAL(Context context) {
        super(context, "resource.db");
    }

    public WordDescribe getModel(String word) {
        // A one-element array lets the anonymous reader assign the result, because captured locals
        // must be effectively final. If the reader runs for more than one row, the last row read
        // wins.
        final WordDescribe[] model = {null};
        excuteSql("Select * From WordDescribe Where Word = ? ",
                new String[]{word},
                new IDataReader()
                {
                    @Override
                    public void onRead(Cursor cursor) {
                        model[0] = readModel(WordDescribe.class, cursor);
                    }
                });
        // This is null when no row matched the word.
        return model[0];
    }

    public void addModel(WordDescribe model) {
        ContentValues values = new ContentValues();
        values.put("Word", model.Word);
        values.put("Describe", model.Describe);
        values.put("FullyContent", model.FullyContent);
        values.put("SynchVersion", model.SynchVersion);
        db.insert("WordDescribe", "",values);
    }

    public String querySimpleDesc(String word) {
        try {
            WordDescribe info = getModel(word);
            // Each missing stage, whether no row, unparsable FullyContent or an empty array,
            // yields "" instead of a sense.
            if (info == null) return "";
            DictInfo dict = info.getDictInfo();
            if (dict == null) return "";
            JSONArray array = JSONArray.parseArray(dict.Distribution);
            if (array.size() == 0) {
                return "";
            }
            JSONObject object = array.getJSONObject(0);
            // getString may return null if the first entry has no "sense" key, so callers can get
            // "", null or the text.
            return object.getString("sense");
        }
        catch (Exception e) {
            return "";
        }
    }
}
