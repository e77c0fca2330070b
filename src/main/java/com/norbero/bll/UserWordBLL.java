/*
 * Applies vocabulary rules: it adds words to notebooks, marks them as known, records reviews with
 * the next one scheduled, and fetches words to study. Each method builds its DAOs from the given
 * Context and works through them directly. A notebook's ReviewPlan JSON and MaxReviewCount drive
 * the cycle: reviewWord moves a word's ReviewCount up one step and queues the next ReviewPlan row.
 * The similar methods instead jump ReviewCount to the maximum and finish pending reviews, and
 * updated words get a fresh SynchVersion timestamp.
 */
package com.norbero.bll;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.norbero.commom.DateTime;
import com.norbero.commom.StringUtils;
import com.norbero.data.ResultEntity;
import com.norbero.spirit.dao.LearnPlanResultDAL;
import com.norbero.spirit.dao.MyNoteBookDAL;
import com.norbero.spirit.dao.ReviewPlanDAL;
import com.norbero.spirit.dao.UserWordDAL;
import com.norbero.spirit4.model.LearnPlanResult;
import com.norbero.spirit4.model.MyNoteBook;
import com.norbero.spirit4.model.ReviewPlan;
import com.norbero.spirit4.model.UserWord;
import com.norbero.spirit4.model.WordLibraryItem;

import java.util.ArrayList;
import java.util.UUID;

public class UserWordBLL {

    /**
     * noteId must be non-null, and an empty id selects the default notebook. With no notebook the
     * result is not ok and carries an error message. A word absent from the notebook is added
     * (ok), and one present but never reviewed (ReviewCount 0) gets its first review through
     * reviewWord. A word reviewed before returns the entity with neither msg nor isOk set.
     */
    public static ResultEntity addUserWord(Context context, String word, String noteId) {
        ResultEntity resultEntity = new ResultEntity();
        MyNoteBookDAL myNoteBookDAL = new MyNoteBookDAL(context);
        UserWordDAL userWordDAL = new UserWordDAL(context);
        MyNoteBook noteBook;
        if (!noteId.equals(""))
            noteBook = myNoteBookDAL.getModel(noteId);
        else
            noteBook = myNoteBookDAL.getDefaultNoteBook();
        if (noteBook == null) {
            resultEntity.msg = "没有创建弹幕池!";
            return resultEntity;
        }

        UserWord userWord = userWordDAL.getUserWordByWord(word, noteBook.NoteId);
        if (userWord == null) {
            userWordDAL.addWord(word, noteBook);
            resultEntity.isOk = true;
            resultEntity.msg = String.format("%s 已添加到 %s", word, noteBook.NoteName);
            return resultEntity;
        }

        if (userWord.ReviewCount == 0) {
            resultEntity.msg = reviewWord(context, userWord.UserWordId);
            resultEntity.isOk = true;
        }
        return resultEntity;
    }

    /**
     * Uses the default notebook when noteBook is null. When a library item is given, it also logs
     * a LearnPlanResult for that item's plan and word, stamped with the current time.
     */
    public static String addWordToDefaultNote(Context context, String word, MyNoteBook noteBook, WordLibraryItem wordLibraryItem) {
        MyNoteBookDAL myNoteBookDAL = new MyNoteBookDAL(context);
        UserWordDAL userWordDAL = new UserWordDAL(context);
        LearnPlanResultDAL learnPlanResultDAL = new LearnPlanResultDAL(context);
        if (noteBook == null) {
            noteBook = myNoteBookDAL.getDefaultNoteBook();
        }
        if (noteBook == null)
            return "没有默认单词本!";
        userWordDAL.addWord(word, noteBook);
        if (wordLibraryItem != null) {
            LearnPlanResult learnPlanResult = new LearnPlanResult();
            learnPlanResult.CreateTime = DateTime.now().toString("yyyy-MM-dd HH:mm:ss");
            learnPlanResult.PlanId = wordLibraryItem.PlanId;
            learnPlanResult.ResultId = UUID.randomUUID().toString();
            learnPlanResult.SynchVersion = DateTime.getTimestamp();
            learnPlanResult.Word = wordLibraryItem.Word;
            learnPlanResult.WordId = wordLibraryItem.WordId;
            learnPlanResultDAL.addModel(learnPlanResult);
        }
        return word + " 已添加到单词本";
    }

    /**
     * Marks the word as known: ReviewCount jumps to the notebook's MaxReviewCount and pending
     * reviews are finished. The lookup is by word text alone, across notebooks, and it returns
     * null with no changes when the word or its notebook is not found.
     */
    public static UserWord setUserWordSimilar(Context context, String word) {
        UserWordDAL userWordDAL = new UserWordDAL(context);
        MyNoteBookDAL myNoteBookDAL = new MyNoteBookDAL(context);
        ReviewPlanDAL reviewPlanDAL = new ReviewPlanDAL(context);
        UserWord userWord = userWordDAL.getUserWordByWord(word);
        if (userWord == null)
            return null;
        MyNoteBook myNoteBook = myNoteBookDAL.getModel(userWord.NoteId);
        if (myNoteBook == null)
            return null;
        userWord.ReviewCount = myNoteBook.MaxReviewCount;
        userWord.SynchVersion = DateTime.getTimestamp();
        userWordDAL.update(userWord);
        reviewPlanDAL.reviewFinish(userWord.UserWordId);
        return userWord;
    }

    /**
     * Same as setUserWordSimilar, except that it looks the word up by id and also fills in a
     * missing AddTime.
     */
    public static UserWord setWordSimilar(Context context, String userWordId) {
        UserWordDAL userWordDAL = new UserWordDAL(context);
        MyNoteBookDAL myNoteBookDAL = new MyNoteBookDAL(context);
        ReviewPlanDAL reviewPlanDAL = new ReviewPlanDAL(context);
        UserWord userWord = userWordDAL.getUserWordById(userWordId);
        if (userWord == null)
            return null;
        MyNoteBook myNoteBook = myNoteBookDAL.getModel(userWord.NoteId);
        if (myNoteBook == null)
            return null;
        userWord.ReviewCount = myNoteBook.MaxReviewCount;
        userWord.SynchVersion = DateTime.getTimestamp();
        if (StringUtils.isEmptyOrNull(userWord.AddTime)) {
            userWord.AddTime = DateTime.now().toString("yyyy-MM-dd HH:mm:ss");
            userWordDAL.updateAddTime(userWordId, userWord.AddTime);
        }
        userWordDAL.update(userWord);
        reviewPlanDAL.reviewFinish(userWord.UserWordId);

        return userWord;

    }

    //复习单词
    public static String reviewWord(Context context, String userWordId) {
        UserWordDAL userWordDAL = new UserWordDAL(context);
        ReviewPlanDAL reviewPlanDAL = new ReviewPlanDAL(context);
        MyNoteBookDAL myNoteBookDAL = new MyNoteBookDAL(context);
        UserWord userWord = userWordDAL.getUserWordById(userWordId);
        MyNoteBook myNoteBook = myNoteBookDAL.getModel(userWord.NoteId);
        String text = userWord.Word + " 复习完成 ";
        try {
            // ReviewPlan is a JSON array of steps with Day, Hour and Minute, indexed by the word's
            // current ReviewCount.
            JSONArray reviewPlan = JSONArray.parseArray(myNoteBook.ReviewPlan);
            // 先结束未完成的复习，再安排下一次
            reviewPlanDAL.reviewLatelyFinish(userWord.UserWordId);
            // Schedules only while ReviewCount is below the last index. With 5 steps, counts 0 to
            // 3 queue steps 0 to 3, and from count 4 on no review is queued, though the count
            // still rises.
            if (reviewPlan.size() - 1 > userWord.ReviewCount) {
                int day = reviewPlan.getJSONObject(userWord.ReviewCount).getInteger("Day");
                int hour = reviewPlan.getJSONObject(userWord.ReviewCount).getInteger("Hour");
                int minute = reviewPlan.getJSONObject(userWord.ReviewCount).getInteger("Minute");
                // Zero parts are left out: Day 1, Hour 0 and Minute 30 give "下次复习 1天30分钟后".
                text += "下次复习 ";
                if (day > 0)
                    text += day + "天";
                if (hour > 0)
                    text += hour + "小时";
                if (minute > 0)
                    text += minute + "分钟";
                text += "后";
                ReviewPlan model = new ReviewPlan();
                model.CreateTime = DateTime.now().toString();
                model.NoteId = userWord.NoteId;
                model.Result = 0;
                model.ReviewId = UUID.randomUUID().toString();
                // The next review is due at the current time plus this step's offset.
                model.ReviewTime = DateTime.now().addTime(day, hour, minute).toString();
                model.ReviewType = 0;
                model.SynchVersion = DateTime.getTimestamp();
                model.UserWordId = userWord.UserWordId;
                model.Word = userWord.Word;
                reviewPlanDAL.addReviewPlan(model);
            }

            // The count rises whether or not a next review was queued.
            userWord.ReviewCount = userWord.ReviewCount + 1;
            userWord.SynchVersion = DateTime.getTimestamp();
            if (StringUtils.isEmptyOrNull(userWord.AddTime)) {
                userWord.AddTime = DateTime.now().toString("yyyy-MM-dd HH:mm:ss");
                userWordDAL.updateAddTime(userWordId, userWord.AddTime);
            }
            userWordDAL.update(userWord);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return text;
    }

    //获取一组单词
    public static ArrayList<UserWord> getLearnWord(Context context, MyNoteBook myNoteBook, Integer pageSize) {
        UserWordDAL userWordDAL = new UserWordDAL(context);
        ArrayList<UserWord> arrayList;
        if (myNoteBook.ReviewSeq > 0) {

            if (myNoteBook.ReviewSeq == 1)
                arrayList = userWordDAL.getRandomLearnUserWord(myNoteBook.NoteId, pageSize);
            else if (myNoteBook.ReviewSeq == 2)
                arrayList = userWordDAL.getLearnUserWord(myNoteBook.NoteId, pageSize, myNoteBook.ReviewSeq);
            else if (myNoteBook.ReviewSeq == 3)
                arrayList = userWordDAL.getLearnUserWord(myNoteBook.NoteId, pageSize, myNoteBook.ReviewSeq);
            else arrayList = userWordDAL.getLearnUserWord(myNoteBook.NoteId, pageSize, myNoteBook.ReviewSeq);
        } else
            arrayList = userWordDAL.getLearnUserWord(myNoteBook.NoteId, pageSize, myNoteBook.ReviewSeq);
        return arrayList;
    }
}
