/*
 * Returns the app-specific external files directory, which can be null when shared storage is
 * unavailable, and the absolute path of primary external storage.
 */
package com.norbero.commom;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    //应用外部文件目录（资源库、数据库、声音文件都在这里）
    public static File getAppCachePath(Context context) {
        return context.getExternalFilesDir(null);
    }

    //SD 卡根目录，结尾不带 /
    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
