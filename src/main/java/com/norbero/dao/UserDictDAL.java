/*
 * Reads and writes the UserDict table, where each row is one word with its notebook, memory level,
 * review and practice times, counters and a meaning in Desc. List queries copy every column into
 * MdUserDict, while counting methods return single totals or fill ReviewProgress and DayLearnInfo
 * objects. The review and practice flow shares columns: level updates stamp UpdateTime and
 * NextReviewTime, and a correct practice answer stamps PracticeTime. The selection and progress
 * queries then compare those stamps with today's midnight or the current time. These comparisons
 * are text comparisons, so they only order correctly when every timestamp is stored in one layout
 * that sorts like time.
 */
package com.norbero.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norbero.commom.DateTime;
import com.norbero.commom.TimeUtils;
import com.norbero.entity.DayLearnInfo;
import com.norbero.entity.ReviewProgress;
import com.norbero.model.MdUserDict;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

/**
 * 用户字典数据访问层
 */
public class UserDictDAL extends BaseDAL {

    /**
     * Every query below runs on the db handle inherited from BaseDAL; this constructor only passes
     * the context up.
     */
    public UserDictDAL(Context context) {
        super(context);
    }

    /**
     * 获取笔记本包含的用户的单词
     *
     * @param noteId 笔记本id
     * @return 单词列表
     */
    public ArrayList<MdUserDict> getUserDictList(String noteId) {

        // Rows come newest first because AddTime is sorted descending. The same column-by-column
        // copy is repeated in each list query here, so a new UserDict column has to be added to
        // each of them.
        Cursor cursor = db.rawQuery("Select * from UserDict where NoteId = ? order by AddTime desc ", new String[]{noteId});

        ArrayList<MdUserDict> userDicts = new ArrayList<MdUserDict>();

        while (cursor.moveToNext()) {
            MdUserDict d = new MdUserDict();
            d.AddTime = cursor.getString(cursor.getColumnIndex("AddTime"));
            d.DictName = cursor.getString(cursor.getColumnIndex("DictName"));
            d.ErrorCount = cursor.getInt(cursor.getColumnIndex("ErrorCount"));
            d.NextReviewTime = cursor.getString(cursor.getColumnIndex("NextReviewTime"));
            d.NoteId = cursor.getString(cursor.getColumnIndex("NoteId"));
            d.PracticeCount = cursor.getInt(cursor.getColumnIndex("PracticeCount"));
            d.PracticeTime = cursor.getString(cursor.getColumnIndex("PracticeTime"));
            d.RememberNum = cursor.getInt(cursor.getColumnIndex("RememberNum"));
            d.ShowNum = cursor.getInt(cursor.getColumnIndex("ShowNum"));
            d.UpdateTime = cursor.getString(cursor.getColumnIndex("UpdateTime"));
            d.ViewNum = cursor.getInt(cursor.getColumnIndex("ViewNum"));
            d.Desc = cursor.getString(cursor.getColumnIndex("Desc"));
            d.Extend1 = cursor.getString(cursor.getColumnIndex("Extend1"));
            d.Extend2 = cursor.getString(cursor.getColumnIndex("Extend2"));
            d.Extend3 = cursor.getString(cursor.getColumnIndex("Extend3"));
            d.Extend4 = cursor.getString(cursor.getColumnIndex("Extend4"));

            userDicts.add(d);
        }

        cursor.close();

        return userDicts;
    }

    /**
     * 获取用户所有单词的单词名称，作为判断单词是否已存在的依据
     */
    public HashSet<String> getAllUserDict() {
        // Reads every row but uses only DictName; importUserDict relies on this set to skip names
        // already stored in any notebook, not just the target one.
        Cursor cursor = db.rawQuery("Select * from UserDict ", null);

        HashSet<String> hashSet = new HashSet<String>();

        while (cursor.moveToNext()) {

            String word = cursor.getString(cursor.getColumnIndex("DictName"));

            // A HashSet already ignores repeated adds, so several rows with the same name collapse
            // into one entry either way.
            if (!hashSet.contains(word)) {
                hashSet.add(word);
            }

        }

        cursor.close();
        return hashSet;
    }

    /**
     * 获取笔记本包含的用户的单词
     *
     * @param noteId 笔记本id
     * @return 单词列表
     */
    public ArrayList<MdUserDict> getUserDictList(String noteId, String keyWord) {

        // Java concatenation wraps the keyword, so "cat" becomes "%cat%" and matches "concatenate"
        // too. A null keyWord becomes the literal text "%null%", and any % or _ inside keyWord act
        // as wildcards. SQLite LIKE ignores ASCII case by default.
        String sql = "Select * from UserDict where NoteId = ? and DictName like ? order by AddTime desc ";
        Cursor cursor = db.rawQuery(sql, new String[]{noteId, "%" + keyWord + "%"});

        ArrayList<MdUserDict> userDicts = new ArrayList<MdUserDict>();

        while (cursor.moveToNext()) {
            MdUserDict d = new MdUserDict();
            d.AddTime = cursor.getString(cursor.getColumnIndex("AddTime"));
            d.DictName = cursor.getString(cursor.getColumnIndex("DictName"));
            d.ErrorCount = cursor.getInt(cursor.getColumnIndex("ErrorCount"));
            d.NextReviewTime = cursor.getString(cursor.getColumnIndex("NextReviewTime"));
            d.NoteId = cursor.getString(cursor.getColumnIndex("NoteId"));
            d.PracticeCount = cursor.getInt(cursor.getColumnIndex("PracticeCount"));
            d.PracticeTime = cursor.getString(cursor.getColumnIndex("PracticeTime"));
            d.RememberNum = cursor.getInt(cursor.getColumnIndex("RememberNum"));
            d.ShowNum = cursor.getInt(cursor.getColumnIndex("ShowNum"));
            d.UpdateTime = cursor.getString(cursor.getColumnIndex("UpdateTime"));
            d.ViewNum = cursor.getInt(cursor.getColumnIndex("ViewNum"));
            d.Desc = cursor.getString(cursor.getColumnIndex("Desc"));
            d.Extend1 = cursor.getString(cursor.getColumnIndex("Extend1"));
            d.Extend2 = cursor.getString(cursor.getColumnIndex("Extend2"));
            d.Extend3 = cursor.getString(cursor.getColumnIndex("Extend3"));
            d.Extend4 = cursor.getString(cursor.getColumnIndex("Extend4"));

            userDicts.add(d);
        }

        cursor.close();

        return userDicts;
    }


    /**
     * 获取用户单词信息
     *
     * @param dictName 单词名称
     * @return 单词
     */
    public MdUserDict getUserDict(String dictName) {

        // If several rows share the name, the loop overwrites d on each pass, so the last row
        // returned wins. With no match d stays null, which callers must check.
        Cursor cursor = db.rawQuery("Select * from UserDict where DictName = ? ", new String[]{dictName});

        MdUserDict d = null;
        while (cursor.moveToNext()) {
            d = new MdUserDict();
            d.AddTime = cursor.getString(cursor.getColumnIndex("AddTime"));
            d.DictName = cursor.getString(cursor.getColumnIndex("DictName"));
            d.ErrorCount = cursor.getInt(cursor.getColumnIndex("ErrorCount"));
            d.NextReviewTime = cursor.getString(cursor.getColumnIndex("NextReviewTime"));
            d.NoteId = cursor.getString(cursor.getColumnIndex("NoteId"));
            d.PracticeCount = cursor.getInt(cursor.getColumnIndex("PracticeCount"));
            d.PracticeTime = cursor.getString(cursor.getColumnIndex("PracticeTime"));
            d.RememberNum = cursor.getInt(cursor.getColumnIndex("RememberNum"));
            d.ShowNum = cursor.getInt(cursor.getColumnIndex("ShowNum"));
            d.UpdateTime = cursor.getString(cursor.getColumnIndex("UpdateTime"));
            d.ViewNum = cursor.getInt(cursor.getColumnIndex("ViewNum"));
            d.Desc = cursor.getString(cursor.getColumnIndex("Desc"));
            d.Extend1 = cursor.getString(cursor.getColumnIndex("Extend1"));
            d.Extend2 = cursor.getString(cursor.getColumnIndex("Extend2"));
            d.Extend3 = cursor.getString(cursor.getColumnIndex("Extend3"));
            d.Extend4 = cursor.getString(cursor.getColumnIndex("Extend4"));

        }

        cursor.close();

        return d;
    }


    /**
     * 新增用户单词
     *
     * @param d 单词对象
     */
    public void AddUserDict(MdUserDict d) {

        // Writes each MdUserDict field as given, with no defaults and no duplicate check here;
        // importUserDict does the name check before calling this.
        ContentValues cv = new ContentValues();
        cv.put("DictName", d.DictName);     //单词
        cv.put("NoteId", d.NoteId);         //笔记本id
        cv.put("AddTime", d.AddTime);       //添加时间
        cv.put("RememberNum", d.RememberNum);   //记忆等级
        cv.put("ViewNum", d.ViewNum);        //查看次数
        cv.put("ShowNum", d.ShowNum);        //显示次数
        cv.put("UpdateTime", d.UpdateTime);     //修改时间
        cv.put("NextReviewTime", d.NextReviewTime); //下次复习时间
        cv.put("PracticeCount", d.PracticeCount);    //练习次数
        cv.put("ErrorCount", d.ErrorCount);       //练习错误次数
        cv.put("PracticeTime", d.PracticeTime);    //练习时间
        cv.put("Desc", d.Desc);           //说明
        cv.put("Extend1", d.Extend1);      //扩展1
        cv.put("Extend2", d.Extend2);      //扩展2
        cv.put("Extend3", d.Extend3);      //扩展3
        cv.put("Extend4", d.Extend4);      //扩展4

        // The empty string is insert's nullColumnHack argument, and the returned row id is not
        // used.
        db.insert("UserDict", "", cv);
    }

    /**
     * 批量加入单词
     *
     * @param dictNames 单词名称
     * @return 加入单词总数
     */
    public int importUserDict(ArrayList<String> dictNames, String noteBookId) {

        // Loading all names once turns each membership test into a set lookup instead of one query
        // per word.
        int addNum = 0;
        HashSet<String> userDictNames = getAllUserDict();

        for (String name : dictNames) {
            if (userDictNames.contains(name)) {
                continue;
            }
            // Adding the name to the set too means a name repeated inside dictNames is inserted
            // only once. For example, ["a","b","a"] with "b" already stored inserts only "a" and
            // returns 1.
            userDictNames.add(name);
            addNum++;

            // New words start at RememberNum 1 with NextReviewTime set to the current time, so
            // getNeedReviewUserDict sees them as due from then on. Desc stays empty, which keeps
            // them out of the today, practice and distractor queries until updateDesc fills it.
            MdUserDict d = new MdUserDict();
            d.Desc = "";
            d.NoteId = noteBookId;
            d.ErrorCount = 0;
            d.PracticeCount = 0;
            d.AddTime = DateTime.now().toString();
            d.DictName = name;
            d.Extend1 = "";
            d.Extend2 = "";
            d.Extend3 = "";
            d.Extend4 = "";
            d.NextReviewTime = DateTime.now().toString();
            d.RememberNum = 1;
            d.ShowNum = 0;
            d.UpdateTime = DateTime.now().toString();
            d.ViewNum = 0;

            AddUserDict(d);
        }

        return addNum;
    }

    /**
     * 增加单词记忆等级
     */
    public void addUserDictRememberNum(String dictName, String nextReviewTime) {

        // The level is incremented inside SQL, so no prior read is needed. UpdateTime is the stamp
        // the practice and progress queries treat as touched today. The caller's nextReviewTime
        // must use the same text layout as other stored times, because getNeedReviewUserDict
        // compares it as a string.
        String date = TimeUtils.getDateTimeString(TimeUtils.getToday(), "yyyy-MM-dd HH:mm:ss");

        db.execSQL("Update UserDict set RememberNum = RememberNum+1,UpdateTime=?,NextReviewTime=? where DictName = ? ",
                new Object[]{date, nextReviewTime, dictName});

    }

    /**
     * 设置单词记忆等级
     */
    public void setUserDictRememberNum(String dictName, int rememberNum) {

        String date = TimeUtils.getDateTimeString(TimeUtils.getToday(), "yyyy-MM-dd HH:mm:ss");

        // Unlike addUserDictRememberNum, this leaves NextReviewTime as it was and changes only the
        // level and UpdateTime, on every row with this DictName.
        db.execSQL("Update UserDict set RememberNum =?,UpdateTime=? where DictName = ? ",
                new Object[]{rememberNum, date, dictName});

    }

    /**
     * 获取今天加入的单词
     */
    public ArrayList<MdUserDict> getTodayJoinDict() {

        // The filter is strictly greater than midnight, so a row stamped exactly 00:00:00 falls
        // outside. Rows with an empty Desc are skipped, and so are NULL ones, since NULL <> '' is
        // not true in SQL. Results come oldest first.
        String date = TimeUtils.getDateTimeString(TimeUtils.getToday(), "yyyy-MM-dd 00:00:00");

        Cursor cursor = db.rawQuery("Select * from UserDict where AddTime > ? and Desc <> '' order by AddTime ", new String[]{date});

        ArrayList<MdUserDict> userDicts = new ArrayList<MdUserDict>();

        while (cursor.moveToNext()) {
            MdUserDict d = new MdUserDict();
            d.AddTime = cursor.getString(cursor.getColumnIndex("AddTime"));
            d.DictName = cursor.getString(cursor.getColumnIndex("DictName"));
            d.ErrorCount = cursor.getInt(cursor.getColumnIndex("ErrorCount"));
            d.NextReviewTime = cursor.getString(cursor.getColumnIndex("NextReviewTime"));
            d.NoteId = cursor.getString(cursor.getColumnIndex("NoteId"));
            d.PracticeCount = cursor.getInt(cursor.getColumnIndex("PracticeCount"));
            d.PracticeTime = cursor.getString(cursor.getColumnIndex("PracticeTime"));
            d.RememberNum = cursor.getInt(cursor.getColumnIndex("RememberNum"));
            d.ShowNum = cursor.getInt(cursor.getColumnIndex("ShowNum"));
            d.UpdateTime = cursor.getString(cursor.getColumnIndex("UpdateTime"));
            d.ViewNum = cursor.getInt(cursor.getColumnIndex("ViewNum"));
            d.Desc = cursor.getString(cursor.getColumnIndex("Desc"));
            d.Extend1 = cursor.getString(cursor.getColumnIndex("Extend1"));
            d.Extend2 = cursor.getString(cursor.getColumnIndex("Extend2"));
            d.Extend3 = cursor.getString(cursor.getColumnIndex("Extend3"));
            d.Extend4 = cursor.getString(cursor.getColumnIndex("Extend4"));

            userDicts.add(d);
        }

        cursor.close();

        return userDicts;
    }

    /**
     * 统计今日学习量
     */
    public int countTodayLearnNum() {

        String date = DateTime.now().toString("yyyy-MM-dd 00:00:00");

        // Uses the same window and Desc rule as getTodayJoinDict, so the count equals that list's
        // size when both helpers produce the same midnight string. COUNT yields one row, so the
        // loop runs once.
        Cursor cursor = db.rawQuery("Select Count(1) From UserDict where AddTime > ? and Desc <> '' ", new String[]{date});
        int total = 0;
        while (cursor.moveToNext()) {
            total = cursor.getInt(0);
        }

        cursor.close();

        return total;
    }

    /**
     * 统计本周学习量
     */
    public int countWeekLearnNum() {

        DateTime dateTime = DateTime.now();

        //计算本周第一天
        while (dateTime.getWeek() > 1) {
            dateTime = dateTime.addDay(-1);
        }

        String date = dateTime.toString("yyyy-MM-dd 00:00:00");

        // There is no Desc filter here, so unlike countTodayLearnNum this total includes imported
        // words that have no meaning yet.
        Cursor cursor = db.rawQuery("Select Count(1) From UserDict where AddTime > ? ", new String[]{date});
        int total = 0;
        while (cursor.moveToNext()) {
            total = cursor.getInt(0);
        }

        cursor.close();

        return total;
    }

    /**
     * 统计总的学习量
     */
    public int countTotalLearnNum() {

        DateTime dateTime = DateTime.now();

        //计算本周第一天
        while (dateTime.getWeek() > 1) {
            dateTime = dateTime.addDay(-1);
        }

        String date = dateTime.toString("yyyy-MM-dd 00:00:00");

        // Counts every row of UserDict regardless of notebook, date or Desc.
        Cursor cursor = db.rawQuery("Select Count(1) From UserDict ", null);
        int total = 0;
        while (cursor.moveToNext()) {
            total = cursor.getInt(0);
        }

        cursor.close();

        return total;
    }

    /**
     * 检查是否有单词显示，检查新单或者老单
     *
     * @param rememberNum 记忆等级
     */
    public boolean checkHasDictShow(int rememberNum) {
        // Returns one row with two scalar subqueries: BookInfo rows flagged IsLearn = 1, and
        // UserDict rows below rememberNum. Their sum decides the result, so 0 books and 3
        // low-level words give true; the result is false only when both are zero.
        String sql = "select (select count(1) from BookInfo where IsLearn = 1) as newDictBookNum,\n" +
                "(select count(1) from UserDict where RememberNum < ? ) as userDictNum\n";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(rememberNum)});
        int total = 0;
        while (cursor.moveToNext()) {
            total = cursor.getInt(0) + cursor.getInt(1);
        }

        cursor.close();
        return total > 0;
    }

    /**
     * 获取应该复习的单词
     *
     * @param noteIds       加入复习的笔记本
     * @param maxRememberNum 最多学习等级
     * @param limit         复习数量
     * @return 需要复习的单词
     */
    public ArrayList<MdUserDict> getNeedReviewUserDict(ArrayList<String> noteIds, int maxRememberNum, int limit) {

        // Builds one placeholder per note id, so ["n1","n2"] gives "?,?" and args [n1, n2]. The
        // ids stay bound values and never enter the SQL text. The remaining arguments must follow
        // in placeholder order: level bound, current time, limit.
        StringBuffer noteBooks = new StringBuffer();
        ArrayList<String> args = new ArrayList<String>();
        for (String s : noteIds) {
            if (noteBooks.length() > 0) {
                noteBooks.append(",");
            }

            noteBooks.append("?");
            args.add(String.valueOf(s));

        }

        String now = DateTime.now().toString();

        args.add(String.valueOf(maxRememberNum));
        args.add(now);
        args.add(String.valueOf(limit));

        // A word qualifies when its level is below maxRememberNum and its NextReviewTime sorts
        // before now. Desc in the ORDER BY applies only to ErrorCount, giving earliest due first,
        // then fewest shows, then most errors. The last argument caps the number of rows.
        String sql = "Select * From UserDict where NoteId In(" + noteBooks.toString() + ")And RememberNum < ? and NextReviewTime < ? order by NextReviewTime,ShowNum,ErrorCount Desc limit ? ";
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));

        ArrayList<MdUserDict> userDicts = new ArrayList<MdUserDict>();

        while (cursor.moveToNext()) {
            MdUserDict d = new MdUserDict();
            d.AddTime = cursor.getString(cursor.getColumnIndex("AddTime"));
            d.DictName = cursor.getString(cursor.getColumnIndex("DictName"));
            d.ErrorCount = cursor.getInt(cursor.getColumnIndex("ErrorCount"));
            d.NextReviewTime = cursor.getString(cursor.getColumnIndex("NextReviewTime"));
            d.NoteId = cursor.getString(cursor.getColumnIndex("NoteId"));
            d.PracticeCount = cursor.getInt(cursor.getColumnIndex("PracticeCount"));
            d.PracticeTime = cursor.getString(cursor.getColumnIndex("PracticeTime"));
            d.RememberNum = cursor.getInt(cursor.getColumnIndex("RememberNum"));
            d.ShowNum = cursor.getInt(cursor.getColumnIndex("ShowNum"));
            d.UpdateTime = cursor.getString(cursor.getColumnIndex("UpdateTime"));
            d.ViewNum = cursor.getInt(cursor.getColumnIndex("ViewNum"));
            d.Desc = cursor.getString(cursor.getColumnIndex("Desc"));
            d.Extend1 = cursor.getString(cursor.getColumnIndex("Extend1"));
            d.Extend2 = cursor.getString(cursor.getColumnIndex("Extend2"));
            d.Extend3 = cursor.getString(cursor.getColumnIndex("Extend3"));
            d.Extend4 = cursor.getString(cursor.getColumnIndex("Extend4"));

            userDicts.add(d);
        }

        cursor.close();

        return userDicts;
    }

    /**
     * 获取需要练习的单词
     *
     * @param noteIds       笔记本id
     * @param maxRememberNum 最多学习等级
     * @param limit         数量
     * @return 需要练习的单词
     */
    public ArrayList<MdUserDict> getNeedPracticeUserDict(ArrayList<String> noteIds, int maxRememberNum, int limit) {

        StringBuffer noteBooks = new StringBuffer();
        ArrayList<String> args = new ArrayList<String>();
        for (String s : noteIds) {
            if (noteBooks.length() > 0) {
                noteBooks.append(",");
            }

            noteBooks.append("?");
            args.add(String.valueOf(s));

        }

        String now = DateTime.now().toString();

        // Midnight today is bound twice: once for PracticeTime (not practised today) and once for
        // UpdateTime (level changed today), which is why it is added to args two times.
        String date = DateTime.now().toString("yyyy-MM-dd 00:00:00");

        args.add(String.valueOf(maxRememberNum));
        args.add(date);
        args.add(date);
        args.add(String.valueOf(limit));

        // A word is picked when its level is below the bound, it was never practised or not since
        // midnight, its level was updated today, and it has a meaning. SQLite sorts NULL first in
        // ascending order, so never-practised words lead, then older PracticeTime, then older
        // UpdateTime.
        String sql = "Select * From UserDict where NoteId In(" + noteBooks.toString() + ")And RememberNum < ? and (PracticeTime is null or PracticeTime < ?) and UpdateTime > ? and Desc <> '' order by PracticeTime,UpdateTime limit ? ";
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));

        ArrayList<MdUserDict> userDicts = new ArrayList<MdUserDict>();

        while (cursor.moveToNext()) {
            MdUserDict d = new MdUserDict();
            d.AddTime = cursor.getString(cursor.getColumnIndex("AddTime"));
            d.DictName = cursor.getString(cursor.getColumnIndex("DictName"));
            d.ErrorCount = cursor.getInt(cursor.getColumnIndex("ErrorCount"));
            d.NextReviewTime = cursor.getString(cursor.getColumnIndex("NextReviewTime"));
            d.NoteId = cursor.getString(cursor.getColumnIndex("NoteId"));
            d.PracticeCount = cursor.getInt(cursor.getColumnIndex("PracticeCount"));
            d.PracticeTime = cursor.getString(cursor.getColumnIndex("PracticeTime"));
            d.RememberNum = cursor.getInt(cursor.getColumnIndex("RememberNum"));
            d.ShowNum = cursor.getInt(cursor.getColumnIndex("ShowNum"));
            d.UpdateTime = cursor.getString(cursor.getColumnIndex("UpdateTime"));
            d.ViewNum = cursor.getInt(cursor.getColumnIndex("ViewNum"));
            d.Desc = cursor.getString(cursor.getColumnIndex("Desc"));
            d.Extend1 = cursor.getString(cursor.getColumnIndex("Extend1"));
            d.Extend2 = cursor.getString(cursor.getColumnIndex("Extend2"));
            d.Extend3 = cursor.getString(cursor.getColumnIndex("Extend3"));
            d.Extend4 = cursor.getString(cursor.getColumnIndex("Extend4"));

            userDicts.add(d);
        }

        cursor.close();

        return userDicts;
    }

    /**
     * 获取今日复习进度
     *
     * @return 复习进度
     */
    public ReviewProgress getTodayReviewProgress(int maxRememberNum) {

        ReviewProgress progress = new ReviewProgress();

        // The first subquery counts words due by 23:59:59 today whose level is below
        // maxRememberNum. The second counts words already pushed past today and updated since
        // midnight, using a fixed level bound of 8 instead of the parameter.
        String date = DateTime.now().toString("yyyy-MM-dd 23:59:59");
        String date2 = DateTime.now().toString("yyyy-MM-dd 00:00:00");
        String sql = "SELECT (select count(1) from UserDict where NextReviewTime <= ? and RememberNum < ? ) as NotReviewNum,\n" +
                "(select count(1) from UserDict where NextReviewTime > ? and RememberNum<8 and UpdateTime > ?) as ReviewNum";

        Cursor cursor = db.rawQuery(sql, new String[]{date, String.valueOf(maxRememberNum), date, date2});


        while (cursor.moveToNext()) {
            progress.TodayNotReviewNum = cursor.getInt(0);
            progress.TodayFinishNum = cursor.getInt(1);
            // The total is the sum of both counts, for example 5 still due plus 7 moved forward
            // gives 12.
            progress.TodayTotalNum = progress.TodayNotReviewNum + progress.TodayFinishNum;
        }

        cursor.close();

        return progress;
    }

    /**
     * 获取今日练习进度
     *
     * @return 练习进度
     */
    public ReviewProgress getTodayPracticeProgress(int maxRememberNum) {

        ReviewProgress progress = new ReviewProgress();
        String now = DateTime.now().toString();

        String date = DateTime.now().toString("yyyy-MM-dd 00:00:00");
        // The not-finished count mirrors getNeedPracticeUserDict's filter, but across all
        // notebooks and without the Desc check. The finished count takes words whose PracticeTime
        // is after midnight. The not-finished value goes into TodayNotReviewNum, the same field
        // the review progress uses for words still due.
        String sql = "Select " +
                "(Select Count(1) From UserDict where RememberNum < ? and (PracticeTime is null or PracticeTime < ?) and UpdateTime > ? ) as NotFinishNum," +
                "(Select Count(1) From UserDict where PracticeTime > ? ) as FinishNum";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(maxRememberNum), date, date, date});


        if (cursor.moveToNext()) {
            progress.TodayNotReviewNum = cursor.getInt(0);
            progress.TodayFinishNum = cursor.getInt(1);
            progress.TodayTotalNum = progress.TodayFinishNum + progress.TodayNotReviewNum;
        }

        cursor.close();

        return progress;
    }

    /**
     * 获取最近n天的记忆信息
     *
     * @param day 天数
     */
    public ArrayList<DayLearnInfo> getLatelyLearnInfo(int day) {

        // The query window runs from midnight day days back to 23:59:59 today, both as text bounds
        // with strict comparisons.
        DateTime startDate = DateTime.now().addDay(-day);
        DateTime endDate = DateTime.now();

        String start = startDate.toString("yyyy-MM-dd 00:00:00");
        String end = endDate.toString("yyyy-MM-dd 23:59:59");

        HashMap<String, DayLearnInfo> hashMap = new HashMap<String, DayLearnInfo>();

        ArrayList<DayLearnInfo> learnInfoArrayList = new ArrayList<DayLearnInfo>();
        // Creates one DayLearnInfo per calendar day, oldest first, as long as getTotalDay grows by
        // one per addDay(1); day = 2 then gives two days ago, yesterday and today. Each entry goes
        // into both the list and the map, so filling a map entry also updates the returned list.
        while (startDate.getTotalDay() < endDate.getTotalDay() + 1) {
            String currentDate = startDate.toString("yyyy-MM-dd");
            DayLearnInfo dayLearnInfo = new DayLearnInfo();
            dayLearnInfo.Date = currentDate;
            hashMap.put(currentDate, dayLearnInfo);
            learnInfoArrayList.add(dayLearnInfo);

            startDate = startDate.addDay(1);

            // Stops once the date passes today, so together with the loop condition the list holds
            // day + 1 entries.
            if (startDate.getTotalDay() > endDate.getTotalDay()) {
                break;
            }
        }

        // SQLite's date() turns AddTime into YYYY-MM-DD text, matching the map keys. An AddTime
        // that date() cannot parse groups under NULL and matches no key.
        String sql = "SELECT date(AddTime) as LearnDate,Count(DictName) as LearnNum from UserDict\n" +
                "where AddTime > ? and AddTime < ? \n" +
                "GROUP BY Date(AddTime)\n" +
                "ORDER BY AddTime";

        Cursor cursor = db.rawQuery(sql, new String[]{start, end});
        while (cursor.moveToNext()) {
            String date = cursor.getString(0);
            int num = cursor.getInt(1);

            // Only days inside the prebuilt range are filled. Days with no rows keep whatever
            // LearnNum a new DayLearnInfo starts with.
            if (hashMap.containsKey(date)) {
                hashMap.get(date).LearnNum = num;
            }

        }

        cursor.close();

        return learnInfoArrayList;
    }

    /**
     * 获取单词里的三个混淆单词或者释义
     *
     * @param dictName 单词名称
     * @param selectType 题目类型
     */
    public ArrayList<String> getRandomConfusionDict(String dictName, int selectType) {
        // The candidates are up to 1000 of the most recently added words other than the target,
        // each with a non-empty meaning. [Desc] brackets a column name that is also the SQL
        // keyword DESC.
        String sql = "Select DictName,[Desc] From UserDict where DictName <> ? and Desc <> '' order by AddTime desc limit 1000";
        Cursor cursor = db.rawQuery(sql, new String[]{dictName});

        ArrayList<MdUserDict> mdUserDicts = new ArrayList<MdUserDict>();
        while (cursor.moveToNext()) {
            MdUserDict dict = new MdUserDict();
            dict.DictName = cursor.getString(cursor.getColumnIndex("DictName"));
            dict.Desc = cursor.getString(cursor.getColumnIndex("Desc"));

            mdUserDicts.add(dict);
        }

        cursor.close();

        // With fewer than 50 candidates, the built-in pairs are appended rather than substituted.
        // A pair is skipped when its word or its meaning equals dictName, which drops at most two
        // pairs, so the pool holds at least 34 entries.
        if (mdUserDicts.size() < 50) {
            String[][] dicts = {
                    {"assembly", "集合"},
                    {"assign", "指派"},
                    {"assistance", "协助"},
                    {"inaddition", "另外"},
                    {"forages", "长期"},
                    {"goahead", "前进"},
                    {"bell", "钟"},
                    {"bind", "捆绑"},
                    {"bitter", "痛苦的"},
                    {"blame", "责备"},
                    {"cabbage", "洋白菜"},
                    {"cargo", "船货"},
                    {"centre", "中心"},
                    {"circumstance", "情况"},
                    {"climb", "攀登"},
                    {"companion", "同伴"},
                    {"compel", "强迫"},
                    {"daily", "每日的"},
                    {"daylight", "白昼"},
                    {"despise", "鄙视"},
                    {"discussion", "讨论"},
                    {"eagle", "鹰"},
                    {"earthquake", "地震"},
                    {"employment", "工业"},
                    {"enthusiasm", "热情"},
                    {"evident", "明显的"},
                    {"farewell", "再会"},
                    {"fence", "栅栏"},
                    {"fiction", "小说"},
                    {"flourish", "繁荣"},
                    {"formula", "公式"},
                    {"freedom", "自由"},
                    {"furnish", "供应"},
                    {"geography", "地理"},
                    {"gesture", "姿势"},
                    {"golden", "金色的"}
            };
            for (int i = 0; i < dicts.length; i++) {
                String[] item = dicts[i];

                if (item[0].equals(dictName) || item[1].equals(dictName)) {
                    continue;
                }

                MdUserDict dict = new MdUserDict();
                dict.DictName = item[0];
                dict.Desc = item[1];
                mdUserDicts.add(dict);
            }
        }


        Random random = new Random();

        // Picks three distinct indexes by redrawing on a clash; this ends because the pool has at
        // least three entries. The indexes differ, but two entries can still carry the same text,
        // for example a stored word that also appears among the built-in pairs.
        int number1 = random.nextInt(mdUserDicts.size());
        int number2 = random.nextInt(mdUserDicts.size());
        int number3 = random.nextInt(mdUserDicts.size());

        while (number2 == number1) {
            number2 = random.nextInt(mdUserDicts.size());
        }

        while (number3 == number1 || number3 == number2) {
            number3 = random.nextInt(mdUserDicts.size());
        }

        ArrayList<String> dicts = new ArrayList<String>();

        // A selectType of 0 returns three meanings, and any other value returns three words. The
        // correct answer is not added here.
        if (selectType == 0) {
            dicts.add(mdUserDicts.get(number1).Desc);
            dicts.add(mdUserDicts.get(number2).Desc);
            dicts.add(mdUserDicts.get(number3).Desc);
        } else {
            dicts.add(mdUserDicts.get(number1).DictName);
            dicts.add(mdUserDicts.get(number2).DictName);
            dicts.add(mdUserDicts.get(number3).DictName);
        }

        return dicts;
    }

    /**
     * 更新练习结果
     *
     * @param dictName 单词名称
     */
    public void UpdateUserDictSelectRight(String dictName) {

        // Stamping PracticeTime drops the word from getNeedPracticeUserDict and counts it as
        // finished in getTodayPracticeProgress for the rest of today.
        String date = TimeUtils.getDateTimeString(TimeUtils.getToday(), "yyyy-MM-dd HH:mm:ss");

        db.execSQL("Update UserDict set PracticeTime=?,PracticeCount=PracticeCount+1 where DictName = ? ",
                new Object[]{date, dictName});
    }

    /**
     * 更新练习结果
     *
     * @param dictName 单词名称
     */
    public void UpdateUserDictSelectError(String dictName) {

        String date = TimeUtils.getDateTimeString(TimeUtils.getToday(), "yyyy-MM-dd HH:mm:ss");

        // Only the counters change here. PracticeTime is left as it was, so the word stays
        // eligible for practice again today.
        db.execSQL("Update UserDict set PracticeCount=PracticeCount+1,ErrorCount=ErrorCount+1 where DictName = ? ",
                new Object[]{dictName});

    }


    public void clearNotebook(String noteId) {
        // Removes every word in the notebook; no other table is touched here.
        db.delete("UserDict", "NoteId=?", new String[]{noteId});
    }

    /**
     * 删除字典
     *
     * @param dictName 单词
     */
    public void deleteUserDict(String dictName) {
        // Deletes every row with this name, in all notebooks.
        db.delete("UserDict", "DictName=?", new String[]{dictName});
    }

    /**
     * 修改笔记本
     *
     * @param dictName 单词名称
     * @param noteId   笔记本
     */
    public void updateNoteBook(String dictName, String noteId) {

        ContentValues cv = new ContentValues();
        cv.put("NoteId", noteId);
        // Moves each row with this name to the given notebook and changes nothing else; UpdateTime
        // is not stamped.
        db.update("UserDict", cv, "DictName=?", new String[]{dictName});
    }

    /**
     * 修改释义
     *
     * @param dictName 单词名称
     */
    public void updateDesc(String dictName, String desc) {

        ContentValues cv = new ContentValues();
        // Filling Desc makes the word visible to the queries that require a non-empty Desc (today
        // counts, practice and distractors), and setting "" hides it again.
        cv.put("Desc", desc);
        db.update("UserDict", cv, "DictName=?", new String[]{dictName});
    }
}
