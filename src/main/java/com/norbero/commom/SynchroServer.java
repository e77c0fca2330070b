/*
 * Two-way synchronisation of seven user tables between the local database and a server API, with
 * each table handled by its own DAL in the same pattern. pullServerData collects each local
 * table's highest synch version, posts it, decompresses the reply, passes each table's rows to
 * that DAL's ImportData and records the server's version per table in the cached version mapping.
 * pushClientData reads that mapping, asks each DAL for the user's rows past the recorded version,
 * advances the mapping to the last row's SynchVersion and posts everything in one compressed
 * request. Both read the user entity and the mapping from DictCache. Push only visits tables the
 * mapping already holds, so a pull normally comes first.
 */
package com.norbero.commom;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.norbero.dao.NorbeRoDAL;
import com.norbero.entity.UserEntity;
import com.norbero.spirit.dao.LearnPlanDAL;
import com.norbero.spirit.dao.LearnPlanResultDAL;
import com.norbero.spirit.dao.MyNoteBookDAL;
import com.norbero.spirit.dao.ReviewPlanDAL;
import com.norbero.spirit.dao.UserWordDAL;
import com.norbero.spirit.dao.WordLibraryDAL;
import com.norbero.spirit.dao.WordLibraryItemDAL;
import com.norbero.spirit4.model.LearnPlan;
import com.norbero.spirit4.model.LearnPlanResult;
import com.norbero.spirit4.model.MyNoteBook;
import com.norbero.spirit4.model.ReviewPlan;
import com.norbero.spirit4.model.UserWord;
import com.norbero.spirit4.model.WordLibrary;
import com.norbero.spirit4.model.WordLibraryItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SynchroServer {
    /**
     * The Message.what that pullServerData sends to the Handler after a failed call, so receivers
     * compare incoming messages against this value.
     */
    public static int SYNCH_CALLBACK_ERROR = 0x3001;

    /**
     * Passed to every DAL constructor, so each table's reads and writes use this context.
     */
    Context cxt = null;
    /**
     * Optional: when null, a pull failure shows only as the 0 return value.
     */
    Handler mHandler = null;

    public SynchroServer(Context context, Handler mHandler) {
        cxt = context;
        this.mHandler = mHandler;
    }

    /**
     * Asks the server for rows newer than each local table's highest synch version, imports them,
     * and records the version the server reports for each table. Returns the number of rows
     * received. Returns 0 after an error reply or any exception thrown inside the try; both are
     * sent to mHandler as SYNCH_CALLBACK_ERROR.
     */
    public int pullServerData() {
        // Used only to read each local table's highest stored synch version for the request.
        NorbeRoDAL databaseDAL = new NorbeRoDAL(cxt);
        // A missing user entity or mapping throws only inside the try below, so pull turns it into
        // a 0 result and an error message.
        UserEntity userEntity = (UserEntity) DictCache.getInstance().get("KEY_USERENTITY");
        HashMap<String, Integer> versionMapping = (HashMap<String, Integer>) DictCache.getInstance().get("KEY_SYNCH_VERSION_MAPPING");
        // Local table names carry no prefix, while the server names carry an "SP_" prefix. For
        // example, NoteBook with a highest version of 12 yields
        // {'tableName':'SP_NoteBook',SynchVersion:12}. The single-quoted and unquoted keys rely on
        // fastjson's lenient parsing. This runs before the try, so a failure here reaches the
        // caller instead of the Handler.
        JSONArray tableVersion = JSONArray.parseArray("[" + String.format("{'tableName':'%s',SynchVersion:%s}", "SP_NoteBook", databaseDAL.getTableMaxSynchVersion("NoteBook")) + ","
                + String.format("{'tableName':'%s',SynchVersion:%s}", "SP_LearnPlan", databaseDAL.getTableMaxSynchVersion("LearnPlan")) + ","
                + String.format("{'tableName':'%s',SynchVersion:%s}", "SP_LearnPlanResult", databaseDAL.getTableMaxSynchVersion("LearnPlanResult")) + ","
                + String.format("{'tableName':'%s',SynchVersion:%s}", "SP_ReviewPlan", databaseDAL.getTableMaxSynchVersion("ReviewPlan")) + ","
                + String.format("{'tableName':'%s',SynchVersion:%s}", "SP_UserWord", databaseDAL.getTableMaxSynchVersion("UserWord")) + ","
                + String.format("{'tableName':'%s',SynchVersion:%s}", "SP_WordLibrary", databaseDAL.getTableMaxSynchVersion("WordLibrary")) + ","
                + String.format("{'tableName':'%s',SynchVersion:%s}", "SP_WordLibraryItem", databaseDAL.getTableMaxSynchVersion("WordLibraryItem")) + "]");
        try {
            JSONObject params = new JSONObject();
            params.put("userId", userEntity.userInfo.userId);
            // The version list is sent as a JSON string, not as a nested array.
            params.put("strTable", tableVersion.toString());
            Object resultData = MyHttpClient.postExcute("SynchroAPI.PullServerData", params);
            if (resultData.getClass().equals(String.class)) {
                if (mHandler != null)
                {
                    mHandler.sendEmptyMessage(SYNCH_CALLBACK_ERROR);
                }
                return 0;
            }
            JSONObject oJsonObject = (JSONObject) resultData;
            // strData holds a compressed JSON array in which each element has table, listData and
            // version. GZipUtils.uncompressCShape turns it back into text before parsing.
            String sGzipData = oJsonObject.getString("strData");
            JSONArray oCollections = JSONArray.parseArray(GZipUtils.uncompressCShape(sGzipData));
            int iTotal = 0;
            for (int j = 0; j < oCollections.size(); j++) {
                com.alibaba.fastjson.JSONObject oJsonData = oCollections.getJSONObject(j);
                String sTableName = oJsonData.getString("table");
                if (!versionMapping.containsKey(sTableName))
                    versionMapping.put(sTableName, 0);
                Integer iNewVersion;
                // Rows are counted before the switch, so rows of a table name with no case still
                // count toward the total even though nothing imports them.
                iTotal += oJsonData.getJSONArray("listData").size();

                switch (sTableName) {
                    case "SP_NoteBook":
                        JSONArray MyNoteBooks = oJsonData.getJSONArray("listData");
                        MyNoteBookDAL myNoteBookDAL = new MyNoteBookDAL(cxt);
                        myNoteBookDAL.ImportData(MyNoteBooks);
                        iNewVersion = oJsonData.getInteger("version");
                        break;
                    case "SP_LearnPlan":
                        JSONArray learnPlans = oJsonData.getJSONArray("listData");
                        LearnPlanDAL learnPlanDAL = new LearnPlanDAL(cxt);
                        learnPlanDAL.ImportData(learnPlans);
                        iNewVersion = oJsonData.getInteger("version");
                        break;
                    case "SP_LearnPlanResult":
                        JSONArray learnPlanResults = oJsonData.getJSONArray("listData");
                        LearnPlanResultDAL learnPlanResultDAL = new LearnPlanResultDAL(cxt);
                        learnPlanResultDAL.ImportData(learnPlanResults);
                        iNewVersion = oJsonData.getInteger("version");
                        break;
                    case "SP_ReviewPlan":
                        JSONArray reviewPlans = oJsonData.getJSONArray("listData");
                        ReviewPlanDAL reviewPlanDAL = new ReviewPlanDAL(cxt);
                        reviewPlanDAL.ImportData(reviewPlans);
                        iNewVersion = oJsonData.getInteger("version");
                        break;
                    case "SP_UserWord":
                        JSONArray userWords = oJsonData.getJSONArray("listData");
                        UserWordDAL userWordDAL = new UserWordDAL(cxt);
                        userWordDAL.ImportData(userWords);
                        iNewVersion = oJsonData.getInteger("version");
                        break;
                    case "SP_WordLibrary":
                        JSONArray wordLibraries = oJsonData.getJSONArray("listData");
                        WordLibraryDAL wordLibraryDAL = new WordLibraryDAL(cxt);
                        wordLibraryDAL.ImportData(wordLibraries);
                        iNewVersion = oJsonData.getInteger("version");
                        break;
                    case "SP_WordLibraryItem":
                        JSONArray wordLibraryItems = oJsonData.getJSONArray("listData");
                        WordLibraryItemDAL wordLibraryItemDAL = new WordLibraryItemDAL(cxt);
                        wordLibraryItemDAL.ImportData(wordLibraryItems);
                        iNewVersion = oJsonData.getInteger("version");
                        break;
                    default:
                        // An unrecognised table is recorded with version 0.
                        iNewVersion = 0;
                }

                versionMapping.remove(sTableName);
                // The server's version is stored here, so the next push only looks for local rows
                // past what the server reported.
                versionMapping.put(sTableName, iNewVersion);
            }

            // Stores the mapping back under the same key, where pushClientData reads it.
            DictCache.getInstance().put("KEY_SYNCH_VERSION_MAPPING", versionMapping);
            return iTotal;
        } catch (Exception exx) {
            exx.printStackTrace();
            if (mHandler != null)
            {
                mHandler.sendEmptyMessage(SYNCH_CALLBACK_ERROR);
            }
            return 0;
        }
    }

    /**
     * Sends the current user's local rows changed since each table's recorded version,
     * gzip-compressed in a single request. Only tables already present in the mapping are pushed,
     * so it must hold their names beforehand. Returns the number of rows sent, or 0 when there is
     * nothing to send or the post fails; after a failure the recorded versions are put back, so the
     * same rows go with the next push.
     */
    public int pushClientData() {
        UserEntity userEntity = (UserEntity) DictCache.getInstance().get("KEY_USERENTITY");
        HashMap<String, Integer> mapping = (HashMap<String, Integer>) DictCache.getInstance().get("KEY_SYNCH_VERSION_MAPPING");
        // This copy is taken before any table's version moves, so a failed post can put every
        // table back as it was.
        HashMap<String, Integer> mappingBefore = new HashMap<>(mapping);
        JSONArray jsonData = new JSONArray();
        // The keys are copied to an array first because the loop removes and re-puts entries, and
        // iterating the live keySet while doing so would throw ConcurrentModificationException.
        Object[] tables = mapping.keySet().toArray();
        String sTableName;
        int iTotal = 0;
        for (Object table : tables) {
            sTableName = table.toString();
            int iSynchVersion = mapping.get(sTableName);
            // Names with no case add nothing, so their rows are never pushed.
            switch (sTableName) {
                case "SP_NoteBook":
                    MyNoteBookDAL myNoteBookDAL = new MyNoteBookDAL(cxt);
                    // This runs outside the try, so a missing user entity or a DAL error reaches
                    // the caller directly.
                    ArrayList<MyNoteBook> myNoteBooks = myNoteBookDAL.getNeedPushData(iSynchVersion, userEntity.userInfo.userId);
                    iTotal += myNoteBooks.size();
                    if (myNoteBooks.size() > 0) {
                        com.alibaba.fastjson.JSONObject dataObject = new com.alibaba.fastjson.JSONObject();
                        dataObject.put("tableName", sTableName);
                        dataObject.put("listData", myNoteBooks);
                        jsonData.add(dataObject);
                        mapping.remove(sTableName);
                        // The new version comes from the last row in the list, which is the
                        // highest only when getNeedPushData returns rows ordered by SynchVersion.
                        // For example, rows 13, 14 and 15 pushed from a recorded 12 leave the
                        // mapping at 15.
                        mapping.put(sTableName, myNoteBooks.get(myNoteBooks.size() - 1).SynchVersion);
                    }
                    break;
                case "SP_LearnPlan":
                    LearnPlanDAL learnPlanDAL = new LearnPlanDAL(cxt);
                    ArrayList<LearnPlan> learnPlans = learnPlanDAL.getNeedPushData(iSynchVersion, userEntity.userInfo.userId);
                    iTotal += learnPlans.size();
                    if (learnPlans.size() > 0) {
                        com.alibaba.fastjson.JSONObject dataObject = new com.alibaba.fastjson.JSONObject();
                        dataObject.put("tableName", sTableName);
                        dataObject.put("listData", learnPlans);
                        jsonData.add(dataObject);
                        mapping.remove(sTableName);
                        mapping.put(sTableName, learnPlans.get(learnPlans.size() - 1).SynchVersion);
                    }
                    break;
                case "SP_LearnPlanResult":
                    LearnPlanResultDAL learnPlanResultDAL = new LearnPlanResultDAL(cxt);
                    ArrayList<LearnPlanResult> learnPlanResults = learnPlanResultDAL.getNeedPushData(iSynchVersion, userEntity.userInfo.userId);
                    iTotal += learnPlanResults.size();
                    if (learnPlanResults.size() > 0) {
                        com.alibaba.fastjson.JSONObject dataObject = new com.alibaba.fastjson.JSONObject();
                        dataObject.put("tableName", sTableName);
                        dataObject.put("listData", learnPlanResults);
                        jsonData.add(dataObject);
                        mapping.remove(sTableName);
                        mapping.put(sTableName, learnPlanResults.get(learnPlanResults.size() - 1).SynchVersion);
                    }
                    break;
                case "SP_ReviewPlan":
                    ReviewPlanDAL reviewPlanDAL = new ReviewPlanDAL(cxt);
                    ArrayList<ReviewPlan> reviewPlans = reviewPlanDAL.getNeedPushData(iSynchVersion, userEntity.userInfo.userId);
                    iTotal += reviewPlans.size();
                    if (reviewPlans.size() > 0) {
                        com.alibaba.fastjson.JSONObject dataObject = new com.alibaba.fastjson.JSONObject();
                        dataObject.put("tableName", sTableName);
                        dataObject.put("listData", reviewPlans);
                        jsonData.add(dataObject);
                        mapping.remove(sTableName);
                        mapping.put(sTableName, reviewPlans.get(reviewPlans.size() - 1).SynchVersion);
                    }
                    break;
                case "SP_UserWord":
                    UserWordDAL userWordDAL = new UserWordDAL(cxt);
                    ArrayList<UserWord> userWords = userWordDAL.getNeedPushData(iSynchVersion, userEntity.userInfo.userId);
                    iTotal += userWords.size();
                    if (userWords.size() > 0) {
                        com.alibaba.fastjson.JSONObject dataObject = new com.alibaba.fastjson.JSONObject();
                        dataObject.put("tableName", sTableName);
                        dataObject.put("listData", userWords);
                        jsonData.add(dataObject);
                        mapping.remove(sTableName);
                        mapping.put(sTableName, userWords.get(userWords.size() - 1).SynchVersion);
                    }
                    break;
                case "SP_WordLibrary":
                    WordLibraryDAL wordLibraryDAL = new WordLibraryDAL(cxt);
                    ArrayList<WordLibrary> wordLibraries = wordLibraryDAL.getNeedPushData(iSynchVersion, userEntity.userInfo.userId);
                    iTotal += wordLibraries.size();
                    if (wordLibraries.size() > 0) {
                        com.alibaba.fastjson.JSONObject dataObject = new com.alibaba.fastjson.JSONObject();
                        dataObject.put("tableName", sTableName);
                        dataObject.put("listData", wordLibraries);
                        jsonData.add(dataObject);
                        mapping.remove(sTableName);
                        mapping.put(sTableName, wordLibraries.get(wordLibraries.size() - 1).SynchVersion);
                    }
                    break;
                case "SP_WordLibraryItem":
                    WordLibraryItemDAL wordLibraryItemDAL = new WordLibraryItemDAL(cxt);
                    ArrayList<WordLibraryItem> wordLibraryItems = wordLibraryItemDAL.getNeedPushData(iSynchVersion, userEntity.userInfo.userId);
                    iTotal += wordLibraryItems.size();
                    if (wordLibraryItems.size() > 0) {
                        com.alibaba.fastjson.JSONObject dataObject = new com.alibaba.fastjson.JSONObject();
                        dataObject.put("tableName", sTableName);
                        dataObject.put("listData", wordLibraryItems);
                        jsonData.add(dataObject);
                        mapping.remove(sTableName);
                        mapping.put(sTableName, wordLibraryItems.get(wordLibraryItems.size() - 1).SynchVersion);
                    }
                    break;
            }
        }
        // Nothing was found to send, so no request is made and the mapping is unchanged, because
        // versions only move when rows exist.
        if (jsonData.size() == 0)
            return 0;
        // The whole batch is compressed once, using the same strData field that pull reads from
        // the server.
        String sJsonData = GZipUtils.compressCShape(jsonData.toJSONString());
        try {
            JSONObject params = new JSONObject();
            params.put("userId", userEntity.userInfo.userId);
            params.put("strData", sJsonData);
            // A String reply is a failed call (network or server error), as in pullServerData.
            Object resultData = MyHttpClient.postExcute("SynchroAPI.PushClientData", params);
            if (resultData.getClass().equals(String.class)) {
                // Entries were only replaced and never dropped, so putAll from the copy reverts
                // every table's version.
                mapping.putAll(mappingBefore);
                return 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            mapping.putAll(mappingBefore);
            return 0;
        }
        // On success, the advanced versions stay in mapping.
        return iTotal;
    }
}
