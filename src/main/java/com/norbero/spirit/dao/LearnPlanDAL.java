/*
 * Reads and writes learning plans in the local database and answers the queries built on them.
 * ImportData replaces rows received as JSON and returns the highest SynchVersion seen.
 * getNeedPushData returns rows whose SynchVersion is above a given mark, in ascending order and
 * stamped with a user id. The other methods add, update and delete single plans, list plans with
 * their counts, pick a plan's next unlearned words, and total today's goal against today's
 * results. LearnPlanResult rows link to plans by PlanId and mark words as learned for that plan.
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
import com.norbero.spirit4.model.LearnPlan;
import com.norbero.spirit4.model.WordLibraryItem;

import java.util.ArrayList;

/**
 * Data access for the LearnPlan table in norbero.db. Rows are keyed by PlanId, and SynchVersion
 * orders them for sync.
 */
public class LearnPlanDAL extends BaseDAL {

    public LearnPlanDAL(Context context) {
        super(context, "norbero.db");
    }

    /**
     * Returns the largest SynchVersion in the array, e.g. 7 for versions 3, 7 and 5, or 0 for an
     * empty array; an empty array also skips the delete and inserts nothing.
     */
    public Integer ImportData(JSONArray jsonItems) {
        Integer maxSn = 0;

        // Placeholders and ids are built in the same pass, so three items give "PlanId In(?,?,?)"
        // with three bound ids in matching order.
        StringBuilder sb = new StringBuilder();
        String[] planIds = new String[jsonItems.size()];
        for (int i = 0; i < jsonItems.size(); i++) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append("?");
            planIds[i] = String.valueOf(jsonItems.getJSONObject(i).getString("PlanId"));

            Integer sn = jsonItems.getJSONObject(i).getInteger("SynchVersion");
            if (sn > maxSn)
                maxSn = sn;

        }
        db.beginTransaction();
        try {
            // Remove existing rows before inserting the imported ones, in the same transaction
            if (planIds.length > 0)
                db.delete("LearnPlan", "PlanId In(" + sb + ")", planIds);

            for (int i = 0; i < jsonItems.size(); i++) {
                JSONObject jsonItem = jsonItems.getJSONObject(i);

                ContentValues cv = new ContentValues();
                cv.put("PlanId", jsonItem.getString("PlanId"));
                cv.put("PlanName", jsonItem.getString("PlanName"));
                cv.put("LibraryId", jsonItem.getString("LibraryId"));
                cv.put("LibraryName", jsonItem.getString("LibraryName"));
                cv.put("DayGoalNum", jsonItem.getInteger("DayGoalNum"));
                cv.put("IsEnable", jsonItem.getBoolean("IsEnable"));
                cv.put("ShowTimes", jsonItem.getString("ShowTimes"));
                cv.put("LearnSeq", jsonItem.getInteger("LearnSeq"));
                cv.put("CreateTime", jsonItem.getString("CreateTime"));
                cv.put("SynchVersion", jsonItem.getInteger("SynchVersion"));

                db.insert("LearnPlan", "", cv);
            }

            // This is reached only if every insert succeeds. On any exception endTransaction rolls
            // back the delete and all inserts, and the exception reaches the caller.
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
     * Each plan gets three counts: the words in its library, the results recorded for it, and the
     * results created on or after CURRENT_DATE. SQLite gives CURRENT_DATE as UTC 'YYYY-MM-DD'
     * text, so TodayLearnNum relies on CreateTime text starting with its date.
     */
    public ArrayList<LearnPlan> getLearnPlanList() {
        String sql = "Select \n" +
                "\tLP.*,\n" +
                "\t(Select Count(1) From WordLibraryItem Where LibraryId = LP.LibraryId) as WordNum,\n" +
                "\t(Select Count(1) From LearnPlanResult Where PlanId = LP.PlanId) as LearnNum,\n" +
                "\t(Select Count(1) From LearnPlanResult Where PlanId = LP.PlanId and CreateTime >= CURRENT_DATE) as TodayLearnNum\n" +
                "From LearnPlan LP ";

        ArrayList<LearnPlan> listData = new ArrayList<>();
        excuteSql(sql, null, new IDataReader() {
            @Override
            public void onRead(Cursor cursor) {
                LearnPlan model = readModel(LearnPlan.class, cursor);
                listData.add(model);
            }
        });

        return listData;
    }

    /**
     * maxSynchVersion is the last version already pushed. Rows above it come back oldest version
     * first, each with UserId set from the argument, since no insert here stores a UserId.
     */
    public ArrayList<LearnPlan> getNeedPushData(int maxSynchVersion, final String userId) {
        String sql = "Select * From LearnPlan Where SynchVersion > ? Order by SynchVersion ";
        ArrayList<LearnPlan> listData = new ArrayList<>();
        excuteSql(sql, new String[]{maxSynchVersion + ""}, new IDataReader() {
            @Override
            public void onRead(Cursor cursor) {
                LearnPlan model = readModel(LearnPlan.class, cursor);
                model.UserId = userId;
                listData.add(model);
            }
        });
        return listData;
    }


    public LearnPlan getModel(String planId) {
        // A one-element array lets the anonymous reader set the result, because it can only
        // capture effectively final locals; the result stays null when no row has this PlanId.
        final LearnPlan[] model = {null};
        String sql = "Select * From LearnPlan Where PlanId = ? ";
        excuteSql(sql, new String[]{planId}, new IDataReader() {
            @Override
            public void onRead(Cursor cursor) {
                model[0] = readModel(LearnPlan.class, cursor);
            }
        });

        return model[0];
    }

    public void add(LearnPlan learnPlan) {
        ContentValues cv = new ContentValues();
        cv.put("PlanId", learnPlan.PlanId);
        cv.put("PlanName", learnPlan.PlanName);
        cv.put("LibraryId", learnPlan.LibraryId);
        cv.put("LibraryName", learnPlan.LibraryName);
        cv.put("DayGoalNum", learnPlan.DayGoalNum);
        // IsEnable is stored as 1 or 0, the form that the IsEnable = 1 filters in
        // statisticTodayLearnPlan match.
        cv.put("IsEnable", learnPlan.IsEnable ? 1 : 0);
        cv.put("ShowTimes", learnPlan.ShowTimes);
        cv.put("LearnSeq", learnPlan.LearnSeq);
        cv.put("CreateTime", learnPlan.CreateTime);
        cv.put("SynchVersion", learnPlan.SynchVersion);

        db.insert("LearnPlan", "", cv);
    }

    /**
     * Matches on PlanId and leaves PlanId, ShowTimes and CreateTime as stored. getNeedPushData
     * returns the change only if the new SynchVersion is above the caller's pushed mark.
     */
    public void update(LearnPlan learnPlan) {
        ContentValues cv = new ContentValues();
        cv.put("PlanName", learnPlan.PlanName);
        cv.put("LibraryId", learnPlan.LibraryId);
        cv.put("LibraryName", learnPlan.LibraryName);
        cv.put("DayGoalNum", learnPlan.DayGoalNum);
        cv.put("IsEnable", learnPlan.IsEnable ? 1 : 0);
        cv.put("LearnSeq", learnPlan.LearnSeq);
        cv.put("SynchVersion", learnPlan.SynchVersion);

        db.update("LearnPlan", cv, "PlanId=?", new String[]{learnPlan.PlanId});
    }

    public void delete(String planId) {
        // Removing the plan's results as well leaves no learned-word rows that point at a missing
        // plan.
        db.delete("LearnPlan", "PlanId=?", new String[]{planId});
        db.delete("LearnPlanResult", "PlanId=?", new String[]{planId});
    }

    /**
     * Returns up to DayGoalNum words from the plan's library that have no LearnPlanResult row for
     * this plan yet, so each call skips words already learned.
     */
    public ArrayList<WordLibraryItem> getLearnPlanWord(LearnPlan learnPlan) {

        String sql = "Select \n" +
                "\tWLI.*,\n" +
                "\tLP.PlanId\n" +
                "\tFrom WordLibraryItem WLI\n" +
                "\tInner Join WordLibrary WL ON WL.LibraryId = WLI.LibraryId\n" +
                "\tLeft Join LearnPlan LP ON LP.LibraryId = WL.LibraryId\n" +
                "\tWhere LP.PlanId = ? \n" +
                "\tand WordId not In(\n" +
                "\t\tSelect WordId From LearnPlanResult Where PlanId = LP.PlanId \n" +
                "\t)\n " ;


        // LearnSeq 0 orders by WordId, 1 alphabetically by Word and 2 by word length. Any other
        // value adds no ORDER BY, so the database picks the order. The ordering has to be appended
        // before the LIMIT.
        if (learnPlan.LearnSeq == 0) {
            sql += " ORDER BY WLI.WordId ";
        } else if (learnPlan.LearnSeq == 1) {
            sql += " ORDER BY WLI.Word ";
        } else if (learnPlan.LearnSeq == 2) {
            sql += " ORDER BY LENGTH(WLI.Word) ";
        }


        sql += " limit ? ";

        final ArrayList<WordLibraryItem> listWord = new ArrayList<>();
        // Parameters bind in order: PlanId for the WHERE, then DayGoalNum for the LIMIT, so a goal
        // of 20 returns at most 20 words.
        excuteSql(sql, new String[]{learnPlan.PlanId, learnPlan.DayGoalNum + ""}, new IDataReader() {
            @Override
            public void onRead(Cursor cursor) {
                WordLibraryItem model = readModel(WordLibraryItem.class, cursor);
                listWord.add(model);
            }
        });

        return listWord;
    }


    /**
     * Returns two numbers: first the summed daily goal of enabled plans, then how many results
     * those plans got after the start of today.
     */
    public ArrayList<Integer> statisticTodayLearnPlan() {
        // UNION ALL keeps both rows even when the goal and the count are equal, where a plain
        // UNION would merge them into one row.
        String sql = "Select Sum(DayGoalNum) as Num From LearnPlan\n" +
                "\tWhere IsEnable = 1\n" +
                "union all\n" +
                "Select Count(1) as Num From LearnPlanResult\n" +
                "\tWhere PlanId In(\n" +
                "\t\tSelect PlanId From LearnPlan Where IsEnable = 1\n" +
                "\t) and CreateTime > ? ";

        final ArrayList<Integer> listResult = new ArrayList<>();

        // The comparison is on text: a CreateTime that starts with today's date and goes on with a
        // time sorts after the bare date, so today's rows count and earlier days do not.
        excuteSql(sql, new String[]{DateTime.now().toString("yyyy-MM-dd")}, new IDataReader() {
            @Override
            public void onRead(Cursor cursor) {
                listResult.add(cursor.getInt(0));
            }
        });

        return listResult;
    }
}
