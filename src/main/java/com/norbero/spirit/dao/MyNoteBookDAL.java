/*
 * Reads and writes the NoteBook table in "norbero.db" through the db handle and the
 * excuteSql/readModel helpers inherited from BaseDAL, and removes the UserWord and ReviewPlan rows
 * that share a notebook's NoteId. ImportData replaces server rows by id and returns the highest
 * SynchVersion it received. getNeedPushData returns local rows above a given version, so the two
 * methods carry the sync in both directions. Several queries count UserWord rows per notebook
 * against today's midnight, given as a "yyyy-MM-dd 00:00:00" string. Query results are collected
 * in IDataReader callbacks into final lists or one-element arrays, because the anonymous class can
 * only capture effectively final locals.
 */
package com.norbero.spirit.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norbero.commom.DateTime;
import com.norbero.commom.StringUtils;
import com.norbero.dao.BaseDAL;
import com.norbero.interfaces.IDataReader;
import com.norbero.spirit4.model.MyNoteBook;

import java.util.ArrayList;

public class MyNoteBookDAL extends BaseDAL {

    public MyNoteBookDAL(Context context) {
        super(context, "norbero.db");
    }

    //导入或更新数据
    public Integer ImportData(JSONArray jaList) {
        // Starts at 0, so an empty array returns 0. Versions 5, 12 and 7 return 12.
        Integer maxSynchversion = 0;
        // One "?" per item keeps ids as bound arguments. Three items give "?,?,?", which pairs
        // with the three strings in noteIds.
        StringBuilder noteIdList = new StringBuilder();
        ArrayList<String> noteIds = new ArrayList<>();
        Integer itemSynchversion = 0;
        //拼接数据
        for (int i = 0; i < jaList.size(); i++) {
            if (noteIdList.length() > 0) {
                noteIdList.append(",");
            }
            noteIdList.append("?");
            // The getString result goes through String.valueOf(Object), so a missing NoteId
            // becomes the text "null" in the delete arguments.
            noteIds.add(String.valueOf(jaList.getJSONObject(i).getString("NoteId")));
            //生成更新版本号
            itemSynchversion = jaList.getJSONObject(i).getInteger("SynchVersion");
            if (itemSynchversion > maxSynchversion)
                maxSynchversion = itemSynchversion;
        }

        // Deleting the incoming ids before inserting makes a re-sent notebook replace its old row
        // instead of adding a second one.
        db.beginTransaction();
        // The delete and the inserts are committed together only if none throws; otherwise
        // endTransaction rolls them all back and the exception reaches the caller.
        try {
            //清理原来的数据
            db.delete("NoteBook", "NoteId In(" + noteIdList + ")", noteIds.toArray(new String[0]));

            //循环插入
            for (int i = 0; i < jaList.size(); i++) {
                JSONObject jo = jaList.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("NoteId", jo.getString("NoteId"));
                values.put("NoteName", jo.getString("NoteName"));
                // Booleans go through the Boolean overload of ContentValues here, while add and
                // update write explicit 1/0 integers.
                values.put("IsReview", jo.getBoolean("IsReview"));
                values.put("ReviewPlan", jo.getString("ReviewPlan"));
                values.put("ReviewSeq", jo.getInteger("ReviewSeq"));
                values.put("IsDefault", jo.getBoolean("IsDefault"));
                values.put("CreateTime", jo.getString("CreateTime"));
                values.put("SynchVersion", jo.getInteger("SynchVersion"));
                values.put("MaxReviewCount", jo.getInteger("MaxReviewCount"));
                values.put("DayLearnTarget", jo.getInteger("DayLearnTarget"));
                db.insert("NoteBook", "", values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // 删除与插入一并回滚，错误交给调用方
            throw e;
        } finally {
            db.endTransaction();
        }
        // Callers receive the newest version in this batch, whatever order the items arrived in.
        return maxSynchversion;
    }

    //获取背单词的列表
    public ArrayList<MyNoteBook> getNotebookList() {
        // Midnight today is bound only to the TodayLearnNum subquery.
        String todayTime = DateTime.now().toString("yyyy-MM-dd 00:00:00");
        // Each notebook row gets five correlated counts over its UserWord rows: total words, words
        // reviewed at least once, reviewed words added since midnight, words × MaxReviewCount, and
        // the sum of ReviewCount (0 through IFNULL when the notebook has no words). For example,
        // 10 words with MaxReviewCount 5 give NeedReviewCount 50.
        String sql = "Select NB.*,\n" +
                "\t(Select Count(1) From UserWord where NoteId = NB.NoteId) as WordNum,\n" +
                "\t(Select Count(1) From UserWord where NoteId = NB.NoteId and ReviewCount>0) as LearnNum,\n" +
                "\t(Select Count(1) From UserWord where NoteId = NB.NoteId and ReviewCount>0 and AddTime >= ?) as TodayLearnNum,\n" +
                "\t(Select Count(1)*NB.MaxReviewCount From UserWord where NoteId=NB.NoteId) as NeedReviewCount,\n" +
                "\t(Select IFNULL(Sum(ReviewCount),0) From UserWord where NoteId=NB.NoteId) as ReadyReviewCount\n" +
                "\tFrom NoteBook NB\n" +
                "\tORDER BY CreateTime  ";
        final ArrayList<MyNoteBook> listData = new ArrayList<>();
        excuteSql(sql, new String[]{todayTime}, new IDataReader() {
            @Override
            public void onRead(Cursor cursor) {
                listData.add(readModel(MyNoteBook.class, cursor));
            }
        });
        return listData;
    }

    //获取要推送到的服务器的数据
    public ArrayList<MyNoteBook> getNeedPushData(int clientSynchVersion, final String userId) {
        // Only rows strictly above the client's version are returned, in ascending order, so the
        // last item carries the highest version.
        String sql = "Select * From NoteBook Where SynchVersion > ? Order by SynchVersion ";
        final ArrayList<MyNoteBook> listData = new ArrayList<>();
        excuteSql(sql, new String[]{"" + clientSynchVersion}, new IDataReader() {
            @Override
            public void onRead(Cursor cursor) {
                MyNoteBook item = readModel(MyNoteBook.class, cursor);
                // UserId is set on each item from the argument rather than read from the row.
                item.UserId = userId;
                listData.add(item);
            }
        });
        return listData;
    }

    //根据词表ID获取单个词表数据
    public MyNoteBook getModel(String noteId) {
        String sql = "Select * From NoteBook Where NoteId = ? ";
        // The one-element array lets the callback assign a result. It stays null when no row
        // matches, and if several rows match, the last one read wins.
        final MyNoteBook[] model = {null};
        excuteSql(sql, new String[]{noteId}, new IDataReader() {
            @Override
            public void onRead(Cursor cursor) {
                model[0] = readModel(MyNoteBook.class, cursor);
            }
        });
        return model[0];
    }

    /**
     * Writes every column, with IsReview and IsDefault stored as 1 or 0.
     */
    public void add(MyNoteBook model) {
        ContentValues newValues = new ContentValues();
        newValues.put("NoteId", model.NoteId);
        newValues.put("NoteName", model.NoteName);
        newValues.put("IsReview", model.IsReview ? 1 : 0);
        newValues.put("ReviewPlan", model.ReviewPlan);
        newValues.put("ReviewSeq", model.ReviewSeq);
        newValues.put("IsDefault", model.IsDefault ? 1 : 0);
        newValues.put("CreateTime", model.CreateTime);
        newValues.put("SynchVersion", model.SynchVersion);
        newValues.put("MaxReviewCount", model.MaxReviewCount);
        newValues.put("DayLearnTarget", model.DayLearnTarget);
        db.insert("NoteBook", "", newValues);
    }

    /**
     * Changes everything except NoteId and CreateTime, matched by NoteId. If that id is absent, no
     * row changes.
     */
    public void update(MyNoteBook model) {
        ContentValues newValues = new ContentValues();
        newValues.put("NoteName", model.NoteName);
        newValues.put("IsReview", model.IsReview ? 1 : 0);
        newValues.put("ReviewPlan", model.ReviewPlan);
        newValues.put("ReviewSeq", model.ReviewSeq);
        newValues.put("IsDefault", model.IsDefault ? 1 : 0);
        newValues.put("MaxReviewCount", model.MaxReviewCount);
        newValues.put("SynchVersion", model.SynchVersion);
        newValues.put("DayLearnTarget", model.DayLearnTarget);
        db.update("NoteBook", newValues, "NoteId=?", new String[]{model.NoteId});
    }

    //取消其他为默认的词表
    public void cancelOtherDefault() {
        ContentValues newValues = new ContentValues();
        newValues.put("IsDefault", 0);
        // Stamps the changed rows with DateTime.getTimestamp() so they are returned by
        // getNeedPushData whenever that value exceeds the client version passed there.
        newValues.put("SynchVersion", DateTime.getTimestamp());
        db.update("NoteBook", newValues, "IsDefault=?", new String[]{"1"});
    }

    //从本地删除词表数据
    public void delete(String notebookId) {
        // The three deletes are separate statements with no transaction here, so if a later one
        // throws, the earlier deletions remain.
        db.delete("NoteBook", "NoteId=?", new String[]{notebookId});
        db.delete("UserWord", "NoteId=?", new String[]{notebookId});
        db.delete("ReviewPlan", "NoteId=?", new String[]{notebookId});
    }

    //清空词表本地的词语
    public void clearNote(String notebookId) {
        // Unlike delete, this keeps the NoteBook row and removes only its words and review plans.
        db.delete("UserWord", "NoteId=?", new String[]{notebookId});
        db.delete("ReviewPlan", "NoteId=?", new String[]{notebookId});
    }

    //获取默认的词表
    //如果没有设置默认的词表,则取第一个词表
    public MyNoteBook getDefaultNoteBook() {
        // Sorting IsDefault descending puts a default notebook first. With no default, every row
        // ties and there is no second sort key, so which notebook comes back is not fixed by this
        // query. Returns null when the table is empty.
        String sql = "Select  * From NoteBook Order by IsDefault desc limit 1 ";
        final MyNoteBook[] model = {null};
        excuteSql(sql, null, new IDataReader() {
            @Override
            public void onRead(Cursor cursor) {
                model[0] = readModel(MyNoteBook.class, cursor);
            }
        });
        return model[0];
    }

    //万一删除的时候，漏掉删除的需要清理
    public void clearRollerPool(ArrayList<String> noteBookIdList) {
        // Finds notebooks whose ids are not among the ids passed in, with one bound placeholder
        // per id.
        String selectSql = "Select * From NoteBook Where NoteId Not In(" + placeholders(noteBookIdList.size()) + ") ";
        final ArrayList<String> listNotNoteId = new ArrayList<>();
        excuteSql(selectSql, noteBookIdList.toArray(new String[0]), new IDataReader() {
            @Override
            public void onRead(Cursor cursor) {
                listNotNoteId.add(cursor.getString(cursor.getColumnIndex("NoteId")));
            }
        });
        String noteIdListStr = placeholders(listNotNoteId.size());
        Object[] noteIdArgs = listNotNoteId.toArray();
        String deleteUserWordSql = "Delete From UserWord Where NoteId In(" + noteIdListStr + ") ";
        // Words and review plans are deleted before the notebooks, with the same argument array
        // reused for all three statements.
        db.execSQL(deleteUserWordSql, noteIdArgs);
        String delReviewPlanSql = "Delete From ReviewPlan Where NoteId In(" + noteIdListStr + ") ";
        db.execSQL(delReviewPlanSql, noteIdArgs);
        String delNoteBookSql = "Delete From NoteBook Where NoteId In(" + noteIdListStr + ") ";
        db.execSQL(delNoteBookSql, noteIdArgs);
    }

    /**
     * Builds a comma-separated run of "?" marks: 3 gives "?,?,?" and 0 gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    //统计今天进度
    public ArrayList<Integer> statisticTodayLearnProgress() {
        // Returns one row with two values: the sum of DayLearnTarget over notebooks with IsReview
        // = 1 (0 when there are none), and the words added since midnight across all notebooks.
        String sql = "\nSelect (\n" +
                "\tSelect IFNull(Sum(DayLearnTarget),0) From NoteBook\n" +
                "\tWhere IsReview = 1) as DayTargetNum,\n" +
                "\t(Select Count(1) From UserWord Where AddTime>= ? ) as TodayLearn ";
        final ArrayList<Integer> listData = new ArrayList<>();
        excuteSql(sql, new String[]{DateTime.now().toString("yyyy-MM-dd 00:00:00")}, new IDataReader() {
            @Override
            public void onRead(Cursor cursor) {
                // The list holds the daily target first and today's added count second.
                listData.add(cursor.getInt(0));
                listData.add(cursor.getInt(1));
            }
        });
        return listData;
    }

    //特定词表今天学习进度
    public Integer getNoteBookTodayLearnCount(String noteId) {
        String todayTime = DateTime.now().toString("yyyy-MM-dd 00:00:00");
        String sql = "Select Count(1) From UserWord Where AddTime >= ? and NoteId = ? ";
        // Stays 0 unless a row is read, although Count returns a row even when nothing matches.
        final Integer[] num = {0};
        excuteSql(sql, new String[]{todayTime, noteId}, new IDataReader() {
            @Override
            public void onRead(Cursor cursor) {
                num[0] = cursor.getInt(0);
            }
        });
        return num[0];
    }
}
