/*
 * Hosts the bottom-navigation shell and starts two background jobs when it is created. onCreate
 * connects the BottomNavigationView to the NavController and turns off the action bar show/hide
 * animation on every destination change. It then calls checkUpdate and startSynchroThread.
 * checkUpdate fetches a text file whose first line is an APK link, compares the version in its
 * file name with the installed one using compareVersion, and offers a download and install. The
 * sync thread pushes local data every 30 seconds and pulls server data every 300 seconds through
 * the shared SynchroServer until the activity is destroyed.
 */
package com.norbero;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norbero.bases.BaseActivity;
import com.norbero.commom.AppConfig;
import com.norbero.commom.AppUtils;
import com.norbero.commom.FileUtils;
import com.norbero.commom.LogUtils;
import com.norbero.commom.SynchroServer;
import com.norbero.commom.ThreadUtils;
import com.norbero.dialogs.FileDownloadDialog;
import com.norbero.dialogs.MyAlertDialog;
import com.norbero.interfaces.EventCallBack;
import com.norbero.interfaces.HttpCallBack;
import com.xuexiang.xui.utils.StatusBarUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MainActivity extends BaseActivity {
    /**
     * Created in startSynchroThread and afterwards used only from the sync thread.
     */
    SynchroServer synchroServer=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.translucent(this);
        StatusBarUtils.setStatusBarDarkMode(this);
        setContentView(R.layout.activity_main);
        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_notifications)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(navView, navController);
        // The animation is switched off again on every destination change, not just once.
        navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
                disableABCShowHideAnimation(getSupportActionBar());
            }
        });
        checkUpdate();
        startSynchroThread();
    }
    //关闭动画效果
    public static void disableABCShowHideAnimation(ActionBar actionBar) {
        try {
            // First tries a setShowHideAnimationEnabled method on the action bar's own class. Any
            // failure, including a null action bar, drops into the field-based route below.
            Method method = actionBar.getClass().getDeclaredMethod("setShowHideAnimationEnabled", boolean.class);
            method.invoke(actionBar, false);
        } catch (Exception e) {
            try {
                // Reads the wrapped mActionBar from the superclass, clears its animation flag and
                // drops any current show animation. If these fields are missing, the inner catch
                // leaves the bar as it was.
                Field mActionBarField = actionBar.getClass().getSuperclass().getDeclaredField("mActionBar");
                mActionBarField.setAccessible(true);
                Object mActionBar = mActionBarField.get(actionBar);
                Field mShowHideAnimationEnabledField = mActionBar.getClass().getDeclaredField("mShowHideAnimationEnabled");
                mShowHideAnimationEnabledField.setAccessible(true);
                mShowHideAnimationEnabledField.set(mActionBar, false);
                Field mCurrentShowAnimField = mActionBar.getClass().getDeclaredField("mCurrentShowAnim");
                mCurrentShowAnimField.setAccessible(true);
                mCurrentShowAnimField.set(mActionBar, null);
            } catch (Exception ex) {
            }
        }
    }


    @Override
    public void onBackPressed() {
        //按返回键时回到桌面，而不是退出
        Intent i = new Intent(Intent.ACTION_MAIN);
        // Opening the home screen sends the task to the background instead of finishing this
        // activity, so Back does not destroy it or stop the sync loop.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

    void checkUpdate()
    {
        //读取一个配置文件
        String updateFile="https://www.appupdate.example/apkupdate.txt";
        httpGet(updateFile, new HttpCallBack() {
            @Override
            public void onSuccuss(Object data) {
                LogUtils.debug("checkUpdate",data.toString());
                //把读取的文本内容按\n分隔符进行分组，得到数组,第一项为apk下载网址（文件名即版本号），其后为说明文字
                String[] contents=data.toString().split("\n");
                // The first line is taken as the APK URL, and every later line is treated as
                // release notes.
                String firstLine=contents[0];//取第一项apk网址
                // The version comes from the file name. For a link ending in /3.1.apk, the part
                // after the last slash is 3.1.apk, and removing apk leaves 3.1. whose trailing dot
                // adds no segment when compareVersion splits it.
                int index=firstLine.lastIndexOf("/");
                String newVerion;
                // A line with no slash (index -1) uses the whole line as the name.
                if (index>0)
                   newVerion=firstLine.substring(index+1).replace("apk","");
                else
                   newVerion=firstLine.replace("apk","");
                //取当前版本号
                String verion=AppConfig.getAppVersionName(MainActivity.this);
                //如果服务器上版本号大于当前版本号，证明要更新；安装包只从 https 地址下载
                if (compareVersion(newVerion,verion)>0 && firstLine.trim().startsWith("https://"))
                {
                    // The lines after the first are joined back with newlines to form the dialog
                    // message.
                    StringBuffer sb=new StringBuffer();
                    for(int i=1;i<contents.length;i++)
                    {
                        sb.append(contents[i]+"\n");
                    }
                    // The callback runs when the user confirms. The APK is then downloaded to an
                    // Apk path under the app cache, and the finished File goes to installApk.
                    MyAlertDialog.showDialog(MainActivity.this,sb.toString(),new EventCallBack(){
                        @Override
                        public void onCallBack(Object data) {
                            String SaveFullPath= FileUtils.getAppCachePath(MainActivity.this)+"/"+"Apk";
                            FileDownloadDialog.downloadFile(MainActivity.this, firstLine.trim(), SaveFullPath, new EventCallBack() {
                                @Override
                                public void onCallBack(Object data) {
                                    File file=(File)data;
                                    LogUtils.debug("下载完成",file.getAbsolutePath());
                                    AppUtils.installApk(MainActivity.this,file);
                                }
                            });
                        }
                    }).setTitle("发现新版本");
                }
            }
            // A failed update check is ignored and nothing is shown.
            @Override
            public void onError(String msg) {

            }
        });
    }

    //按各段数字逐段比较版本号，如 3.1 大于 3.0.12
    static int compareVersion(String a, String b)
    {
        // Missing trailing segments count as 0, so 3.0 and 3.0.0 compare equal. Only the sign of
        // the result matters, e.g. 2.10 vs 2.9 gives 10-9=1. A segment that is not a whole number
        // makes Integer.valueOf throw NumberFormatException.
        String[] as=a.trim().split("\\."), bs=b.trim().split("\\.");
        for (int i=0;i<Math.max(as.length,bs.length);i++)
        {
            int diff=(i<as.length?Integer.valueOf(as[i]):0)-(i<bs.length?Integer.valueOf(bs[i]):0);
            if (diff!=0)
                return diff;
        }
        return 0;
    }

    void startSynchroThread()
    {
        //启动一个同步线程
        synchroServer=new SynchroServer(this, mHandler);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int DefualtTimeSpan=1;
                int SynchroUpTimeSpan=DefualtTimeSpan;
                int SynchroDownTimeSpan=DefualtTimeSpan;//同步计时，达到间隔时进行更新
                // The loop ends once isDestroyed reports true, and each pass sleeps about one
                // second.
                while (!isDestroyed()) {
                    try {
                        ThreadUtils.sleep(1000);
                        // The counters start at 1 and rise before each test. The first push
                        // therefore comes after 29 ticks and then every 30, and the first pull
                        // after 299 ticks and then every 300.
                        SynchroUpTimeSpan += 1;
                        if (SynchroUpTimeSpan%30==0) {//30秒上传一次数据
                            LogUtils.debug("准备同步上传数据");
                            int num= synchroServer.pushClientData();
                            LogUtils.debug("本次同步" + num + "条数据");
                        }
                        SynchroDownTimeSpan+=1;
                        if (SynchroDownTimeSpan%300==0) {//5分钟自动更新一次数据
                            synchroServer.pullServerData();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }).start();
    }

}
