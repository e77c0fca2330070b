/*
 * Static helpers over Android system services: find a running service, check overlay and storage
 * permissions and accessibility enablement, read orientation, request a permission, launch the
 * installer for an apk, match build fields against two markers, and run a command through su. The
 * methods are independent and keep no state.
 */
package com.norbero.commom;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.DataOutputStream;
import java.io.File;
import java.util.List;

public class AppUtils {

    //服务是否在运行，className 为服务类全名
    public static boolean isRunService(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system will report; entries are
        // matched on the full class name.
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : list) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    //是否有悬浮窗权限
    public static boolean checkAlertWindowsPermission(Context context) {
        // Below API 23 there is no runtime overlay check, so the method reports true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    //安装 apk
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.norbero.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets this start from a context that is not an Activity, such as a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    //无障碍服务是否已开启
    public static boolean isAccessibilitySettingsOn(Context context, Class<?> serviceClass) {
        // The global accessibility switch must read 1 before the per-service list is checked; a
        // missing setting reads as 0.
        int enabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        if (enabled != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (services == null) {
            return false;
        }
        ComponentName target = new ComponentName(context, serviceClass);
        // The setting holds flattened component names joined by colons, like a/.B:c/.D; each entry
        // is unflattened and compared with the component built from serviceClass.
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(services);
        while (splitter.hasNext()) {
            if (target.equals(ComponentName.unflattenFromString(splitter.next()))) {
                return true;
            }
        }
        return false;
    }

    //屏幕方向：0 竖屏，1 横屏
    public static int getScreenOrientation(Context context) {
        // Any orientation other than landscape, including undefined, maps to 0.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 1;
        }
        return 0;
    }

    //是否有读存储权限
    public static boolean checkStorageReadRight(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    //申请权限，结果回到 activity 的 onRequestPermissionsResult
    public static void requireRight(Activity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    //是否雷电模拟器
    public static boolean isLeiDianEmulator() {
        // Joins manufacturer, brand, model and product in lower case, so either marker found in
        // any of the four fields gives true.
        String info = (Build.MANUFACTURER + "|" + Build.BRAND + "|" + Build.MODEL + "|" + Build.PRODUCT).toLowerCase();
        return info.contains("leidian") || info.contains("ldplayer");
    }

    //以 root 身份执行命令，成功返回 true
    public static boolean RootCommand(String command) {
        Process process = null;
        try {
            // Starts a su shell and feeds the command and then exit on its stdin; true means su
            // exited with status 0, and any exception, such as su being absent, gives false.
            process = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(command + "\n");
            os.writeBytes("exit\n");
            os.flush();
            os.close();
            return process.waitFor() == 0;
        } catch (Exception e) {
            return false;
        } finally {
            // The finally block destroys the process on every path, success or failure.
            if (process != null) {
                process.destroy();
            }
        }
    }
}
