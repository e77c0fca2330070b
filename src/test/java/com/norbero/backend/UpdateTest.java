/*
 * Checks MainActivity's update prompt against the apk version that StubServers.backend publishes.
 * When the versions are equal, only the check itself shows up in the log. When the published
 * version is newer, a dialog offers it, and accepting it downloads the apk into the app cache and
 * starts an install intent through the file provider. The finally block resets the published
 * version to 3.0.1 so later tests see no offer.
 */
package com.norbero.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.norbero.AppTestBase;
import com.norbero.MainActivity;
import com.norbero.R;
import com.norbero.commom.FileUtils;
import com.norbero.stubs.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * MainActivity's update check against apkupdate.txt on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTestBase {

    @Test
    public void onlyNewerVersionIsOfferedAndItsApkGoesToInstall() throws Exception {
        // 服务器上与本机同为 3.0.1：检查过，但什么也不提示
        ActivityController<MainActivity> main = signUp("upd" + System.nanoTime());
        // Allows 20 seconds for the check to be logged. After that, no dialog may have been shown
        // at all.
        waitUntil("the update check", 20, () -> logged("checkUpdate"));
        assertNull(ShadowDialog.getLatestDialog());
        closeMain(main);

        // 3.1 比 3.0.1 新（逐段比较版本号）；安装包地址为 https
        StubServers.backend.setApkVersion("3.1");
        try {
            main = openMain(restart());
            // The argument is the dialog that was already showing. Null means any new dialog is
            // accepted, because none has appeared on this run yet.
            Dialog offer = waitForDialog(null);
            assertEquals("发现新版本", text(offer, R.id.dialog_alert_lb_title));
            assertTrue(text(offer, R.id.dialog_alert_lb_message).startsWith("新版本 3.1\n"));
            offer.findViewById(R.id.dialog_input_noteinfo_bntOK).performClick();

            // FileDownloadDialog 下载完成后交给 AppUtils.installApk
            Intent install = waitForStart(main.get());
            // The download is stored as Apk/<version>.apk under the app cache path. The install
            // intent must point at that same relative path through the com.norbero.fileprovider
            // authority.
            File apk = new File(FileUtils.getAppCachePath(main.get()), "Apk/3.1.apk");
            assertTrue(apk.length() > 0);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content://com.norbero.fileprovider/files/Apk/3.1.apk", install.getData().toString());

            // 下载失败（服务器已没有该安装包）：下载框关闭并提示
            closeMain(main);
            Dialog shown = ShadowDialog.getLatestDialog();
            main = openMain(restart());
            offer = waitForDialog(shown);
            // The order matters here. Resetting the version after the offer is shown but before it
            // is accepted makes the 3.1 file unavailable when the download starts.
            StubServers.backend.setApkVersion("3.0.1");
            offer.findViewById(R.id.dialog_input_noteinfo_bntOK).performClick();
            // dialog() grabs the download dialog now, so the test can check it has closed once the
            // failure toast appears.
            Dialog download = dialog();
            waitForToast("下载失败");
            assertFalse(download.isShowing());
        } finally {
            StubServers.backend.setApkVersion("3.0.1");
        }
        closeMain(main);
    }
}
