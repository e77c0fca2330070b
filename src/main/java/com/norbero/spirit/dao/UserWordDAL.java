/*
 * Reads and writes the UserWord table of norbero.db, the per-notebook word list that drives
 * learning and review. Sync data enters through ImportData, which replaces incoming rows by
 * UserWordId and returns the highest SynchVersion seen. getNeedPushData returns local rows above a
 * given version for upload, and words added locally get a DateTime.getTimestamp() SynchVersion.
 * The add and import methods create unreviewed rows (ReviewCount 0), and the two learn queries
 * pick only from such rows, in a fixed, sorted or random selection. Every read goes through the
 * inherited excuteSql, whose IDataReader callback maps each row with readModel, while writes use
 * the inherited db handle directly.
 */
package com.norbero.spirit.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norbero.commom.DateTime;
import com.norbero.commom.RandomUtils;
import com.norbero.commom.StringUtils;
import com.norbero.dao.BaseDAL;
import com.norbero.interfaces.IDataReader;
import com.norbero.spirit4.model.MyNoteBook;
import com.norbero.spirit4.model.UserWord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class UserWordDAL extends BaseDAL {


    public UserWordDAL(Context context) {
        super(context, "norbero.db");
    }

    //同步数据
    public Integer ImportData(JSONArray listModel) {

        // The result is the largest SynchVersion in listModel, or 0 when the array is empty.
        Integer maxSynchV = 0;
        StringBuilder ids = new StringBuilder();
        db.beginTransaction();   //手动设置开始事务
        try {
            for (int i = 0; i < listModel.size(); i++) {

                if (ids.length() > 0) {
                    ids.append(",");
                }
                // Ids are embedded as quoted SQL literals via sqlEscapeString, because the IN list
                // is built as text rather than bound as arguments.
                ids.append(DatabaseUtils.sqlEscapeString(String.valueOf(listModel.getJSONObject(i).getString("UserWordId"))));

                // Each record must carry SynchVersion: getInteger yields null when it is absent,
                // unboxing in the comparison then throws, and the whole batch rolls back.
                Integer tempSynchV = listModel.getJSONObject(i).getInteger("SynchVersion");
                if (tempSynchV > maxSynchV) {
                    maxSynchV = tempSynchV;
                }
                // Deletes run in chunks so no IN list grows past 500 ids: with 1200 records, i=0
                // deletes record 0 alone, i=500 deletes records 1 to 500, i=1000 deletes 501 to
                // 1000, and 1001 to 1199 go in the delete after the loop.
                if (i % 500 == 0) {
                    db.delete("UserWord", "UserWordId In(" + ids + ")", null);
                    ids = new StringBuilder();
                }
            }

            if (ids.length() > 0)
                db.delete("UserWord", "UserWordId In(" + ids + ")", null);

            // The deletes above and all inserts go into one transaction, so an exception stops the
            // commit of every row in this batch.

            for (int i = 0; i < listModel.size(); i++) {
                // Inserts start only after every incoming id has been deleted, so a record sent
                // again replaces its local row instead of sitting beside it.
                JSONObject model = listModel.getJSONObject(i);

                ContentValues values = new ContentValues();
                values.put("UserWordId", model.getString("UserWordId"));
                values.put("Word", model.getString("Word"));
                values.put("NoteId", model.getString("NoteId"));
                values.put("Descript", model.getString("Descript"));
                values.put("AddTime", model.getString("AddTime"));
                values.put("RollerCount", model.getInteger("RollerCount"));
                values.put("ForgetConut", model.getInteger("ForgetConut"));
                values.put("ReviewCount", model.getInteger("ReviewCount"));
                values.put("SynchVersion", model.getInteger("SynchVersion"));
                db.insert("UserWord", "", values);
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


    /**
     * Returns every word of one notebook; importUserWord uses it to find which words the notebook
     * already holds.
     */
    public ArrayList<UserWord> getUserWordListByNoteId(String noteId) {

        final ArrayList<UserWord> listData = new ArrayList<UserWord>();

        String sql = "Select * From UserWord Where NoteId = ?";
        excuteSql(sql, new String[]{noteId}, new IDataReader() {
            @Override
            public void onRead(Cursor cr) {

                UserWord model = readModel(UserWord.class, cr);
                listData.add(model);
            }
        });
        return listData;
    }

    public ArrayList<UserWord> getAllUserWordList() {

        final ArrayList<UserWord> listData = new ArrayList<UserWord>();

        String sql = "Select * From UserWord ";
        excuteSql(sql, null, new IDataReader() {
            @Override
            public void onRead(Cursor dr) {
                UserWord model = readModel(UserWord.class, dr);
                listData.add(model);
            }
        });
        return listData;
    }

    public int getAllUserWordCount() {
        final Integer[] count = new Integer[1];

        final ArrayList<UserWord> listData = new ArrayList<UserWord>();
        String sql = "Select Count(1) From UserWord ";
        excuteSql(sql, null, new IDataReader() {
            @Override
            public void onRead(Cursor dr) {

                // Count(1) yields exactly one row, so onRead runs once and stores the total in
                // count[0].
                count[0] = dr.getInt(0);
            }
        });
        return count[0];
    }


    public ArrayList<UserWord> getTodayLearnWord() {
        String start = DateTime.now().toString("yyyy-MM-dd");

        final ArrayList<UserWord> listData = new ArrayList<UserWord>();

        // AddTime is compared as text: a bare yyyy-MM-dd string is a prefix of every yyyy-MM-dd
        // HH:mm:ss value of that day and sorts before them, so this selects words added today or
        // later, oldest first.
        String sql = "Select * From UserWord Where AddTime >= ? Order by AddTime ";
        excuteSql(sql, new String[]{start}, new IDataReader() {
            @Override
            public void onRead(Cursor dr) {
                UserWord model = readModel(UserWord.class, dr);
                listData.add(model);
            }
        });
        return listData;
    }


    public ArrayList<UserWord> getLatelyLearnWord() {

        String start = DateTime.now().toString("yyyy-MM-dd");

        final ArrayList<UserWord> listData = new ArrayList<UserWord>();

        // Only words reviewed at least once, newest AddTime first, capped at 50 rows.
        String sql = "Select * From UserWord Where ReviewCount > 0 Order by AddTime desc limit 50 ";
        excuteSql(sql, new String[]{}, new IDataReader() {
            @Override
            public void onRead(Cursor dr) {
                UserWord model = readModel(UserWord.class, dr);
                listData.add(model);
            }
        });
        return listData;
    }


    public ArrayList<UserWord> getNeedPushData(int syncVersion, final String userId) {

        final ArrayList<UserWord> listData = new ArrayList<UserWord>();

        // Selects rows changed after syncVersion in ascending SynchVersion order, and each model
        // gets UserId from the argument.
        String sql = "Select * From UserWord Where SynchVersion > ? Order by SynchVersion ";
        excuteSql(sql, new String[]{syncVersion + ""}, new IDataReader() {
            @Override
            public void onRead(Cursor dr) {
                UserWord model = readModel(UserWord.class, dr);
                model.UserId = userId;
                listData.add(model);
            }
        });
        return listData;
    }


    public UserWord getUserWordByWord(String word) {

        final UserWord[] model = {null};

        // If several notebooks hold the word, each matching row overwrites model[0], so the last
        // row delivered is returned; null when none match.
        String sql = "Select * From UserWord Where Word = ? ";
        excuteSql(sql, new String[]{word}, new IDataReader() {
            @Override
            public void onRead(Cursor cr) {
                model[0] = readModel(UserWord.class, cr);
            }
        });

        return model[0];
    }

    public UserWord getUserWordByWord(String word, String noteId) {

        final UserWord[] model = {null};

        // Same lookup limited to one notebook; null when the word is not in it.
        String sql = "Select * From UserWord Where Word = ? and NoteId = ? ";
        excuteSql(sql, new String[]{word, noteId}, new IDataReader() {
            @Override
            public void onRead(Cursor cr) {
                model[0] = readModel(UserWord.class, cr);
            }
        });

        return model[0];
    }

    public UserWord getUserWordById(String userWordId) {

        final UserWord[] model = {null};

        // Lookup by UserWordId; null when no row has it.
        String sql = "Select * From UserWord Where UserWordId = ? ";
        excuteSql(sql, new String[]{userWordId}, new IDataReader() {
            @Override
            public void onRead(Cursor cr) {
                model[0] = readModel(UserWord.class, cr);
            }
        });
        return model[0];
    }


    /**
     * Returns three counts, one per select of the UNION ALL: words added since today's midnight,
     * words added after the start of this week, and words whose ReviewCount has reached the
     * MaxReviewCount of their notebook.
     */
    public ArrayList<Integer> StatictisLearnInfo() {

        final ArrayList<Integer> listResult = new ArrayList<Integer>();

        //获取今天日期
        DateTime day = DateTime.now();
        //获取本周的开始日期
        while (day.getWeek() != 1) {
            // Walks back until getWeek() is 1, taking no steps if today already is; from a day
            // whose getWeek() is 3 it steps back two days.
            day = day.addDay(-1);
        }

        String sql = "Select Count(1) From UserWord where AddTime >= ? \n" +
                "UNION all\n" +
                "Select Count(1) From UserWord where AddTime > ? \n" +
                "union all \n" +
                "Select Count(1) From UserWord as UW\n" +
                "Inner JOIN NoteBook as NB ON NB.NoteId = UW.NoteId\n" +
                "Where UW.ReviewCount>= NB.MaxReviewCount";

        // Arguments follow the placeholders: today's midnight for the first select, the week-start
        // midnight for the second; the third select takes none.
        excuteSql(sql,
                new String[]{DateTime.now().toString("yyyy-MM-dd 00:00:00"),
                        day.toString("yyyy-MM-dd 00:00:00")}, new IDataReader() {
                    @Override
                    public void onRead(Cursor dr) {
                        listResult.add(dr.getInt(0));
                    }
                });
        return listResult;
    }

    //添加一组生词
    public void addWord(ArrayList<String> words, MyNoteBook noteBook) {

        // All words go in one transaction and are committed together; each row gets a fresh UUID,
        // the notebook's NoteId, zero counters and a timestamp SynchVersion that puts it above
        // earlier versions passed to getNeedPushData.
        db.beginTransaction();   //手动设置开始事务

        try {


            int days = 0;
            int hours = 0;
            int minutes = 5;

            try {

                String userReviewPlan = noteBook.ReviewPlan;
                JSONArray listData = JSONArray.parseArray(userReviewPlan);
                if (listData.size() > 0) {
                    days = listData.getJSONObject(0).getInteger("Day");
                    hours = listData.getJSONObject(0).getInteger("Hour");
                    minutes = listData.getJSONObject(0).getInteger("Minute");

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            DateTime dt = DateTime.now().addTime(days, hours, minutes);

            String timeNextReviewStr = dt.toString("yyyy-MM-dd HH:mm:ss");

            // Words are inserted as given, with no check against words already in the notebook,
            // unlike importUserWord.
            for (String word : words) {
                String userWordId = UUID.randomUUID().toString();

                ContentValues values = new ContentValues();
                values.put("UserWordId", userWordId);
                values.put("Word", word);
                values.put("NoteId", noteBook.NoteId);
                values.put("Descript", "");
                values.put("RollerCount", 0);
                values.put("ForgetConut", 0);
                values.put("ReviewCount", 0);
                values.put("SynchVersion", DateTime.getTimestamp());
                db.insert("UserWord", "", values);

            }

            db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception ex) {
        } finally {
            db.endTransaction(); //处理完成
        }

    }

    //添加一个生词
    public void addWord(String word, MyNoteBook noteBook) {
        //添加生词
        ArrayList<String> words = new ArrayList<String>();
        // Wraps the single word in a list so it goes through the same transactional insert.
        words.add(word);
        //添加生词
        addWord(words, noteBook);
    }


    //导入词库当中的单词
    public void importUserWord(ArrayList<String> words, String noteId) {

        // Existing words of the notebook are loaded once up front, so the loop below can skip them
        // without a query per word.
        ArrayList<UserWord> listData = getUserWordListByNoteId(noteId);

        HashMap<String,UserWord> wordMap =new HashMap<String,UserWord>();

        for(UserWord item: listData){
            //去重
            if(!wordMap.containsKey(item.Word)){
                // The first row wins when a word already appears twice in the notebook; only the
                // key matters for the skip test.
                wordMap.put(item.Word,item);
            }
        }

        db.beginTransaction();   //手动设置开始事务

        try {
            for (String word : words) {

                // Uses containsKey rather than get, because words inserted by this loop are stored
                // with a null value.
                if(wordMap.containsKey(word)){
                    continue;
                }

                String userWordId = UUID.randomUUID().toString();

                ContentValues values = new ContentValues();
                values.put("UserWordId", userWordId);
                values.put("Word", word);
                values.put("NoteId", noteId);
                values.put("Descript", "");
                values.put("RollerCount", 0);
                values.put("ForgetConut", 0);
                values.put("ReviewCount", 0);
                values.put("SynchVersion", DateTime.getTimestamp());
                db.insert("UserWord", "", values);
                // Marks the word as present so a repeat later in words is skipped too: importing
                // [a, b, a] into a notebook that holds a inserts only b.
                wordMap.put(word,null);
            }
            db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception ex) {
        } finally {
            db.endTransaction(); //处理完成
        }

    }

    /**
     * Writes NoteId, Descript, the three counters and SynchVersion, all as the caller set them,
     * for the row with model.UserWordId; Word and AddTime are not written here, and updateAddTime
     * handles AddTime.
     */
    public void update(UserWord model) {

        ContentValues values = new ContentValues();
        values.put("NoteId", model.NoteId);
        values.put("Descript", model.Descript);
        values.put("RollerCount", model.RollerCount);
        values.put("ForgetConut", model.ForgetConut);
        values.put("ReviewCount", model.ReviewCount);
        values.put("SynchVersion", model.SynchVersion);
        db.update("UserWord", values, "UserWordId=?", new String[]{model.UserWordId});
    }

    public void updateAddTime(String userWordId, String addTime) {
        String sql = "Update UserWord set AddTime = ? Where UserWordId=? ";
        db.execSQL(sql, new Object[]{addTime, userWordId});
    }

    public void updateShowCount(String userWordId) {
        // Increments inside SQL, so reading and writing RollerCount happen in one statement;
        // SynchVersion is left as is.
        String sql = "Update UserWord set RollerCount=RollerCount+1 Where UserWordId=? ";
        db.execSQL(sql, new Object[]{userWordId});
    }


    /**
     * Picks up to maxCount unreviewed words of a notebook at random, drawing from at most 1000
     * candidate ids.
     */
    public ArrayList<UserWord> getRandomLearnUserWord(String noteId, int maxCount) {

        //查出未学习单词的Id
        final ArrayList<String> listUserWordId = new ArrayList<String>();

        String sql = "Select UserWordId From UserWord Where NoteId = ? and ReviewCount=0 limit 1000 ";
        excuteSql(sql, new String[]{noteId}, new IDataReader() {
            @Override
            public void onRead(Cursor cr) {
                listUserWordId.add(cr.getString(0));
            }
        });

        // RandomUtils.getRandomList chooses the subset, and the rows loaded below come back in the
        // order the query yields them, not in the order chosen.
        ArrayList<String> listUserWordRandId = RandomUtils.getRandomList(listUserWordId, maxCount);
        //如果没有就返回空数据
        if (listUserWordRandId.size() == 0) {
            // An empty pick returns at once and skips the second query.
            return new ArrayList<UserWord>();
        }

        //查出单词内容
        StringBuilder ids = new StringBuilder();
        for (String id : listUserWordRandId) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            // Ids become quoted literals because the IN list is concatenated into the SQL text.
            ids.append(DatabaseUtils.sqlEscapeString(String.valueOf(id)));
        }
        sql = "Select * From UserWord Where UserWordId In(" + ids + ") ";
        final ArrayList<UserWord> listData = new ArrayList<UserWord>();
        excuteSql(sql, new String[]{}, new IDataReader() {
            @Override
            public void onRead(Cursor dr) {
                UserWord model = readModel(UserWord.class, dr);
                listData.add(model);
            }
        });

        return listData;

    }


    /**
     * order 2 sorts by Word ignoring case, 3 by Word length, and any other value leaves the order
     * to SQLite; every branch returns at most maxCount unreviewed words of the notebook.
     */
    public ArrayList<UserWord> getLearnUserWord(String noteId, int maxCount, int order) {

        //查出单词内容
        //排序 1 2 3
        final ArrayList<UserWord> listData = new ArrayList<UserWord>();
        if (order == 2) {
            String sql = "Select * From UserWord Where NoteId=? and ReviewCount=0 Order by LOWER(Word) Limit ? ";
            excuteSql(sql, new String[]{noteId, maxCount + ""}, new IDataReader() {
                @Override
                public void onRead(Cursor dr) {
                    UserWord model = readModel(UserWord.class, dr);
                    listData.add(model);
                }
            });
        } else if (order == 3) {
            String sql = "Select * From UserWord Where NoteId=? and ReviewCount=0 Order by LENGTH(Word) Limit ? ";
            excuteSql(sql, new String[]{noteId, maxCount + ""}, new IDataReader() {
                @Override
                public void onRead(Cursor dr) {
                    UserWord model = readModel(UserWord.class, dr);
                    listData.add(model);
                }
            });
        } else {

            String sql = "Select * From UserWord Where NoteId=? and ReviewCount=0 Limit ? ";
            excuteSql(sql, new String[]{noteId, maxCount + ""}, new IDataReader() {
                @Override
                public void onRead(Cursor dr) {
                    UserWord model = readModel(UserWord.class, dr);
                    listData.add(model);
                }
            });
        }

        return listData;
    }


}
