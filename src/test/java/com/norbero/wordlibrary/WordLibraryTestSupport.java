package com.norbero.wordlibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbero.AppTestBase;
import com.norbero.LoadingActivity;
import com.norbero.LoginActivity;
import com.norbero.R;
import com.norbero.res.dao.WordLibraryInfoDAL;
import com.norbero.res.model.WordLibraryInfo;
import com.norbero.spirit.dao.WordLibraryDAL;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the word library and learn plan tests.
 */
abstract class WordLibraryTestSupport extends AppTestBase {

    /** Fresh start through LoadingActivity, then registers (and so logs in) through LoginActivity. */
    static LoginActivity signUp() throws InterruptedException {
        Intent login = waitForStart(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        tap(activity.findViewById(R.id.activity_login_lb_gotoreg));
        ((TextView) activity.findViewById(R.id.et_login_username)).setText("u" + UUID.randomUUID().toString().substring(0, 8));
        ((TextView) activity.findViewById(R.id.et_login_pwd)).setText("secret");
        ((TextView) activity.findViewById(R.id.et_login_nickname)).setText("Tester");
        activity.findViewById(R.id.activity_login_bnt_reg).performClick();
        assertEquals(LoadingActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
        return activity;
    }

    /** Makes the first catalogue library of a language local with the app's own import. */
    static WordLibraryInfo importLocal(Context context, String language) {
        WordLibraryInfoDAL infoDAL = new WordLibraryInfoDAL(context);
        WordLibraryInfo info = infoDAL.getWordlibraryList(language).get(0);
        new WordLibraryDAL(context).ImportLibrary(info, infoDAL.getWordlibraryDetails(info.LibraryId));
        return info;
    }

    /** Starts the activity the Intent names, as Android would. */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        idle();
        return activity;
    }

    /** A finger down and up on the view (the app's items react to touch, not to clicks). */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** The n-th action on the right of the activity's title bar. */
    static View titleAction(Activity activity, int n) {
        ViewGroup titleBar = activity.findViewById(R.id.rw_title_bar);
        return ((ViewGroup) titleBar.getChildAt(2)).getChildAt(n);
    }

    /** The first view under root showing exactly this text, or null. */
    static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds, or fails after 20 s. */
    static void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out: " + what);
    }
}
