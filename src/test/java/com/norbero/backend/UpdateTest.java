package com.norbero.backend;

import static org.junit.Assert.assertEquals;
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
        waitUntil("the update check", 20, () -> logged("checkUpdate"));
        assertNull(ShadowDialog.getLatestDialog());
        closeMain(main);

        StubServers.backend.setApkVersion("3.0.2");
        try {
            main = openMain(restart());
            Dialog offer = waitForDialog(null);
            assertEquals("发现新版本", text(offer, R.id.dialog_alert_lb_title));
            assertTrue(text(offer, R.id.dialog_alert_lb_message).startsWith("新版本 3.0.2\n"));
            offer.findViewById(R.id.dialog_input_noteinfo_bntOK).performClick();

            // FileDownloadDialog 下载完成后交给 AppUtils.installApk
            Intent install = waitForStart(main.get());
            File apk = new File(FileUtils.getAppCachePath(main.get()), "Apk/3.0.2.apk");
            assertTrue(apk.length() > 0);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content://com.norbero.fileprovider/files/Apk/3.0.2.apk", install.getData().toString());
        } finally {
            StubServers.backend.setApkVersion("3.0.1");
        }
        closeMain(main);
    }
}
