/*
 * Manages the WordLibraryItem table of norbero.db, which holds the individual words of each
 * library. ImportData applies server records by deleting local rows with the same WordId and
 * inserting the new copies in one transaction, then returns the largest SynchVersion.
 * getNeedPushData lists rows above a version for upload, and the two readers fetch all words of
 * one library or a single entry by its word text.
 */
package com.norbero.spirit.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norbero.dao.BaseDAL;
import com.norbero.interfaces.IDataReader;
import com.norbero.spirit4.model.WordLibraryItem;

import java.util.ArrayList;

public class WordLibraryItemDAL extends BaseDAL {

    public WordLibraryItemDAL(Context context) {
        super(context, "norbero.db");
    }

    //同步数据
    public Integer ImportData(JSONArray listModel) {

        Integer maxSynchV = 0;
        StringBuilder ids = new StringBuilder();
        db.beginTransaction();   //手动设置开始事务
        try {
            for (int i = 0; i < listModel.size(); i++) {

                if (ids.length() > 0) {
                    ids.append(",");
                }
                // Ids are quoted with sqlEscapeString because the IN list is concatenated into the
                // SQL text.
                ids.append(DatabaseUtils.sqlEscapeString(String.valueOf(listModel.getJSONObject(i).getString("WordId"))));

                // A record without SynchVersion unboxes null here and throws, and the transaction
                // then rolls back every delete already made.
                Integer tempSynchV = listModel.getJSONObject(i).getInteger("SynchVersion");
                if (tempSynchV > maxSynchV) {
                    maxSynchV = tempSynchV;
                }
                // Same chunking as the UserWord import: i=0 deletes the first id alone, then each
                // multiple of 500 deletes the preceding 500 ids, and whatever remains goes in the
                // delete after the loop.
                if (i % 500 == 0) {
                    db.delete("WordLibraryItem", "WordId In(" + ids + ")", null);
                    ids = new StringBuilder();
                }
            }

            if (ids.length() > 0)
                db.delete("WordLibraryItem", "WordId In(" + ids + ")", null);


            // The deletes above and the inserts run in one transaction, so a failure stops the commit
            // of the whole batch.

            for (int i = 0; i < listModel.size(); i++) {

                // Fields are copied straight from the JSON; a missing key puts null into that
                // column.
                JSONObject model = listModel.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("WordId", model.getString("WordId"));
                values.put("LibraryId", model.getString("LibraryId"));
                values.put("Word", model.getString("Word"));
                values.put("UserDesc", model.getString("UserDesc"));
                values.put("WordMind", model.getString("WordMind"));
                values.put("CardInfo", model.getString("CardInfo"));
                values.put("SynchVersion", model.getInteger("SynchVersion"));

                db.insert("WordLibraryItem", "", values);
            }

            db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception ex) {
            // 删除与插入一并回滚，错误交给调用方
            throw ex;
        } finally {
            db.endTransaction(); //处理完成
        }

        return maxSynchV;

    }


    public ArrayList<WordLibraryItem> getWordList(String libraryId) {

        final ArrayList<WordLibraryItem> listData = new ArrayList<WordLibraryItem>();

        // All items of one library, with no ordering.
        String sql = "Select * From WordLibraryItem Where LibraryId = ? ";
        excuteSql(sql, new String[]{libraryId}, new IDataReader() {
            @Override
            public void onRead(Cursor cr) {
                WordLibraryItem model = readModel(WordLibraryItem.class, cr);

                listData.add(model);
            }
        });
        return listData;
    }

    public WordLibraryItem getWordLibraryItem(String word) {

        final WordLibraryItem[] model = {null};

        // Every library's copy of the word matches; rows arrive ordered by UserDesc descending and
        // each one overwrites model[0], so the result is the last row in that order, or null if
        // none match.
        String sql = "select * from WordLibraryItem where Word = ? \tORDER BY UserDesc desc";
        excuteSql(sql, new String[]{word}, new IDataReader() {
            @Override
            public void onRead(Cursor cr) {
                model[0] = readModel(WordLibraryItem.class, cr);
            }
        });
        return model[0];
    }


    public ArrayList<WordLibraryItem> getNeedPushData(int syncVersion, final String userId) {

        final ArrayList<WordLibraryItem> listData = new ArrayList<WordLibraryItem>();

        // Selects rows changed after syncVersion in ascending order, and each model gets UserId
        // from the argument.
        String sql = "Select * From WordLibraryItem Where SynchVersion > ? Order by SynchVersion ";
        excuteSql(sql, new String[]{syncVersion + ""}, new IDataReader() {
            @Override
            public void onRead(Cursor dr) {
                WordLibraryItem model = readModel(WordLibraryItem.class, dr);
                model.UserId = userId;
                listData.add(model);
            }
        });

        return listData;
    }


}
