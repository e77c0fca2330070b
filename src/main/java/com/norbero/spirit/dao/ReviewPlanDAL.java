/*
 * Manages ReviewPlan rows: server imports, due-review counts and lists, completion marks and local
 * inserts. ImportData works like the notebook import but deletes existing ids in batches inside
 * one transaction before inserting. Due checks compare ReviewTime with the current time formatted
 * "yyyy-MM-dd HH:mm:ss". The completion methods give rows a fresh SynchVersion, and
 * getNeedPushData selects rows above a client version. getTimeRangeReviewList joins NoteBook so
 * that only plans of notebooks with IsReview = 1 are returned.
 */
package com.norbero.spirit.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norbero.commom.DateTime;
import com.norbero.dao.BaseDAL;
import com.norbero.interfaces.IDataReader;
import com.norbero.spirit4.model.ReviewPlan;

import java.util.ArrayList;

public class ReviewPlanDAL extends BaseDAL {

    public ReviewPlanDAL(Context context) {
        super(context, "norbero.db");
    }

    //导入或更新数据
    public Integer ImportData(JSONArray jaList) {
        Integer maxSynchversion = 0;
        //拼接数据
        StringBuilder reviewIdList = new StringBuilder();
        ArrayList<String> reviewIds = new ArrayList<>();
        Integer itemSynchversion = 0;
        // Opening the transaction before the loop makes every batched delete and every insert
        // commit or roll back together.
        db.beginTransaction();
        // The deletes and the inserts share this transaction.
        try {
            // A delete fires whenever i is a multiple of 500, so the first batch holds only item
            // 0. With 1203 items, deletes run at i=0 (1 id), i=500 (items 1–500) and i=1000 (items
            // 501–1000), and the remaining 202 ids are deleted after the loop.
            for (int i = 0; i < jaList.size(); i++) {
                if (reviewIdList.length() > 0) {
                    reviewIdList.append(",");
                }
                reviewIdList.append("?");
                reviewIds.add(String.valueOf(jaList.getJSONObject(i).getString("ReviewId")));
                //生成更新版本号
                itemSynchversion = jaList.getJSONObject(i).getInteger("SynchVersion");
                // Tracks the highest SynchVersion seen. A missing value unboxes from null and
                // throws, which rolls back any deletes already done.
                if (itemSynchversion > maxSynchversion)
                    maxSynchversion = itemSynchversion;

                //分批清空，防止字符串过长
                if (i % 500 == 0) {
                    //清理原来的数据
                    db.delete("ReviewPlan", "ReviewId In(" + reviewIdList + ")", reviewIds.toArray(new String[0]));
                    //重新生成Id列表
                    reviewIdList = new StringBuilder();
                    reviewIds.clear();
                }
            }
            //清理剩余的数据
            if (reviewIdList.length() > 0) {
                // Skipped when the last index was itself a multiple of 500, because that batch was
                // already flushed and the builder is empty.
                db.delete("ReviewPlan", "ReviewId In(" + reviewIdList + ")", reviewIds.toArray(new String[0]));
            }
            //循环插入
            for (int i = 0; i < jaList.size(); i++) {
                JSONObject jo = jaList.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("ReviewId", jo.getString("ReviewId"));
                values.put("UserWordId", jo.getString("UserWordId"));
                values.put("Word", jo.getString("Word"));
                values.put("ReviewTime", jo.getString("ReviewTime"));
                values.put("CreateTime", jo.getString("CreateTime"));
                values.put("FactReviewTime", jo.getString("FactReviewTime"));
                values.put("ReviewType", jo.getInteger("ReviewType"));
                values.put("Result", jo.getInteger("Result"));
                values.put("NoteId", jo.getString("NoteId"));
                values.put("SynchVersion", jo.getInteger("SynchVersion"));
                // Inserts run only after all deletes, so re-imported ids replace their old rows.
                db.insert("ReviewPlan", "", values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // 删除与插入一并回滚，错误交给调用方
            throw e;
        } finally {
            db.endTransaction();
        }
        return maxSynchversion;
    }

    //获取当前需要复习的数量
    public ArrayList<Integer> statisticNeedReviewNum() {
        String nowTime = DateTime.now().toString("yyyy-MM-dd HH:mm:ss");
        String sql = "Select ReviewType,count(ReviewId) from ReviewPlan\n" +
                "\twhere ReviewTime < ? and Result=0\n" +
                "\tGROUP BY ReviewType\n ";
        final ArrayList<Integer> listResult = new ArrayList<>();
        excuteSql(sql, new String[]{nowTime}, new IDataReader() {
            @Override
            public void onRead(Cursor cursor) {
                listResult.add(cursor.getInt(1));
            }
        });
        return listResult;
    }

    //获取近期要复习的列表
    public ArrayList<ReviewPlan> getNeedReviewPlan(String reviewType) {
        String nowTime = DateTime.now().toString("yyyy-MM-dd HH:mm:ss");
        // The inner join drops plans whose UserWord row is missing. Rows are ordered by
        // RollerCount, then ReviewCount, then oldest ReviewTime.
        String sql = "select RP.*,UW.ReviewCount,UW.RollerCount from ReviewPlan RP\n" +
                "\tINNER JOIN UserWord UW ON UW.UserWordId=RP.UserWordId\n" +
                "\tWhere ReviewTime < ? and ReviewType=? and Result=0 " +
                "         Order by UW.RollerCount,UW.ReviewCount,RP.ReviewTime  ";
        final ArrayList<ReviewPlan> listReviewPlan = new ArrayList<>();
        excuteSql(sql, new String[]{nowTime, reviewType}, new IDataReader() {
            @Override
            public void onRead(Cursor cursor) {
                ReviewPlan model = readModel(ReviewPlan.class, cursor);
                listReviewPlan.add(model);
            }
        });
        return listReviewPlan;
    }

    //获取要推送到的服务器的数据
    public ArrayList<ReviewPlan> getNeedPushData(int clientSynchVersion, final String userId) {
        // Selects plans above the client's version in ascending order, and UserId is set on each
        // from the argument.
        String sql = "Select * From ReviewPlan Where SynchVersion > ? Order by SynchVersion ";
        final ArrayList<ReviewPlan> listData = new ArrayList<>();
        excuteSql(sql, new String[]{"" + clientSynchVersion}, new IDataReader() {
            @Override
            public void onRead(Cursor cursor) {
                ReviewPlan item = readModel(ReviewPlan.class, cursor);
                item.UserId = userId;
                listData.add(item);
            }
        });
        return listData;
    }


    /**
     * Marks every plan of the word as done, whatever its type or result. reviewLatelyFinish below
     * limits this to pending ReviewType 0 plans.
     */
    public void reviewFinish(String userWordId){
        ContentValues values = new ContentValues();
        values.put("FactReviewTime", DateTime.now().toString("yyyy-MM-dd HH:mm:ss"));
        values.put("Result", 1);
        values.put("SynchVersion", DateTime.getTimestamp());
        db.update("ReviewPlan", values, "UserWordId=?", new String[]{userWordId});
    }

    //近期复习的标为复习完成
    public void reviewLatelyFinish(String userWordId){
        ContentValues values = new ContentValues();
        values.put("FactReviewTime", DateTime.now().toString("yyyy-MM-dd HH:mm:ss"));
        values.put("Result", 1);
        values.put("SynchVersion", DateTime.getTimestamp());
        db.update("ReviewPlan", values, "UserWordId=? and Result=0 and ReviewType=0 ", new String[]{userWordId});
    }

    //添加一条复习计划
    public void addReviewPlan(ReviewPlan reviewPlanItem){
        // FactReviewTime is not written, so a new plan has no actual review time until it is
        // finished.
        ContentValues values = new ContentValues();
        values.put("ReviewId", reviewPlanItem.ReviewId);
        values.put("UserWordId", reviewPlanItem.UserWordId);
        values.put("Word", reviewPlanItem.Word);
        values.put("CreateTime", reviewPlanItem.CreateTime);
        values.put("ReviewTime", reviewPlanItem.ReviewTime);
        values.put("ReviewType", reviewPlanItem.ReviewType);
        values.put("Result", reviewPlanItem.Result);
        values.put("NoteId", reviewPlanItem.NoteId);
        values.put("SynchVersion", reviewPlanItem.SynchVersion);
        db.insert("ReviewPlan", "", values);
    }

    //获取时间范围内需要复习的计划
    public ArrayList<ReviewPlan> getTimeRangeReviewList(DateTime timeRangeStart, DateTime timeRangeEnd) {
        // Returns an empty list at once when the range ended before now.
        long now = DateTime.now().getTime();
        if (timeRangeEnd.getTime() < now)
            return new ArrayList<>();

        String nowTimeHourStr = DateTime.now().toString("MMddHH");
        String sql;
        // The hours match when month, day and hour are equal, with the year ignored. In that case
        // the lower bound is dropped, so pending plans that fell due before the range start are
        // included too. For example, a 14:00–15:00 range queried at 14:20 also returns plans still
        // pending from earlier.
        if (timeRangeStart.toString("MMddHH").equals(nowTimeHourStr)) {
            // The bounds are spliced into the SQL as quoted text from DateTime.toString(), not
            // bound as arguments.
            sql = "Select \n" +
                    "\tRP.* \n" +
                    "\tFrom ReviewPlan RP\n" +
                    "\tInner Join NoteBook NB ON NB.NoteId = RP.NoteId\n" +
                    "\tWhere NB.IsReview = 1 and RP.ReviewType=0 \n" +
                    "\tand RP.Result = 0  " +
                    "and RP.ReviewTime < '" + timeRangeEnd.toString() + "' ";
        } else {
            sql = "Select \n" +
                    "\tRP.* \n" +
                    "\tFrom ReviewPlan RP\n" +
                    "\tInner Join NoteBook NB ON NB.NoteId = RP.NoteId\n" +
                    "\tWhere NB.IsReview = 1 and RP.ReviewType=0 \n" +
                    "\tand RP.Result = 0  " +
                    "and RP.ReviewTime >= '" + timeRangeStart.toString() + "' " +
                    "and RP.ReviewTime < '" + timeRangeEnd.toString() + "' ";
        }
        // Both branches sort by ascending due time.
        sql += " ORDER BY ReviewTime ";
        final ArrayList<ReviewPlan> listReviewPlan = new ArrayList<>();
        excuteSql(sql, null, new IDataReader() {
            @Override
            public void onRead(Cursor cursor) {
                listReviewPlan.add(readModel(ReviewPlan.class, cursor));
            }
        });
        return listReviewPlan;
    }
}
