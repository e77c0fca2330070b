/*
 * Shows the startup screen and prepares what the app needs before it hands over to MainActivity or
 * LoginActivity. onCreate starts one worker thread that runs the steps in a fixed order: it copies
 * or downloads missing files, upgrades the database, loads recharge options, checks the saved
 * token, pulls server data, loads or creates the user config, caches base lists and deletes
 * orphaned rows. The worker never touches views itself. It posts messages to myHandler, which runs
 * on the main thread and either updates the status label or opens the next screen. Results reach
 * later screens through DictCache keys.
 */
package com.norbero;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.norbero.bll.NoteBookBLL;
import com.norbero.commom.AppConfig;
import com.norbero.commom.DateTime;
import com.norbero.commom.DictCache;
import com.norbero.commom.JsonSerializer;
import com.norbero.commom.LogUtils;
import com.norbero.commom.MediaPlayerEx;
import com.norbero.commom.MyHttpClient;
import com.norbero.commom.SynchroServer;
import com.norbero.commom.WebDAVUtils;
import com.norbero.commom.ZipUtils;
import com.norbero.dao.DatabaseUpdate;
import com.norbero.dao.NoteInfoDAL;
import com.norbero.dao.ReviewPlanDAL;
import com.norbero.entity.UserConfig;
import com.norbero.entity.UserEntity;
import com.norbero.interfaces.EventCallBack;
import com.norbero.spirit.dao.UserWordDAL;
import com.xuexiang.xui.utils.StatusBarUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("SpellCheckingInspection")
public class LoadingActivity extends Activity {
    /**
     * Message codes handled by myHandler: this one opens the next screen; WHAT_SET_STATUS_TEXT
     * carries a status string in msg.obj.
     */
    static final int WHAT_START_MAINACTIVITY = 0x1001;
    static final int WHAT_SET_STATUS_TEXT = 0x1002;
    Handler myHandler = null;
    TextView lbStatus = null;

    /**
     * 项目启动过程中要做的事
     * 1、检查各种运行所需文件是否准备完毕（声音文件、资源库、用户配置文件(不存在则创建)，用户扩展数据库升级）
     * 2、连接服务器获取运行配置数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.translucent(this);
        setContentView(R.layout.activity_loading);
        // The week value is only logged.
        int week = DateTime.now().getWeek();
        Log.d("NorbeRo", "week" + week);
        lbStatus = findViewById(R.id.loading_lb_status);
        // The handler must exist before the worker thread starts, because the thread posts to it
        // from its first step.
        InitHandle();
        new Thread(new Runnable() {
            @Override
            public void run() {
                //先检查所需数据是否已经存在
                CheckDictbookDataExist();
                // 数据库更新
                try {
                    // This runs after CheckDictbookDataExist, which copies norbero.db out of the
                    // raw resources when it is missing. Any exception here is ignored and startup
                    // carries on.
                    DatabaseUpdate dbup = new DatabaseUpdate(LoadingActivity.this);
                    // init and checkUpdate share one try, so a failure in init also skips
                    // checkUpdate.
                    dbup.init();
                    dbup.checkUpdate();
                } catch (Exception ignored) {
                }
                // 读取服务器最新配置数据
                initServerInfo();
                // 使用Token静默登陆，登陆失败则进入登陆页面
                if (!tryTokenLogin()) {
                    // 清除本地用户信息，startMainAcitivity 随之进入登陆页面
                    AppConfig.writeKey(LoadingActivity.this, AppConfig.KEY_USERINFO, "");
                    // Returning here skips data sync, config loading, base data and cleanup; those
                    // run only after a successful token check.
                    myHandler.sendEmptyMessage(WHAT_START_MAINACTIVITY);
                    return;
                }
                // 从服务端拉取数据进行同步
                checkDataSynch();
                // 读取用户本地设置，若没有，则赋予默认值
                UserConfig config = null;
                String usercinfig = AppConfig.readKey(LoadingActivity.this, AppConfig.KEY_USERCONFIG);
                // An empty stored value means no config was saved yet; this branch writes the
                // defaults back, so the next start takes the parse branch.
                if (usercinfig.equals("")) {
                    // 初始化默认设置
                    config = new UserConfig();
                    config.isNewDictEnable = true;
                    config.isReviewDictEnable = true;
                    config.isPracticeDictEnable = true;
                    config.newDictCount = 3;
                    config.reviewDictCount = 3;
                    config.practiceDictCount = 3;
                    config.rollerAlpha = 100;
                    config.rollerSpeed = 100;
                    config.runingMode = 0;
                    config.rollerSize = 100;
                    config.newDictEndSleep = 1;
                    config.reviewDictEndSleep = 1;
                    config.practiceDictEndSleep = 1;
                    config.newDictScreenStart = 0;
                    config.newDictScreenHeight = 50;
                    config.reviewDictScreenStart = 0;
                    config.reviewDictScreenHeight = 50;
                    config.practiceDictScreenStart = 0;
                    config.practiceDictScreenHeight = 50;
                    config.newdictTarget = 10; // 每日新词目标
                    AppConfig.writeKey(LoadingActivity.this, AppConfig.KEY_USERCONFIG, JsonSerializer.getJson(config));
                } else {
                    config = JsonSerializer.parseJson(UserConfig.class, usercinfig);
                    // A stored target of 0 is changed to 10 only in memory; the stored JSON keeps
                    // 0.
                    if (config.newdictTarget == 0){
                        config.newdictTarget = 10;
                    }
                }
                //将用配置写入缓存
                DictCache.getInstance().put("KEY_USERCONFIG", config);
                // 初始化播声器
                DictCache.getInstance().put("KEY_MEDIAPLAYER", new MediaPlayerEx());

                // 初始化基础数据
                initBasicData();
                //初始化完毕
                setStatusText("初始化完成");
                // 清理无效数据
                clearInvoidData();
                // 进入主页面
                myHandler.sendEmptyMessage(WHAT_START_MAINACTIVITY);
            }
        }).start();
    }

    /**
     * 初始化handler
     */
    void InitHandle() {
        // The Handler is created on the main thread without an explicit Looper, so it binds to the
        // main looper and handleMessage runs where views may be changed.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case WHAT_START_MAINACTIVITY:
                        startMainAcitivity();
                        break;
                    case WHAT_SET_STATUS_TEXT:
                        // msg.obj is the string passed to setStatusText.
                        lbStatus.setText(msg.obj.toString());
                        break;
                }
            }
        };
    }

    /**
     * 进入主页面
     */
    void startMainAcitivity() {
        // An empty KEY_USERINFO means no login: either the user never logged in, or the value was
        // cleared after a failed token check.
        String userinfo = AppConfig.readKey(this, AppConfig.KEY_USERINFO);
        // 若用户尚未登陆，进入登录页面
        if (userinfo.equals("")) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
            // Both branches call finish, so Back cannot return to the loading screen.
            finish();
            return;
        }
        // 将本地保存的用户信息转化成实体并写入缓存
        UserEntity entity = JsonSerializer.parseJson(UserEntity.class, userinfo);
        // The entity is parsed again from the stored JSON, which tryTokenLogin may have just
        // replaced with the server's version.
        DictCache.getInstance().put("KEY_USERENTITY", entity);
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }

    /**
     * 检查词典所需数据是否存在
     */
    void CheckDictbookDataExist() {
        // 1、检查资库表文件resource.db是否存在
        File dir = getExternalFilesDir(null);
        // All three files live in the app's external files directory, and each is created only if
        // it is missing, so later starts skip the work.
        File rdb = new File(dir.getAbsolutePath() + "/resource.db");
        File netdb = new File(dir.getAbsolutePath() + "/norbero.db");
        File share_image = new File(dir.getAbsolutePath() + "/image_share.png");
        if (!rdb.exists()) {
            setStatusText("正在下载资料...");
            // 下载资源包
            String zipfile = dir.getAbsolutePath() + "/english_resource.zip";
            // The callback receives a percentage; the format turns 45 into 正在下载资料(45%), where %%
            // prints a literal percent sign.
            WebDAVUtils.downloadFile(zipfile, "资料库/english_resource.zip", new EventCallBack() {
                @Override
                public void onCallBack(Object o) {
                    setStatusText(String.format("正在下载资料(%s%%)", o.toString()));
                }
            });
            // 解压资源包
            setStatusText("正在解压文件...");
            try {
                // The zip is deleted only after a successful unzip; on failure it stays and the
                // status shows the error.
                ZipUtils.upZipFile(new File(zipfile), dir.getAbsolutePath());
                new File(zipfile).delete();
            } catch (Exception e) {
                setStatusText("解压文件错误");
            }
        }
        if (!netdb.exists()) {
            setStatusText("写出数据文件...");
            // norbero.db is copied from a bundled raw resource, so this step needs no network.
            InputStream is = getResources().openRawResource(R.raw.norbero);
            try {
                OutputStream output = new FileOutputStream(netdb);
                // The copy uses 1 MiB chunks; read returns -1 at end of stream, and each pass
                // writes only the i bytes actually read.
                byte buffer[] = new byte[1024 * 1024];
                int i = 0;
                while ((i = is.read(buffer, 0, buffer.length)) != -1) {
                    output.write(buffer, 0, i);
                }
                output.flush();
                output.close();
                is.close();
                // Waits two seconds after the copy before going on.
                Thread.sleep(2000);
            } catch (Exception e) {
                // 写出失败时删除不完整的文件，下次启动重新写出
                netdb.delete();
            }
        }
        if (!share_image.exists()) {
            // The same copy is used for the share image; a failure here is ignored and sets no
            // status text.
            InputStream is = getResources().openRawResource(R.raw.image_share);
            try {
                OutputStream output = new FileOutputStream(share_image);
                byte buffer[] = new byte[1024 * 1024];
                int i = 0;
                while ((i = is.read(buffer, 0, buffer.length)) != -1) {
                    output.write(buffer, 0, i);
                }
                output.flush();
                output.close();
                is.close();
            } catch (Exception e) {

            }
        }

        // 释放声音文件
        checkUnpackFile("right.mp3",R.raw.right);
        checkUnpackFile("failed.wav",R.raw.failed);
    }

    /**
     * 检查要解压的文件是否存在，如果不存在，则释放出来
     * @param filename 释放到外部文件目录中的文件名
     * @param resId 对应的raw资源id
     */
    void checkUnpackFile(String filename,int resId){
        File dir = getExternalFilesDir(null);
        File mp3 = new File(dir.getAbsolutePath() + "/"+filename);
        // An existing file is never overwritten, so a changed raw resource is not extracted again
        // while the old file is present.
        if (!mp3.exists()) {
            InputStream is = getResources().openRawResource(resId);
            try {
                OutputStream output = new FileOutputStream(mp3);
                byte buffer[] = new byte[1024 * 1024];
                int i = 0;
                while ((i = is.read(buffer, 0, buffer.length)) != -1) {
                    output.write(buffer, 0, i);
                }
                output.flush();
                output.close();
                is.close();
            } catch (Exception ignored) {
                // A partial file is deleted on failure, so the next start sees it missing and
                // tries again.
                mp3.delete();
            }
        }
    }

    /**
     * 以消息的形式改变页面上的提示文字
     *
     * @param statusText 描述文字
     */
    void setStatusText(String statusText) {
        // Posting lets the worker thread change lbStatus, because handleMessage runs on the main
        // thread.
        Message msg = new Message();
        msg.what = WHAT_SET_STATUS_TEXT;
        msg.obj = statusText;
        myHandler.sendMessage(msg);
    }

    /**
     * 初始访问服务端接口获取最新配置数据
     */
    void initServerInfo() {
        try {
            setStatusText("正在加载数据...");
            // 获取充值金额配置
            Object rs = MyHttpClient.postExcute("RechargeAPI.GetRechargeOption", new JSONObject());
            // Only an exact JSONObject result is used; null or any other type leaves
            // KEY_RECHARGE_OPTION unset.
            if (rs != null && rs.getClass().equals(JSONObject.class)) {
                JSONObject jo = (JSONObject) (rs);
                // The Config field holds JSON as a string, so it is parsed a second time before
                // options is read.
                JSONObject joConfig = new JSONObject(jo.getString("Config"));
                JSONArray options = joConfig.getJSONArray("options");
                //将充值配置写入缓存
                DictCache.getInstance().put("KEY_RECHARGE_OPTION", options);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 尝试使用Token登陆
     */
    boolean tryTokenLogin() {
        try {
            String userinfo = AppConfig.readKey(this, AppConfig.KEY_USERINFO);
            // 若用户尚未登陆
            if (userinfo.equals("")) {
                return false;
            }
            UserEntity entity = JsonSerializer.parseJson(UserEntity.class, userinfo);
            JSONObject data = new JSONObject();
            data.put("token", entity.userInfo.token);
            // 使用token尝试登陆
            Object result = MyHttpClient.postExcute("User.TokenCheck", data);
            // Only an exact JSONObject response refreshes local data; a null or other result still
            // reaches return true, so a saved user counts as logged in even without a usable
            // reply.
            if (result != null && result.getClass().equals(JSONObject.class)) {
                JSONObject jo = (JSONObject) result;
                // 处理弹屏池中已经不存在的句子
                JSONArray ja = jo.getJSONArray("listRollerPool");
                // Collects the NoteId of each pool entry the server returns; if there are none,
                // clearRollerPool is not called.
                ArrayList<String> existsid = new ArrayList<>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject myobject = ja.getJSONObject(i);
                    existsid.add(myobject.getString("NoteId"));
                }
                if (existsid.size() > 0) {
                    NoteBookBLL.clearRollerPool(this, existsid);
                }
                // 服务端返回的数据含有最新的用户信息，直接更新到本地
                AppConfig.writeKey(this, AppConfig.KEY_USERINFO, jo.toString());
                LogUtils.debug("刷新登陆", "成功");
            }
            // 将用户信息实体写入缓存
            DictCache.getInstance().put("KEY_USERENTITY", entity);
            return true;
        } catch (Exception ex) {
            //忽略错误
        }
        // Reached when parsing, reading the token or handling the response throws; the caller then
        // sends the user to login.
        return false;
    }

    /**
     * 重置同步版本映射，并从服务端拉取数据
     */
    void checkDataSynch() {
        // A fresh empty mapping replaces any earlier one in the cache before the pull, so each
        // start begins with no version entries.
        HashMap versionmaping = new HashMap<>();
        DictCache.getInstance().put("KEY_SYNCH_VERSION_MAPPING", versionmaping);
        try {
            setStatusText("正在同步数据...");
            SynchroServer wss = new SynchroServer(this, myHandler);
            wss.pullServerData();
        } catch (Exception ex) {
            setStatusText("同步数据错误!");
        }
    }

    /**
     * 清理垃圾数据
     */
    void clearInvoidData() {
        // All deletes share one try, so an error stops the deletes after it.
        try {
            UserWordDAL dal = new UserWordDAL(this);
            // 清理复习计划中无效的数据
            String invoidreviewpaln = "" +
                    "delete from ReviewPlan where UserWordId In(\n" +
                    "\t                    SELECT UserWordId FROM UserWord as UW\n" +
                    "\t                    Left Join NoteBook as NB On NB.NoteId=UW.NoteId\n" +
                    "\t                    where NB.NoteId is NULL\n" +
                    "                    )";
            // This first pass removes review plans of words whose note is gone; it must run before
            // the UserWord delete, because after that the join finds no such words.
            dal.excuteSql(invoidreviewpaln);
            String ininvoiduserword = "" +
                    "delete from UserWord where UserWordId In(\n" +
                    "\t            SELECT UserWordId FROM UserWord as UW\n" +
                    "\t            Left Join NoteBook as NB On NB.NoteId=UW.NoteId\n" +
                    "\t            where NB.NoteId is NULL\n" +
                    "            )";
            // Example: note 7 is deleted, word 12 still points to it and plan 40 uses word 12; the
            // first pass removed plan 40 and this pass removes word 12.
            dal.excuteSql(ininvoiduserword);
            String invoidw = "" +
                    "delete from ReviewPlan where ReviewId In(\n" +
                    "\t                SELECT ReviewId from ReviewPlan as RP\n" +
                    "\t                Left Join UserWord as UW ON UW.UserWordId=RP.UserWordId\n" +
                    "\t                where UW.UserWordId is Null\n" +
                    "                )";
            // The last pass removes plans whose word no longer exists at all, whatever removed
            // that word.
            dal.excuteSql(invoidw);
        } catch (Exception ignored) {
        }
    }

    /**
     * Caches the review plan list and the note info list; it runs after sync, so both read the
     * pulled data.
     */
    void initBasicData() {
        DictCache.getInstance().put("KEY_REVIEW_PLANLIST", new ReviewPlanDAL(this).getReviewPlanList());
        DictCache.getInstance().put("KEY_LIST_NOTEINFO", new NoteInfoDAL(this).getNoteInfoList());
    }
}
