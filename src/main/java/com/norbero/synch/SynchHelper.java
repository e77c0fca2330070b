/*
 * Gathers word lists from three other apps' local data on the device and returns only the words
 * the user has not saved yet. Each reader (getBaiCiZanData, getMomoData, getBuBeiDanCiData)
 * produces a raw list of strings. The matching getSynch method loads every saved UserWord through
 * UserWordDAL, builds a lookup of their Word values and keeps the source words missing from it.
 * The class holds no state, and the methods differ in how failures surface: some return an empty
 * list, one throws.
 */
package com.norbero.synch;

import android.content.Context;
import android.database.Cursor;

import com.norbero.commom.AppUtils;
import com.norbero.commom.FileUtils;
import com.norbero.dao.BaseDAL;
import com.norbero.interfaces.IDataReader;
import com.norbero.spirit.dao.UserWordDAL;
import com.norbero.spirit4.model.UserWord;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SynchHelper {
    /**
     * Reads two SQLite files in another app's folder on external storage in two passes: topic ids
     * from one database, then the words for those ids from a second. A missing folder or a first
     * database that cannot be opened gives an empty list; failing to open the second one throws
     * instead.
     */
    private static ArrayList<String> getBaiCiZanData(Context context) throws Exception {
        final ArrayList<String> listDict = new ArrayList<String>();
        File dfPath = new File(FileUtils.getSdCardPath() + "/Android/data/com.jiongji.andriod.card/files/baicizhan");
        if (dfPath.exists() == false) {
            return listDict;
        }
        BaseDAL bcz = null;
        try {
            bcz = new BaseDAL(dfPath.getAbsolutePath() + "/baicizhantopicproblem.db");
        } catch (Exception e) {
            return listDict;
        }
        // The first query finds every table whose name starts with the given prefix, and each one
        // becomes a select joined with union all, so they are read as one result; tables t1 and t2
        // give select * from t1 union all select * from t2.
        final StringBuilder builder = new StringBuilder();
        String sql = "SELECT name FROM sqlite_master WHERE type='table' and name like 'ts_learn_offline_dotopic_sync_ids%' ";
        bcz.excuteSql(sql, null, new IDataReader() {
            @Override
            public void onRead(Cursor cursor) {
                String tableName = cursor.getString(0);
                if (builder.length() > 0) {
                    builder.append(" union all \n");
                }
                builder.append(" select * from " + tableName + " \n");
            }
        });
        // Collects the first column of every row of that union as a comma-separated list, e.g.
        // 12,15,40, which becomes the IN list of the word query below.
        final StringBuffer bufferTopicId = new StringBuffer();
        bcz.excuteSql(builder.toString(), null, new IDataReader() {
            @Override
            public void onRead(Cursor cursor) {
                if (bufferTopicId.length() > 0) {
                    bufferTopicId.append(",");
                }
                bufferTopicId.append(cursor.getString(0));
            }
        });

        sql = "Select word from dict_bcz where topic_id In(" + bufferTopicId.toString() + ") ";

        // openDb switches the same BaseDAL to lookup.db, so the word query runs there; the two id
        // passes above must run before this switch because they read the first database.
        try {
            //lookdb
            bcz.openDb(dfPath.getAbsolutePath() + "/lookup.db");
        } catch (Exception e) {
            throw new Exception("打开lookdb失败");
        }
        bcz.excuteSql(sql, null, new IDataReader() {
            @Override
            public void onRead(Cursor cursor) {
                String word = cursor.getString(0);
                listDict.add(word);
            }
        });
        bcz.close();
        return listDict;
    }


    public static ArrayList<String> getMomoData(Context context) throws Exception {
        // The database file sits in another app's private directory, so it is first copied to
        // /sdcard through a root shell command and only the copy is opened; if opening the copy
        // throws, an empty list is returned.
        String cpCmd = "cp /data/data/com.maimemo.android.momo/databases/maimemo.v3_8_10.db /sdcard/maimemo.v3_8_10.db";
        AppUtils.RootCommand(cpCmd);
        final ArrayList<String> listDict = new ArrayList<String>();
        BaseDAL momo = null;
        try {
            momo = new BaseDAL("/sdcard/maimemo.v3_8_10.db");
        } catch (Exception e) {
            return listDict;
        }
        // Joins each DSR_TB row to VOC_TB through dsr_new_voc_id and returns the vocabulary text,
        // one word per matching row.
        String sql = "Select VOC.vc_vocabulary From DSR_TB DSR\n" +
                "\tInner Join VOC_TB VOC ON VOC.vc_id = DSR.dsr_new_voc_id ";
        momo.excuteSql(sql, null, new IDataReader() {
            @Override
            public void onRead(Cursor cursor) {
                String word = cursor.getString(0);
                listDict.add(word);
            }
        });
        momo.close();
        return listDict;
    }

    /**
     * Takes words from file names rather than a database: each file in the US speech folder, or
     * the UK one when the US folder is missing, gives one word with ".mp3" removed, so apple.mp3
     * becomes apple. Every occurrence of .mp3 in a name is removed, not just the ending. Any
     * exception, including one from a null file listing, gives an empty list.
     */
    private static ArrayList<String> getBuBeiDanCiData(Context context){
        try {
            File dfPath = new File(FileUtils.getSdCardPath() + "/Android/data/cn.com.langeasy.LangEasyLexis/files/speeches/US/US-speech/");
            if (dfPath.exists() == false) {
                 dfPath = new File(FileUtils.getSdCardPath() + "/Android/data/cn.com.langeasy.LangEasyLexis/files/speeches/UK/UK-speech/");
                if (dfPath.exists() == false) {
                    return new ArrayList<String>();
                }
            }
            File[] files = dfPath.listFiles();
            ArrayList<String> listDict = new ArrayList<String>();
            for (File file : files) {
                listDict.add(file.getName().replace(".mp3", ""));
            }
            return listDict;
        }catch (Exception e){
            return new ArrayList<String>();
        }
    }

    /**
     * Keeps each word from getBaiCiZanData that matches no saved UserWord's Word; matching is
     * exact and case-sensitive. Duplicates in the source are kept, so saved {apple, book} and
     * source [apple, cat, cat] give [cat, cat]. Exceptions from the reader reach the caller.
     */
    public static ArrayList<String> getSynchBaicizanData(Context context) throws Exception {
        UserWordDAL userWordDAL=new UserWordDAL(context);
        ArrayList<UserWord> word4Dal=userWordDAL.getAllUserWordList();
        // The map serves only as a set of saved words; its values are never read, and the
        // containsKey check keeps the first entry for a repeated word.
        HashMap<String,String> words=new HashMap<String, String>();
        for (UserWord item:word4Dal){
            if(words.containsKey(item.Word)==false) {
                words.put(item.Word, "");
            }
        }
        ArrayList<String> newWords=new ArrayList<String>();
        ArrayList<String> words4Baicizhan=getBaiCiZanData(context);
        for (String item:words4Baicizhan){
            if(words.containsKey(item)==false) {
                newWords.add(item);
            }
        }
        return newWords;
    }

    /**
     * Same filtering over getBuBeiDanCiData; that reader swallows its own errors, so this method
     * declares no checked exception, and an empty source yields an empty result.
     */
    public static ArrayList<String> getSynchBubeiDanciData(Context context){
        UserWordDAL userWordDAL=new UserWordDAL(context);
        ArrayList<UserWord> word4Dal=userWordDAL.getAllUserWordList();
        HashMap<String,String> words=new HashMap<String, String>();
        for (UserWord item:word4Dal){
            if(words.containsKey(item.Word)==false) {
                words.put(item.Word, "");
            }
        }
        ArrayList<String> newWords=new ArrayList<String>();
        ArrayList<String> words4Bubeidanci=getBuBeiDanCiData(context);
        for (String item:words4Bubeidanci){
            if(words.containsKey(item)==false) {
                newWords.add(item);
            }
        }
        return newWords;
    }
    /**
     * Same filtering over getMomoData, but any exception, from the DAL or the reader, is caught
     * and becomes an empty list, so callers see a failure the same way as having no new words.
     */
    public static ArrayList<String> getSynchMomoData(Context context){
        try {
            UserWordDAL userWordDAL=new UserWordDAL(context);
            ArrayList<UserWord> word4Dal=userWordDAL.getAllUserWordList();
            HashMap<String,String> words=new HashMap<String, String>();
            for (UserWord item:word4Dal){
                if(words.containsKey(item.Word)==false) {
                    words.put(item.Word, "");
                }
            }
            ArrayList<String> newWords=new ArrayList<String>();
            ArrayList<String> words4Momo=getMomoData(context);
            for (String item:words4Momo){
                if(words.containsKey(item)==false) {
                    newWords.add(item);
                }
            }
            return newWords;
        }catch (Exception e){
            return new ArrayList<String>();
        }
    }
}
