package com.norbero.backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.norbero.AppTestBase;
import com.norbero.LoadingActivity;
import com.norbero.LoginActivity;
import com.norbero.MainActivity;
import com.norbero.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Walks the app's own start: LoadingActivity, the login screen's views, and the activity each one starts.
 */
public abstract class BackendTestSupport extends AppTestBase {
    static final String PASSWORD = "secret1";

    /** Sets up the activity that the started intent names, after checking its class. */
    static <T extends Activity> ActivityController<T> follow(Intent next, Class<T> expected) {
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** Starts the app; without a signed-in user LoadingActivity opens the login screen. */
    static LoginActivity openLogin() throws InterruptedException {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        return follow(waitForStart(loading), LoginActivity.class).get();
    }

    /** Starts the app again: the stored token signs in and LoadingActivity opens the main screen. */
    static ActivityController<MainActivity> restart() throws InterruptedException {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        return follow(waitForStart(loading), MainActivity.class);
    }

    /** Types into the login screen's fields. */
    static void fill(LoginActivity login, String name, String password, String nickName) {
        ((TextView) login.findViewById(R.id.et_login_username)).setText(name);
        ((TextView) login.findViewById(R.id.et_login_pwd)).setText(password);
        ((TextView) login.findViewById(R.id.et_login_nickname)).setText(nickName);
    }

    /** Touches the link that switches between sign-in and register mode. */
    static void toggleRegister(LoginActivity login) {
        login.findViewById(R.id.activity_login_lb_gotoreg)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** After a successful sign-in the login screen opens LoadingActivity, which opens the main screen. */
    static ActivityController<MainActivity> reachMain(LoginActivity login) throws InterruptedException {
        LoadingActivity loading = follow(waitForStart(login), LoadingActivity.class).get();
        return follow(waitForStart(loading), MainActivity.class);
    }

    /** A fresh start that registers the user through the login screen and signs in to the main screen. */
    static ActivityController<MainActivity> signUp(String name) throws InterruptedException {
        LoginActivity login = openLogin();
        toggleRegister(login);
        fill(login, name, PASSWORD, "Nick " + name);
        login.findViewById(R.id.activity_login_bnt_reg).performClick();
        return reachMain(login);
    }

    /** Stops the main screen so that its sync thread ends. */
    static void close(ActivityController<MainActivity> main) {
        main.pause().stop().destroy();
    }

    static void waitUntil(String what, int seconds, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < seconds * 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what + "; latest toast: " + ShadowToast.getTextOfLatestToast());
    }

    static void waitForToast(String text) throws InterruptedException {
        waitUntil("toast " + text, 20, () -> ShadowToast.showedToast(text));
    }

    /** Waits for a dialog shown after the given one (null: any) and returns it. */
    static Dialog waitForDialog(Dialog before) throws InterruptedException {
        waitUntil("a dialog", 20, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Whether the app's LogUtils.debug wrote a line starting with the text. */
    static boolean logged(String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NorbeRoDebug")) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
