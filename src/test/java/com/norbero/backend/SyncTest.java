/*
 * Tests SynchroServer against the StubServers backend in both directions. The first test uploads
 * one device's notebooks. It then wipes the local login and database so the app behaves like a new
 * device, signs in again and checks that the server's rows arrive. Finally it deletes one row on
 * the server and checks that the next launch removes it locally. The second test covers a push
 * that fails on an unreachable host and is sent again later, and a pulled row with a non-numeric
 * ReviewSeq that must leave local data unchanged and post SYNCH_CALLBACK_ERROR.
 */
package com.norbero.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import com.norbero.AppTestBase;
import com.norbero.LoginActivity;
import com.norbero.MainActivity;
import com.norbero.R;
import com.norbero.commom.AppConfig;
import com.norbero.commom.DateTime;
import com.norbero.commom.GZipUtils;
import com.norbero.commom.MyHttpClient;
import com.norbero.commom.SynchroServer;
import com.norbero.spirit.dao.MyNoteBookDAL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Collections;

/**
 * Two-way sync through SynchroServer: a device's rows reach the server, the server's rows reach a fresh device.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends AppTestBase {

    @Test
    public void deviceRowsReachServerAndServerRowsAndDeletesReachFreshDevice() throws Exception {
        String name = "sync" + System.nanoTime();
        ActivityController<MainActivity> main = signUp(name);
        // This is the default notebook made at registration; its id is checked later on the new
        // device. The timed wait below allows 45 seconds, which is one 30-second sync cycle plus
        // 15 seconds of slack, for the log to report that one row was uploaded.
        String first = new MyNoteBookDAL(main.get()).getNotebookList().get(0).NoteId;
        // 同步线程每 30 秒上传一次：注册时建的默认弹幕池
        waitUntil("the 30 s push", 45, () -> logged("本次同步1条数据"));

        // 首页的同步按钮：先拉再推
        String second = addNoteBook(main.get(), "第二个").NoteId;
        main.get().findViewById(R.id.my_home_data_synch).performClick();
        // The upload count is 1 because the timed sync has already sent the first notebook, so
        // only the second notebook is left to upload.
        waitForToast("本次上传1条数据，下载0条数据");
        closeMain(main);

        // 换一台新设备：没有登录信息，也没有本地数据
        Context context = main.get();
        AppConfig.writeKey(context, AppConfig.KEY_USERINFO, "");
        AppConfig.writeKey(context, AppConfig.KEY_USERCONFIG, "");
        for (File f : context.getExternalFilesDir(null).listFiles((dir, n) -> n.startsWith("norbero.db"))) {
            assertTrue(f.delete());
        }
        LoginActivity login = openLogin();
        fillLogin(login, name, PASSWORD, "");
        login.findViewById(R.id.bt_login_submit).performClick();
        main = reachMain(login);
        MyNoteBookDAL dal = new MyNoteBookDAL(main.get());
        assertNotNull(dal.getModel(first));
        assertNotNull(dal.getModel(second));

        // 服务端删除（与 BaseActivity.deleteServerObject 相同的调用），下次启动时本机也删掉
        JSONObject delete = new JSONObject();
        delete.put("userId", signedInUser().userInfo.userId);
        delete.put("tableName", "SP_NoteBook");
        delete.put("key", second);
        // The test only requires the reply to be a JSONObject before it goes on to check the
        // effect of the delete on the device.
        assertTrue(MyHttpClient.postExcute("SynchroAPI.DeleteObject", delete) instanceof JSONObject);
        closeMain(main);
        // The deletion only reaches the device at the next launch, so main is closed and the app
        // restarted before the table is read again.
        main = openMain(restart());
        dal = new MyNoteBookDAL(main.get());
        assertNull(dal.getModel(second));
        assertNotNull(dal.getModel(first));
        closeMain(main);
    }

    @Test
    public void failedPushIsSentAgainAndBadPulledRowChangesNothing() throws Exception {
        ActivityController<MainActivity> main = signUp("syncerr" + System.nanoTime());
        closeMain(main);
        Context context = main.get();
        String noteId = addNoteBook(context, "离线时建的").NoteId;

        // 服务器连不上：这次没有上传，下次上传时再发
        String backend = System.getProperty("norbero.host.www.wordlookup.example");
        // The old host value was saved on the line above so it can be restored. Loopback port 1
        // refuses the connection, and pushClientData then reports 0 rows.
        System.setProperty("norbero.host.www.wordlookup.example", "http://127.0.0.1:1");
        assertEquals(0, new SynchroServer(context, null).pushClientData());
        System.setProperty("norbero.host.www.wordlookup.example", backend);
        // The failed push sent nothing, so the notebook added offline is still pending. This
        // second push must therefore return a positive count and carry noteId to the server.
        assertTrue(new SynchroServer(context, null).pushClientData() > 0);
        assertTrue(pullServerData("SP_NoteBook").contains(noteId));

        // 服务端的一行坏数据（ReviewSeq 不是数字）：导入整个回滚，本机的弹幕池还在，同步报错
        MyNoteBookDAL dal = new MyNoteBookDAL(context);
        // The local row is turned into a fastjson map, its ReviewSeq is made non-numeric, and its
        // SynchVersion is set 100 above the current timestamp, so the row comes back as a server
        // change to import.
        com.alibaba.fastjson.JSONObject row = (com.alibaba.fastjson.JSONObject) JSON.toJSON(dal.getModel(noteId));
        row.put("ReviewSeq", "abc");
        row.put("SynchVersion", DateTime.getTimestamp() + 100);
        com.alibaba.fastjson.JSONObject table = new com.alibaba.fastjson.JSONObject();
        table.put("tableName", "SP_NoteBook");
        table.put("listData", Collections.singletonList(row));
        JSONObject push = new JSONObject();
        push.put("userId", signedInUser().userInfo.userId);
        // The payload has the same shape as a client push: a list of tables, each with tableName
        // and listData, serialised to JSON and compressed with compressCShape into strData.
        push.put("strData", GZipUtils.compressCShape(JSON.toJSONString(Collections.singletonList(table))));
        assertTrue(MyHttpClient.postExcute("SynchroAPI.PushClientData", push) instanceof JSONObject);
        // SynchroServer posts its result to a Handler on the main looper. The failed import must
        // leave an error message queued there and report 0 rows.
        Handler handler = new Handler(Looper.getMainLooper());
        assertEquals(0, new SynchroServer(context, handler).pullServerData());
        assertTrue(handler.hasMessages(SynchroServer.SYNCH_CALLBACK_ERROR));
        assertEquals("离线时建的", dal.getModel(noteId).NoteName);
    }
}
