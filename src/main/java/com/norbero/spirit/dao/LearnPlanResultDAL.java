/*
 * Stores per-word learning results and moves them in and out of sync. ImportData replaces rows
 * received as JSON inside one transaction and returns the highest SynchVersion seen. addModel
 * records one new result, and getNeedPushData returns rows above a pushed SynchVersion, oldest
 * first, each stamped with a user id.
 */
package com.norbero.spirit.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norbero.dao.BaseDAL;
import com.norbero.interfaces.IDataReader;
import com.norbero.spirit4.model.LearnPlanResult;

import java.util.ArrayList;

/**
 * Data access for LearnPlanResult rows in norbero.db, keyed by ResultId.
 */
public class LearnPlanResultDAL extends BaseDAL {

    public LearnPlanResultDAL(Context context) {
        super(context, "norbero.db");
    }

    /**
     * Returns the largest SynchVersion in the array, or 0 when the array is empty, in which case
     * nothing is deleted or inserted.
     */
    public Integer ImportData(JSONArray jsonItems) {
        Integer maxSn = 0;

        StringBuilder sb = new StringBuilder();
        ArrayList<String> resultIds = new ArrayList<>();
        db.beginTransaction();
        try {
            for (int i = 0; i < jsonItems.size(); i++) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append("?");
                resultIds.add(String.valueOf(jsonItems.getJSONObject(i).getString("ResultId")));

                Integer sn = jsonItems.getJSONObject(i).getInteger("SynchVersion");
                if (sn > maxSn)
                    maxSn = sn;

                // Remove existing rows in batches
                if (i % 500 == 0) {
                    db.delete("LearnPlanResult", "ResultId In(" + sb + ")", resultIds.toArray(new String[0]));
                    // A fresh builder and list start the next batch; reusing the old ones would
                    // resend ids that are already deleted.
                    sb = new StringBuilder();
                    resultIds = new ArrayList<>();
                }
            }

            // Removes the ids left after the last full batch; there are none when the count is a
            // multiple of 500 plus one.
            if (sb.length() > 0) {
                db.delete("LearnPlanResult", "ResultId In(" + sb + ")", resultIds.toArray(new String[0]));
            }

            // The deletes and the inserts share one transaction; on any exception all of them roll
            // back.
            for (int i = 0; i < jsonItems.size(); i++) {
                JSONObject jsonItem = jsonItems.getJSONObject(i);

                ContentValues cv = new ContentValues();
                cv.put("ResultId", jsonItem.getString("ResultId"));
                cv.put("PlanId", jsonItem.getString("PlanId"));
                cv.put("WordId", jsonItem.getString("WordId"));
                cv.put("Word", jsonItem.getString("Word"));
                cv.put("CreateTime", jsonItem.getString("CreateTime"));
                cv.put("SynchVersion", jsonItem.getInteger("SynchVersion"));

                db.insert("LearnPlanResult", "", cv);
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            // 删除与插入一并回滚，错误交给调用方
            throw ex;
        } finally {
            db.endTransaction();
        }

        return maxSn;
    }


    /**
     * Inserts a single result. A result row for a plan and word is what keeps that word out of
     * LearnPlanDAL.getLearnPlanWord's picks.
     */
    public void addModel(LearnPlanResult model) {
        ContentValues cv = new ContentValues();
        cv.put("ResultId", model.ResultId);
        cv.put("PlanId", model.PlanId);
        cv.put("WordId", model.WordId);
        cv.put("Word", model.Word);
        cv.put("CreateTime", model.CreateTime);
        cv.put("SynchVersion", model.SynchVersion);

        db.insert("LearnPlanResult", "", cv);
    }

    /**
     * Follows the same pattern as the plan table: rows above maxSynchVersion in ascending order,
     * with UserId filled from the argument.
     */
    public ArrayList<LearnPlanResult> getNeedPushData(int maxSynchVersion, final String userId) {
        String sql = "Select * From LearnPlanResult Where SynchVersion > ? Order by SynchVersion ";
        ArrayList<LearnPlanResult> listData = new ArrayList<>();
        excuteSql(sql, new String[]{maxSynchVersion + ""}, new IDataReader() {
            @Override
            public void onRead(Cursor cursor) {
                LearnPlanResult model = readModel(LearnPlanResult.class, cursor);
                model.UserId = userId;
                listData.add(model);
            }
        });
        return listData;
    }
}
