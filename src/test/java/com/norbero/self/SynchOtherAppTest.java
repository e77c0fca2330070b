/*
 * Drives the other-app import screen end to end for a signed-in user. It writes the other apps'
 * database and sound files itself, opens the screen from the me tab and grants storage permission
 * when asked. It then checks the per-app counts of words that are not yet local, lists one app's
 * words, imports them into a chosen notebook, and checks both the local notebook and the server
 * copy. The files must exist before the permission result, because that is when the screen reads
 * the counts. rows reads the word labels of a list and is reused by the list checks.
 */
package com.norbero.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.norbero.AppTestBase;
import com.norbero.MainActivity;
import com.norbero.R;
import com.norbero.activitys.commom.WordListActivity;
import com.norbero.activitys.percenter.SynchOtherAppActivity;
import com.norbero.bll.UserWordBLL;
import com.norbero.spirit.dao.UserWordDAL;
import com.norbero.spirit4.model.MyNoteBook;
import com.norbero.spirit4.model.UserWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Import from other apps (me tab, "同步其他App单词"). The other apps' files are made here at the paths
 * synch/SynchHelper reads, with made-up rows: no call of this app makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class SynchOtherAppTest extends AppTestBase {

    @Test
    public void countsNewWordsPerAppListsThemAndImportsIntoChosenNotebookThenPushes() throws Exception {
        // One local word, apple, is added before the files exist, so the counts below must leave
        // it out even though the first app's data holds it.
        MainActivity main = startSignedIn();
        UserWordBLL.addUserWord(main, "apple", "");
        MyNoteBook exam = addNoteBook(main, "考研词汇");
        makeOtherAppFiles();

        SynchOtherAppActivity synch = openByTouch(main, meTab(main).findViewById(R.id.user_list_menu_synch), SynchOtherAppActivity.class);
        // The notebook label shows its starting name until a notebook is picked further down.
        assertEquals("默认弹幕池", text(synch, R.id.soa_lb_notebookName));
        // 没有存储权限：先请用户授权，授权后重读
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("未授予存储空间访问权限，请先授权!", text(ask, R.id.dialog_alert_lb_message));
        ask.findViewById(R.id.dialog_input_noteinfo_bntOK).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(synch).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(synch.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ((TextView) synch.findViewById(R.id.soa_lb_momoNum)).setText("-");
        synch.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // 只数本地还没有的词：百词斩 bridge、candle（apple 已有），不背单词 candle、eagle
        assertEquals("2", text(synch, R.id.soa_lb_bczNum));
        // For the bcz count, the learned topic ids 101, 102 and 103 map to apple, bridge and
        // candle. Id 104 (dragon) was never learned and apple is local, which leaves 2. The other
        // count comes from the candle and eagle sound file names, which also gives 2.
        assertEquals("2", text(synch, R.id.soa_lb_bubeiNum));
        // 墨墨的数据库要用 root 命令复制出来，这里 su 复制不到：读不到词
        waitUntil("the momo count", 20, () -> "0".equals(text(synch, R.id.soa_lb_momoNum)));

        WordListActivity bcz = openByTouch(synch, synch.findViewById(R.id.soa_layout_bcz), WordListActivity.class);
        assertEquals("[bridge, candle]", rows(bcz.findViewById(R.id.rvls_listView)).toString());

        touch(synch.findViewById(R.id.soa_layout_select_note));
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "考研词汇"));
        assertEquals("考研词汇", text(synch, R.id.soa_lb_notebookName));

        synch.findViewById(R.id.soa_button_save).performClick();
        // The import adds three words, not four: candle is new in both apps but is imported once,
        // so the notebook holds bridge, candle and eagle.
        assertEquals("成功导入3个单词!", ShadowToast.getTextOfLatestToast());
        ArrayList<String> imported = new ArrayList<>();
        for (UserWord word : new UserWordDAL(synch).getUserWordListByNoteId(exam.NoteId)) {
            imported.add(word.Word);
        }
        // The list is sorted so that the check does not depend on the notebook's row order.
        Collections.sort(imported);
        assertEquals("[bridge, candle, eagle]", imported.toString());
        // 重读后都已是本地的词
        assertEquals("0", text(synch, R.id.soa_lb_bczNum));
        assertEquals("0", text(synch, R.id.soa_lb_bubeiNum));

        // The import is followed by a push to the server. The wait ends on the toast that reports
        // a successful sync, after which the server's user word data must hold each imported word
        // as a JSON Word field.
        waitUntil("the push", 20, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("本次成功同步"));
        String server = pullServerData("SP_UserWord");
        for (String word : imported) {
            assertTrue(word, server.contains("\"Word\":\"" + word + "\""));
        }

        // 雷电模拟器上有存储权限时打开：不放开本应用安装包的文件权限
        ShadowBuild.setManufacturer("LeiDian");
        SynchOtherAppActivity again = openByTouch(main, meTab(main).findViewById(R.id.user_list_menu_synch), SynchOtherAppActivity.class);
        // The installed package file of the reopened screen must not have gained write permission
        // for others.
        Path code = Paths.get(again.getPackageCodePath());
        assertFalse(Files.getPosixFilePermissions(code).contains(PosixFilePermission.OTHERS_WRITE));
    }

    /** 百词斩的两个库、不背单词的发音文件，放在 SynchHelper 读的位置 */
    static void makeOtherAppFiles() throws Exception {
        // mkdirs returns false for a folder that already exists, so these asserts also fail if the
        // paths are already there.
        File sd = Environment.getExternalStorageDirectory();
        File bcz = new File(sd, "Android/data/com.jiongji.andriod.card/files/baicizhan");
        assertTrue(bcz.mkdirs());
        // 学过的题目 id 分在几张同步表里；lookup.db 由题目 id 查单词
        SQLiteDatabase topics = SQLiteDatabase.openOrCreateDatabase(new File(bcz, "baicizhantopicproblem.db"), null);
        // The learned ids are spread over two tables, so the expected count of 2 needs both tables
        // read: table 1 alone gives only bridge.
        topics.execSQL("create table ts_learn_offline_dotopic_sync_ids_1 (topic_id integer, sync_time text)");
        topics.execSQL("create table ts_learn_offline_dotopic_sync_ids_2 (topic_id integer, sync_time text)");
        topics.execSQL("insert into ts_learn_offline_dotopic_sync_ids_1 values (101, ''), (102, '')");
        topics.execSQL("insert into ts_learn_offline_dotopic_sync_ids_2 values (103, '')");
        topics.close();
        SQLiteDatabase lookup = SQLiteDatabase.openOrCreateDatabase(new File(bcz, "lookup.db"), null);
        lookup.execSQL("create table dict_bcz (topic_id integer, word text)");
        lookup.execSQL("insert into dict_bcz values (101, 'apple'), (102, 'bridge'), (103, 'candle'), (104, 'dragon')");
        lookup.close();

        File speech = new File(sd, "Android/data/cn.com.langeasy.LangEasyLexis/files/speeches/US/US-speech");
        assertTrue(speech.mkdirs());
        // The files are empty, so the word can only come from the file name before .mp3.
        for (String word : new String[]{"candle", "eagle"}) {
            assertTrue(new File(speech, word + ".mp3").createNewFile());
        }
    }

    /**
     * Each row is built through the adapter with no recycled view, so a word is read for every
     * item whether or not the ListView has laid it out.
     */
    static ArrayList<String> rows(ListView list) {
        ArrayList<String> words = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            words.add(text(list.getAdapter().getView(i, null, list), R.id.lv_item_lb_review_word));
        }
        return words;
    }
}
