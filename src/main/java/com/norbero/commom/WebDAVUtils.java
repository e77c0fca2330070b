/*
 * Downloads one file from a WebDAV server into a local path using the Sardine client, reporting
 * integer percentage progress through an optional callback. It returns false when the remote path
 * is missing, has no listing or raises an IOException, and returns true once the stream is fully
 * copied.
 */
package com.norbero.commom;

import com.norbero.interfaces.EventCallBack;
import com.thegrizzlylabs.sardineandroid.DavResource;
import com.thegrizzlylabs.sardineandroid.Sardine;
import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class WebDAVUtils {
    /**
     * A fixed base URL and account are used for every request, and webFilePath is appended to the
     * base.
     */
    static String server = "https://dav.jianguoyun.com/dav/";
    static String userName = "user@mail.example";
    static String sign = "YOUR_WEBDAV_APP_PASSWORD";

    public static boolean downloadFile(String toFilePath, String webFilePath, EventCallBack callBack) {
        Sardine sardine = new OkHttpSardine();
        sardine.setCredentials(userName, sign);
        File dataFile = new File(toFilePath);
        // The local file is emptied before the remote file is checked, so a false result can still
        // leave an empty file at toFilePath.
        if (dataFile.exists()) {
            dataFile.delete();
        }
        try {
            dataFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            if (sardine.exists(server + webFilePath)) {
                List<DavResource> resources = sardine.list(server + webFilePath);
                DavResource rs = null;
                // The first listing entry supplies the content length used for progress.
                if (resources.size() > 0)
                    rs = resources.get(0);
                if (rs == null)
                    return false;

                long fileSize = rs.getContentLength();
                long total = 0;
                int nowIndex = 0;
                InputStream inputStream = sardine.get(server + webFilePath);
                OutputStream outputStream = null;
                outputStream = new FileOutputStream(dataFile);
                // get此inputStream，便能取出檔案內容
                int read = 0;
                // Data is copied in 1 MiB chunks, and each chunk is flushed as soon as it is
                // written.
                final byte[] bytes = new byte[1024 * 1024];
                while ((read = inputStream.read(bytes)) > 0) {
                    total += read;
                    // 從inputStream讀取檔案內容, 利用outputStream存到目標路徑的檔案
                    outputStream.write(bytes, 0, read);
                    outputStream.flush();
                    // For example, after 5 MiB of a 20 MiB file this gives 25. The callback fires
                    // only when the whole-number percentage changes, so it runs at most once per
                    // percent.
                    int newIndex = (int) (((float) total / fileSize) * 100);
                    if (newIndex != nowIndex) {
                        nowIndex = newIndex;
                        if (callBack != null) {
                            callBack.onCallBack(nowIndex);
                        }
                    }
                }
                outputStream.close();
                inputStream.close();
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
