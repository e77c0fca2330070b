package com.norbero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void freshStartPreparesDataAndOpensLogin() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = waitForStart(loading);

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        File dir = loading.getExternalFilesDir(null);
        for (String name : new String[]{"resource.db", "norbero.db", "image_share.png", "right.mp3", "failed.wav"}) {
            assertTrue(name, new File(dir, name).length() > 0);
        }
        assertTrue(!new File(dir, "english_resource.zip").exists());
    }
}
