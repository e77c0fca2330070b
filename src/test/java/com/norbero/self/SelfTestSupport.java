package com.norbero.self;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norbero.AppTestBase;
import com.norbero.LoadingActivity;
import com.norbero.LoginActivity;
import com.norbero.MainActivity;
import com.norbero.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * The way into the me tab as the app joins it (loading, register + sign in, main screen, bottom bar) and
 * the touches its rows and screens react to.
 */
abstract class SelfTestSupport extends AppTestBase {

    ActivityController<MainActivity> controller;

    @After
    public void closeMain() {
        // 结束 MainActivity 的同步线程
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** 从 LoadingActivity 起，注册并登录，再经 LoadingActivity 进入 MainActivity（同 MainHomeTest） */
    MainActivity startSignedIn() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, waitForStart(loading)).setup().get();
        login.findViewById(R.id.activity_login_lb_gotoreg)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ((EditText) login.findViewById(R.id.et_login_username)).setText("me" + System.nanoTime());
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("secret");
        ((EditText) login.findViewById(R.id.et_login_nickname)).setText("小红");
        login.findViewById(R.id.activity_login_bnt_reg).performClick();
        loading = Robolectric.buildActivity(LoadingActivity.class, waitForStart(login)).setup().get();
        controller = Robolectric.buildActivity(MainActivity.class, waitForStart(loading)).setup();
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    /** 点底部栏的“我的”，返回该页的视图 */
    static View meTab(MainActivity main) {
        main.findViewById(R.id.navigation_notifications).performClick();
        shadowOf(getMainLooper()).idle();
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment().getView();
    }

    /** 按下再抬起：本页的行与各页的按钮都在 ACTION_UP 时响应 */
    static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(getMainLooper()).idle();
    }

    /** 点 row，检查启动的页面并建起它 */
    static <T extends Activity> T open(Activity from, View row, Class<T> cls) {
        touch(row);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
