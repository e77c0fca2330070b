package com.norbero.wordlibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.norbero.AppTestBase;
import com.norbero.LoadingActivity;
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
    static void signUp() throws InterruptedException {
        waitForStart(register("u" + UUID.randomUUID().toString().substring(0, 8)), LoadingActivity.class);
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
        idleBriefly();
        return activity;
    }

    /** A finger down and up on the view (the app's items react to touch, not to clicks). */
    static void tap(View view) {
        touch(view);
        idleBriefly();
    }

    /** The n-th action on the right of the activity's title bar. */
    static View titleAction(Activity activity, int n) {
        ViewGroup titleBar = activity.findViewById(R.id.rw_title_bar);
        return ((ViewGroup) titleBar.getChildAt(2)).getChildAt(n);
    }

    /** Runs the main looper with its clock 100 ms on. */
    static void idleBriefly() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds, or fails after 20 s. */
    static void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            idleBriefly();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out: " + what);
    }
}
