package com.norbero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.norbero.commom.DateTime;
import com.norbero.commom.DictCache;
import com.norbero.commom.GZipUtils;
import com.norbero.commom.MyHttpClient;
import com.norbero.entity.UserEntity;
import com.norbero.spirit.dao.MyNoteBookDAL;
import com.norbero.spirit4.model.MyNoteBook;
import com.norbero.stubs.StubServers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in servers and lets the app's worker threads reach the main looper; the steps the
 * tests share: the app's start (register, sign in, main screen), touches, texts, waits.
 */
public abstract class AppTestBase {

    protected static final String PASSWORD = "secret";

    /** The main screen that startSignedIn opened; closed after each test. */
    protected ActivityController<MainActivity> mainController;

    @BeforeClass
    public static void startStubs() throws Exception {
        StubServers.startAll();
    }

    @After
    public void closeMainScreen() {
        if (mainController != null) {
            closeMain(mainController);
            mainController = null;
        }
    }

    /** Runs the main looper until the activity starts another one, or fails after 20 s. */
    protected static Intent waitForStart(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started by " + activity);
    }

    /** Waits until the activity starts another one and checks that it is the expected one. */
    protected static Intent waitForStart(Activity activity, Class<? extends Activity> expected) throws InterruptedException {
        Intent next = waitForStart(activity);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Sets up the activity that from starts (waiting for it), after checking its class. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
        return Robolectric.buildActivity(expected, waitForStart(from, expected)).setup().get();
    }

    /** Touches the view and sets up the activity it starts, after checking its class. */
    protected static <T extends Activity> T openByTouch(Activity from, View view, Class<T> expected) throws InterruptedException {
        touch(view);
        return next(from, expected);
    }

    /** Starts the app; without a signed-in user LoadingActivity opens the login screen. */
    protected static LoginActivity openLogin() throws InterruptedException {
        return next(Robolectric.buildActivity(LoadingActivity.class).setup().get(), LoginActivity.class);
    }

    /** Touches the link that switches between sign-in and register mode. */
    protected static void toggleRegister(LoginActivity login) {
        touch(login.findViewById(R.id.activity_login_lb_gotoreg));
    }

    /** Types into the login screen's fields. */
    protected static void fillLogin(LoginActivity login, String name, String password, String nickName) {
        ((TextView) login.findViewById(R.id.et_login_username)).setText(name);
        ((TextView) login.findViewById(R.id.et_login_pwd)).setText(password);
        ((TextView) login.findViewById(R.id.et_login_nickname)).setText(nickName);
    }

    /** A fresh start that registers the user (PASSWORD, nickname 小红) through the login screen; returns that screen. */
    protected static LoginActivity register(String name) throws InterruptedException {
        LoginActivity login = openLogin();
        toggleRegister(login);
        fillLogin(login, name, PASSWORD, "小红");
        login.findViewById(R.id.activity_login_bnt_reg).performClick();
        return login;
    }

    /** After a successful sign-in the login screen opens LoadingActivity, which opens the main screen. */
    protected static ActivityController<MainActivity> reachMain(LoginActivity login) throws InterruptedException {
        LoadingActivity loading = next(login, LoadingActivity.class);
        return openMain(waitForStart(loading, MainActivity.class));
    }

    /** A fresh start that registers the user through the login screen and signs in to the main screen. */
    protected static ActivityController<MainActivity> signUp(String name) throws InterruptedException {
        return reachMain(register(name));
    }

    /** Registers a new user from the app's start and returns the main screen, which is closed after the test. */
    protected MainActivity startSignedIn() throws InterruptedException {
        mainController = signUp("user" + System.nanoTime());
        return mainController.get();
    }

    /** Starts the app again from LoadingActivity: the stored user signs in; returns the main screen's Intent. */
    protected static Intent restart() throws InterruptedException {
        return waitForStart(Robolectric.buildActivity(LoadingActivity.class).setup().get(), MainActivity.class);
    }

    protected static ActivityController<MainActivity> openMain(Intent intent) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return main;
    }

    /** Stops the main screen so that its sync thread ends. */
    protected static void closeMain(ActivityController<MainActivity> main) {
        main.pause().stop().destroy();
    }

    /** Taps an item of the main screen's bottom bar and returns the fragment it shows. */
    protected static Fragment tapBottomBar(MainActivity main, int itemId) {
        main.findViewById(itemId).performClick();
        return shownFragment(main);
    }

    /** The fragment the main screen shows now. */
    protected static Fragment shownFragment(MainActivity main) {
        idle();
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Taps 我的 in the bottom bar and returns the tab's view. */
    protected static View meTab(MainActivity main) {
        return tapBottomBar(main, R.id.navigation_notifications).getView();
    }

    /** Closes child (which must be finishing) and hands its result to the activity that started it. */
    protected static void back(Activity parent, Activity child) {
        idle();
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), Activity.RESULT_CANCELED, null);
        idle();
    }

    /** A finger down and up on the view (the screens listen to touches, not clicks). */
    protected static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Presses 确定 in the app's question dialog. */
    protected static void confirm() {
        dialog().findViewById(R.id.dialog_input_noteinfo_bntOK).performClick();
        idle();
    }

    protected static String text(View label) {
        return ((TextView) label).getText().toString();
    }

    protected static String text(View root, int id) {
        View label = root.findViewById(id);
        assertNotNull(label);
        return text(label);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** The first view under root showing exactly this text, or null. */
    protected static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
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

    /** Clicks the view under root showing exactly this text; returns whether a click listener took it. */
    protected static boolean clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull(text, view);
        boolean clicked = view.performClick();
        idle();
        return clicked;
    }

    /** Clicks the entry showing this text in the latest dialog, which then closes. */
    protected static void chooseInDialog(String text) {
        Dialog dialog = dialog();
        clickText(dialog.getWindow().getDecorView(), text);
        assertFalse(dialog.isShowing());
    }

    /** The views of this type under root (root included). */
    protected static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The data a chart draws now (the chart does not hand it out). */
    protected static Object chartData(View chart) throws Exception {
        Field data = BarLineChartBase.class.getDeclaredField("mData");
        data.setAccessible(true);
        return data.get(chart);
    }

    /** Runs the main looper until done holds, or fails after the given seconds. */
    protected static void waitUntil(String what, int seconds, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < seconds * 50; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what + "; latest toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Waits until the latest toast says text, then forgets the toasts so far. */
    protected static void waitForToast(String text) throws InterruptedException {
        waitUntil("toast " + text, 20, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Waits for a dialog shown after the given one (null: any) and returns it. */
    protected static Dialog waitForDialog(Dialog before) throws InterruptedException {
        waitUntil("a dialog", 20, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Whether the app's LogUtils.debug wrote a line starting with the text. */
    protected static boolean logged(String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NorbeRoDebug")) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    protected static UserEntity signedInUser() {
        return (UserEntity) DictCache.getInstance().get("KEY_USERENTITY");
    }

    /** The signed-in user's rows of one table on the server (JSON), pulled through the app's client. */
    protected static String pullServerData(String table) throws Exception {
        JSONObject params = new JSONObject();
        params.put("userId", signedInUser().userInfo.userId);
        params.put("strTable", "[{\"tableName\":\"" + table + "\",\"SynchVersion\":0}]");
        JSONObject pulled = (JSONObject) MyHttpClient.postExcute("SynchroAPI.PullServerData", params);
        return GZipUtils.uncompressCShape(pulled.getString("strData"));
    }

    /** Stores a second notebook, as the notebook page makes a new one. */
    protected static MyNoteBook addNoteBook(Context context, String name) {
        MyNoteBook book = new MyNoteBook();
        book.NoteId = UUID.randomUUID().toString();
        book.CreateTime = DateTime.now().toString("yyyy-MM-dd HH:mm:ss");
        book.IsDefault = false;
        book.IsReview = true;
        book.MaxReviewCount = 10;
        book.NoteName = name;
        book.ReviewSeq = 0;
        book.SynchVersion = DateTime.getTimestamp();
        book.ReviewPlan = "[]";
        book.DayLearnTarget = 20;
        new MyNoteBookDAL(context).add(book);
        return book;
    }
}
