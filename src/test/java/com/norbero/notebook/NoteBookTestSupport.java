package com.norbero.notebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norbero.AppTestBase;
import com.norbero.LoadingActivity;
import com.norbero.LoginActivity;
import com.norbero.MainActivity;
import com.norbero.R;
import com.norbero.fragments.notebook.NoteBookFragment;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

/**
 * The way into the notebook tab as the app joins it (loading, register + sign in, main screen, bottom
 * bar), and the touches the notebook screens react to.
 */
abstract class NoteBookTestSupport extends AppTestBase {

    /** Starts the app, registers and signs in a new user and returns the main screen. */
    static MainActivity signIn() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        LoginActivity login = next(loading, LoginActivity.class);
        touch(login.findViewById(R.id.activity_login_lb_gotoreg));
        ((EditText) login.findViewById(R.id.et_login_username)).setText("nb" + UUID.randomUUID());
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("secret");
        ((EditText) login.findViewById(R.id.et_login_nickname)).setText("Tester");
        login.findViewById(R.id.activity_login_bnt_reg).performClick();
        Intent intent = waitForStart(next(login, LoadingActivity.class));
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return mainController.get();
    }

    static ActivityController<MainActivity> mainController;

    /** Ends the main screen, and with it its sync thread. */
    @After
    public void closeMain() {
        if (mainController != null) {
            mainController.pause().stop().destroy();
            mainController = null;
        }
    }

    /** Taps "弹幕池" in the bottom bar and returns the tab's fragment. */
    static NoteBookFragment openTab(MainActivity main) {
        main.findViewById(R.id.navigation_dashboard).performClick();
        idle();
        NoteBookFragment tab = (NoteBookFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
        assertNotNull(tab);
        return tab;
    }

    /** Builds the activity that from started (waiting for it), checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        Intent intent = waitForStart(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Closes child (which must be finishing) and hands its result to the activity that started it. */
    static void back(Activity parent, Activity child) {
        idle();
        org.junit.Assert.assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), Activity.RESULT_CANCELED, null);
        idle();
    }

    /** A finger down and up on the view (the screens listen to touches, not clicks). */
    static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the view under root showing exactly this text. */
    static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull(text, view);
        click(view);
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
