/*
 * Keeps the WordLibrary table of norbero.db, which holds one header row per word library, and
 * through ImportLibrary and deleteLibrary also the WordLibraryItem rows that belong to each
 * library. Sync imports replace incoming headers by LibraryId and report the largest SynchVersion,
 * while getNeedPushData lists headers above a version for upload. A library imported locally gets
 * a new UUID that all its item rows share, and deleteLibrary uses that same id to clear
 * WordLibrary, WordLibraryItem and LearnPlan.
 */
package com.norbero.spirit.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norbero.commom.DateTime;
import com.norbero.dao.BaseDAL;
import com.norbero.interfaces.IDataReader;
import com.norbero.res.model.WordLibraryDetails;
import com.norbero.res.model.WordLibraryInfo;
import com.norbero.spirit4.model.WordLibrary;

import java.util.ArrayList;
import java.util.UUID;

public class WordLibraryDAL extends BaseDAL {


    public WordLibraryDAL(Context context) {
        super(context, "norbero.db");
    }

    //同步数据
    public Integer ImportData(JSONArray listModel) {

        Integer maxSynchV = 0;
        StringBuilder ids = new StringBuilder();
        // Unlike the other sync imports, all ids are gathered before the transaction and removed
        // by a single delete with one IN list, however many records arrive.
        for (int i = 0; i < listModel.size(); i++) {

            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(DatabaseUtils.sqlEscapeString(String.valueOf(listModel.getJSONObject(i).getString("LibraryId"))));

            // A record without SynchVersion unboxes null here and throws before the database is
            // touched.
            Integer tempSynchV = listModel.getJSONObject(i).getInteger("SynchVersion");
            if (tempSynchV > maxSynchV) {
                maxSynchV = tempSynchV;
            }
        }

        db.beginTransaction();   //手动设置开始事务
        try {
            // Every incoming LibraryId is deleted first, so the inserts below replace existing
            // headers instead of duplicating them.
            db.delete("WordLibrary", "LibraryId In(" + ids + ")", null);

            for (int i = 0; i < listModel.size(); i++) {
                JSONObject model = listModel.getJSONObject(i);

                ContentValues values = new ContentValues();
                values.put("LibraryId", model.getString("LibraryId"));
                values.put("LibraryName", model.getString("LibraryName"));
                values.put("Language", model.getString("Language"));
                values.put("Author", model.getString("Author"));
                values.put("WordNum", model.getInteger("WordNum"));
                values.put("CreateTime", model.getString("CreateTime"));
                values.put("SynchVersion", model.getInteger("SynchVersion"));
                values.put("Descript", model.getString("Descript"));


                db.insert("WordLibrary", "", values);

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


    public ArrayList<WordLibrary> getLocalWordlibraryList() {

        final ArrayList<WordLibrary> listData = new ArrayList<WordLibrary>();

        // All local library headers, ordered by the stored CreateTime value.
        String sql = "\tselect * from WordLibrary\n" +
                " ORDER BY CreateTime";

        excuteSql(sql, null, new IDataReader() {
            @Override
            public void onRead(Cursor dr) {
                WordLibrary model = readModel(WordLibrary.class, dr);
                listData.add(model);
            }
        });
        return listData;
    }


    public ArrayList<WordLibrary> getNeedPushData(int syncVersion, final String userId) {

        final ArrayList<WordLibrary> listData = new ArrayList<WordLibrary>();

        // Selects headers changed after syncVersion in ascending order, and each model gets UserId
        // from the argument.
        String sql = "Select * From WordLibrary Where SynchVersion > ? Order by SynchVersion ";
        excuteSql(sql, new String[]{syncVersion + ""}, new IDataReader() {
            @Override
            public void onRead(Cursor dr) {
                WordLibrary model = readModel(WordLibrary.class, dr);
                model.UserId = userId;
                listData.add(model);
            }
        });
        return listData;
    }


    //导入单词库
    public void ImportLibrary(final WordLibraryInfo infoModel, final ArrayList<WordLibraryDetails> listData) {

        // The header and its items share one transaction, so a library is committed with all of
        // its items or not at all.
        db.beginTransaction();   //手动设置开始事务
        try {

            String libraryId = UUID.randomUUID().toString();
            ContentValues values = new ContentValues();
            values.put("LibraryId", libraryId);
            values.put("LibraryName", infoModel.LibraryName);
            values.put("Language", infoModel.Language);
            values.put("Author", infoModel.SourceUser);
            // WordNum is taken from infoModel as given, not from listData.size().
            values.put("WordNum", infoModel.WordNum);
            values.put("CreateTime", DateTime.now().toString("yyyy-MM-dd HH:mm:ss"));
            values.put("SynchVersion", DateTime.getTimestamp());
            values.put("Descript", infoModel.Descript);
            db.insert("WordLibrary", "", values);

            // Each item gets its own UUID WordId and a fresh timestamp SynchVersion, and libraryId
            // ties it to the header inserted above.
            for (int idx = 0; idx < listData.size(); idx++) {
                ContentValues values1 = new ContentValues();
                values1.put("WordId", UUID.randomUUID().toString());
                values1.put("LibraryId", libraryId);
                values1.put("Word", listData.get(idx).Word);
                values1.put("SynchVersion", DateTime.getTimestamp());
                db.insert("WordLibraryItem", "", values1);
            }

            db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception ex) {
        } finally {
            db.endTransaction(); //处理完成
        }

    }


    /**
     * Three deletes keyed by the same LibraryId remove the header, its items and the LearnPlan
     * rows that point at it.
     */
    public void deleteLibrary(String libraryId) {
        db.delete("WordLibrary", "LibraryId=?", new String[]{libraryId});
        db.delete("WordLibraryItem", "LibraryId=?", new String[]{libraryId});
        db.delete("LearnPlan", "LibraryId=?", new String[]{libraryId});
    }

    public WordLibrary getModel(String libraryId) {

        // Null when no header has this id; if several match, the last row read is returned.
        final WordLibrary[] model = {null};

        String sql = "Select * From WordLibrary Where LibraryId=? ";
        excuteSql(sql, new String[]{libraryId}, new IDataReader() {
            @Override
            public void onRead(Cursor dr) {
                model[0] = readModel(WordLibrary.class, dr);
            }
        });
        return model[0];
    }


}
