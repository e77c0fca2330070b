/*
 * Drives the word-roller feature end to end under Robolectric. Each test signs in through
 * AppTestBase and seeds words and notebooks through the BLL and DAO classes. It then flips the
 * home-screen switch, and startRoller builds RollerService by hand from the intent the app asked
 * to start, keeping it in the shared service field. The tests read the service's current roller
 * map and the views recorded by the shadow window manager, and steer the overlays with synthetic
 * touch events. startRoller must run before windows(), window() or tapWord, because all three go
 * through service. close() stops the service and interrupts roller threads until none are left.
 */
package com.norbero.roller;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norbero.AppTestBase;
import com.norbero.MainActivity;
import com.norbero.R;
import com.norbero.bll.UserWordBLL;
import com.norbero.commom.DateTime;
import com.norbero.commom.DictCache;
import com.norbero.commom.FileUtils;
import com.norbero.commom.MediaPlayerEx;
import com.norbero.controls.SmoothCheckBox;
import com.norbero.dao.UserDictDAL;
import com.norbero.entity.RollerEntity;
import com.norbero.entity.RollerType;
import com.norbero.entity.UserConfig;
import com.norbero.model.MdUserDict;
import com.norbero.rolleritems.ReviewDictRoller;
import com.norbero.services.RollerService;
import com.norbero.spirit.dao.MyNoteBookDAL;
import com.norbero.spirit.dao.ReviewPlanDAL;
import com.norbero.spirit.dao.UserWordDAL;
import com.norbero.spirit4.model.MyNoteBook;
import com.norbero.spirit4.model.ReviewPlan;
import com.norbero.spirit4.model.UserWord;
import com.norbero.uicontrols.FloatMenuView;
import com.norbero.uicontrols.MiniDictInfoView;
import com.norbero.uicontrols.MiniTouchWordView;
import com.norbero.uicontrols.PracticeDictView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 单词漫游：首页的漫游开关启动 RollerService，单词作为悬浮窗漂过屏幕；点单词打开单词卡片，拖到“练习”做练习。
 */
@RunWith(RobolectricTestRunner.class)
public class RollerTest extends AppTestBase {

    /**
     * Set only by startRoller; it stays null in the permission-denied test, which is why close()
     * checks it first and why windows() cannot be used there.
     */
    RollerService service;

    @After
    public void close() throws Exception {
        // The first test already stops the service through the switch, so it is only stopped here
        // when still running.
        if (service != null && !service.isStopService()) {
            service.stopService();
        }
        // 停止后两个线程醒来就结束，不留到下一个测试
        for (int i = 0; i < 200 && wakeRollerThreads(); i++) {
            // Each pass interrupts every surviving roller thread again, waking any that are
            // sleeping; 200 passes of 50 ms bound the wait to about ten seconds before the test
            // ends anyway.
            Thread.sleep(50);
        }
        // MainActivity 由 AppTestBase 随后关闭
    }

    /**
     * New words roll first, then the due review word; the alpha comes from the user config; the
     * switch tears everything down, and a second start that never got built is stopped through the
     * system.
     */
    @Test
    public void rollerShowsNewAndDueWordsWithUserConfigAndTurningOffRemovesThem() throws Exception {
        MainActivity main = startSignedIn();
        UserWordBLL.addUserWord(main, "apple", "");
        UserWordBLL.addUserWord(main, "abandon", "");
        // 另一个单词本第一次复习间隔为 0：harbor 复习一次后马上到期
        MyNoteBook quick = new MyNoteBook();
        quick.NoteId = UUID.randomUUID().toString();
        quick.NoteName = "马上复习";
        quick.ReviewPlan = "[{\"Day\":0,\"Hour\":0,\"Minute\":0},{\"Day\":1,\"Hour\":0,\"Minute\":0}]";
        quick.IsReview = false;
        quick.IsDefault = false;
        quick.ReviewSeq = 0;
        quick.MaxReviewCount = 2;
        quick.DayLearnTarget = 20;
        quick.CreateTime = DateTime.now().toString();
        quick.SynchVersion = DateTime.getTimestamp();
        // The notebook is saved before harbor is added to it by id.
        new MyNoteBookDAL(main).add(quick);
        UserWordBLL.addUserWord(main, "harbor", quick.NoteId);
        UserWordBLL.reviewWord(main, new UserWordDAL(main).getUserWordByWord("harbor").UserWordId);
        // 用户设置的透明度和速度
        UserConfig config = (UserConfig) DictCache.getInstance().get("KEY_USERCONFIG");
        config.rollerAlpha = 60;
        config.rollerSpeed = 150;

        SmoothCheckBox box = startRoller(main);
        assertTrue(box.isChecked());
        assertSame(service, DictCache.getInstance().get("KEY_ROLLER_SERVICE"));

        // 两个新词先漂过屏幕，离开后才出现到期的复习词
        HashMap<String, RollerType> seen = new HashMap<>();
        // Each poll checks every current roller: attached as an overlay window, alpha 0.6,
        // new-word flag visible exactly when its type is NewDict. It also records the word's type,
        // and finishes once harbor has appeared.
        waitUntil("review word", 60, () -> {
            for (Map.Entry<String, RollerEntity> item : service.getCurrentRoller().entrySet()) {
                RollerEntity entity = item.getValue();
                assertTrue(windows().contains(entity.roller));
                assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, entity.wmParams.type);
                assertEquals(0.6f, entity.roller.getAlpha(), 0.001);
                boolean isNew = entity.roller.findViewById(R.id.roller_flag_newdict).getVisibility() == View.VISIBLE;
                assertEquals(entity.rollerType == RollerType.NewDict, isNew);
                seen.put(item.getKey(), entity.rollerType);
            }
            return seen.containsKey("harbor");
        });
        assertEquals(RollerType.NewDict, seen.get("apple"));
        assertEquals(RollerType.NewDict, seen.get("abandon"));
        assertEquals(RollerType.ReviewDict, seen.get("harbor"));
        // By the time harbor shows, both new words have already left, so it is the only roller.
        assertEquals(Arrays.asList("harbor"), new ArrayList<>(service.getCurrentRoller().keySet()));
        RollerEntity harbor = service.getCurrentRoller().get("harbor");
        int x = harbor.wmParams.x;
        // x is captured once; a drop of more than 10 pixels proves the word is still drifting
        // left.
        waitUntil("harbor moves left", 60, () -> harbor.wmParams.x < x - 10);

        // 关掉开关：悬浮窗全部去掉，服务不再登记
        box.performClick();
        assertFalse(box.isChecked());
        assertTrue(service.isStopService());
        assertNull(DictCache.getInstance().get("KEY_ROLLER_SERVICE"));
        // None of the roller, card, practice, menu or touch-word overlay classes may remain among
        // the window manager's views.
        for (View view : windows()) {
            assertFalse(view instanceof ReviewDictRoller || view instanceof MiniDictInfoView || view instanceof PracticeDictView
                    || view instanceof FloatMenuView || view instanceof MiniTouchWordView);
        }

        // 再打开又马上关掉，服务还没建立（没有登记）：按系统停止它
        box.performClick();
        // This start intent is consumed but never built into a service, so nothing registers in
        // the cache; the next click must therefore stop it through the activity, which the shadow
        // records.
        assertNotNull(shadowOf(main).getNextStartedService());
        box.performClick();
        assertFalse(box.isChecked());
        assertEquals(RollerService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Tapping a word opens its card and pauses rolling; the card can fix the word in place, record
     * a review, or mark the word as known.
     */
    @Test
    public void touchingWordOpensCardThatFixesReviewsAndMarksItKnown() throws Exception {
        MainActivity main = startSignedIn();
        UserWordBLL.addUserWord(main, "apple", "");
        startRoller(main);
        waitUntil("apple", 60, () -> service.getCurrentRoller().containsKey("apple"));
        RollerEntity apple = service.getCurrentRoller().get("apple");

        // 点一下单词：打开单词卡片，漫游暂停
        tapWord(apple);
        MiniDictInfoView card = window(MiniDictInfoView.class);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertTrue(service.isPauseRoller());
        assertEquals("apple", text(card, R.id.mini_dictname));
        assertEquals("下次复习", text(card, R.id.mini_bnt_next_review));
        assertEquals("默认弹幕池", text(card, R.id.mini_lb_notebookName));

        // 固定：恢复漫游后它留在原处
        card.findViewById(R.id.mini_ck_fixed).performClick();
        assertTrue(apple.isFixed);
        // This button closes the card, resumes rolling and records a review of apple.
        card.findViewById(R.id.mini_bnt_next_review).performClick();
        assertEquals(View.GONE, card.getVisibility());
        assertFalse(service.isPauseRoller());
        // Half a second of real time plus draining the main looper gives the roller threads a
        // chance to move apple; a fixed word must keep its x.
        int x = apple.wmParams.x;
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertEquals(x, apple.wmParams.x);

        // 复习已记下：第一次复习，下一次在 5 分钟后
        UserWord word = new UserWordDAL(main).getUserWordByWord("apple");
        assertEquals(1, (int) word.ReviewCount);
        // Exactly one plan exists after the first review, and it is still open (Result 0).
        ArrayList<ReviewPlan> plans = new ReviewPlanDAL(main).getNeedPushData(0, "");
        assertEquals(1, plans.size());
        assertEquals(0, (int) plans.get(0).Result);
        // Both sides use the same DateTime string format, so comparing the strings orders the
        // times; four minutes leaves a minute of slack against the five-minute first step.
        assertTrue(plans.get(0).ReviewTime.compareTo(DateTime.now().addTime(0, 0, 4).toString()) > 0);

        // 再点开，设为熟词：复习次数到单词本上限，复习计划完成
        tapWord(apple);
        // The same card view is reused on the second tap, and it keeps the fixed state.
        assertTrue(((CheckBox) card.findViewById(R.id.mini_ck_fixed)).isChecked());
        card.findViewById(R.id.mini_ck_sirmilar).performClick();
        card.findViewById(R.id.mini_bnt_next_review).performClick();
        word = new UserWordDAL(main).getUserWordByWord("apple");
        assertEquals(10, (int) word.ReviewCount);
        // Marking the word as known closes every plan (Result 1).
        for (ReviewPlan plan : new ReviewPlanDAL(main).getNeedPushData(0, "")) {
            assertEquals(1, (int) plan.Result);
        }
    }

    /**
     * Dropping a word on the menu's practice item opens a four-choice quiz. Wrong and right
     * answers play different sounds and update the counts, and "next" removes the word and moves
     * to the other one.
     */
    @Test
    public void practiceOffersFourMeaningsCountsRightAndWrongWithSoundsAndMovesOn() throws Exception {
        MainActivity main = startSignedIn();
        UserWordBLL.addUserWord(main, "apple", "");
        UserWordBLL.addUserWord(main, "abandon", "");
        MyNoteBook note = new MyNoteBookDAL(main).getDefaultNoteBook();
        // Importing both words into the user dictionary gives the quiz the MdUserDict rows whose
        // practice and error counts are read below.
        new UserDictDAL(main).importUserDict(new ArrayList<>(Arrays.asList("apple", "abandon")), note.NoteId);
        String cache = FileUtils.getAppCachePath(main).getAbsolutePath();
        for (String sound : new String[]{"right.mp3", "failed.wav"}) {
            // ShadowMediaPlayer only prepares data sources it has media info for; each sound is
            // registered with a 500 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cache + "/" + sound), new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        startRoller(main);
        waitUntil("two words", 60, () -> service.getCurrentRoller().size() == 2);

        // 把 apple 拖到悬浮菜单的“练习”上松开
        RollerEntity apple = service.getCurrentRoller().get("apple");
        FloatMenuView menu = window(FloatMenuView.class);
        // The practice item is the first child of the menu's item layout.
        View practiceItem = ((ViewGroup) menu.findViewById(R.id.fast_floatmenu_layout)).getChildAt(0);
        assertEquals("练习", ((TextView) practiceItem).getText().toString());
        int[] at = new int[2];
        practiceItem.getLocationInWindow(at);
        WindowManager.LayoutParams menuAt = (WindowManager.LayoutParams) menu.getLayoutParams();
        // The menu window's origin plus the item's offset inside that window gives a point in the
        // same coordinate space as wmParams, moved 10 pixels in from the item's corner.
        int x = menuAt.x + at[0] + 10;
        int y = menuAt.y + at[1] + 10;
        // Down on the word, move over the item (the menu must be showing mid-drag), then up over
        // it, is the drop gesture.
        touch(apple.roller, MotionEvent.ACTION_DOWN, apple.wmParams.x + 5, apple.wmParams.y + 5);
        touch(apple.roller, MotionEvent.ACTION_MOVE, x, y);
        assertEquals(View.VISIBLE, menu.getVisibility());
        touch(apple.roller, MotionEvent.ACTION_UP, x, y);
        // Draining the main looper runs the work posted by the drop before the practice view is
        // inspected.
        shadowOf(getMainLooper()).idle();

        PracticeDictView practice = window(PracticeDictView.class);
        assertEquals(View.VISIBLE, practice.getVisibility());
        assertTrue(service.isPauseRoller());
        assertEquals("apple", text(practice, R.id.practice_view_lb_dictname));
        ViewGroup options = practice.findViewById(R.id.practice_layout_options);
        assertEquals(4, options.getChildCount());
        View right = null;
        View wrong = null;
        for (int i = 0; i < 4; i++) {
            View option = options.getChildAt(i);
            String label = ((TextView) ((ViewGroup) option).getChildAt(0)).getText().toString();
            // Options are labelled "A. " to "D. " in order.
            assertEquals("ABCD".charAt(i) + ". ", label.substring(0, 3));
            // The right option is the one ending in apple's meaning; wrong ends up as the last
            // other option.
            if (label.endsWith("n. 苹果")) {
                right = option;
            } else {
                wrong = option;
            }
        }
        assertNotNull(right);

        // 选错：失败音，记一次练习和一次错误
        touch(wrong, MotionEvent.ACTION_DOWN, 0, 0);
        touch(wrong, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(DataSource.toDataSource(cache + "/failed.wav"), playing());
        MdUserDict dict = new UserDictDAL(main).getUserDict("apple");
        assertEquals(1, dict.PracticeCount);
        assertEquals(1, dict.ErrorCount);
        // One attempt and zero correct give "1" tests and "0%".
        assertEquals("1", text(practice, R.id.practice_view_lb_testnum));
        assertEquals("0%", text(practice, R.id.practice_view_lb_right_rate));

        // 选对：正确音，再记一次练习，显示“下一个”
        touch(right, MotionEvent.ACTION_DOWN, 0, 0);
        touch(right, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(DataSource.toDataSource(cache + "/right.mp3"), playing());
        dict = new UserDictDAL(main).getUserDict("apple");
        assertEquals(2, dict.PracticeCount);
        assertEquals(1, dict.ErrorCount);
        // One correct out of two attempts: 1 / 2 = 50%.
        assertEquals("50%", text(practice, R.id.practice_view_lb_right_rate));
        View next = practice.findViewById(R.id.practice_bnt_next);
        assertTrue(next.isShown());

        // 下一个：apple 离开屏幕，练习屏幕上的另一个单词
        next.performClick();
        // "Next" removes apple from both the roller map and the windows, and loads abandon, the
        // other word on screen.
        assertFalse(service.getCurrentRoller().containsKey("apple"));
        assertFalse(windows().contains(apple.roller));
        assertEquals("abandon", text(practice, R.id.practice_view_lb_dictname));
        assertEquals(View.VISIBLE, practice.getVisibility());
    }

    /**
     * Without overlay permission, the switch stays off, no service is started, and the dialog's OK
     * button opens the overlay-permission settings screen instead.
     */
    @Test
    public void withoutOverlayPermissionRollerAsksForItInsteadOfStarting() throws Exception {
        MainActivity main = startSignedIn();
        ShadowSettings.setCanDrawOverlays(false);
        SmoothCheckBox box = shownFragment(main).getView().findViewById(R.id.my_home_openroller);
        box.performClick();
        assertFalse(box.isChecked());
        assertNull(shadowOf(main).getNextStartedService());
        assertNull(DictCache.getInstance().get("KEY_ROLLER_SERVICE"));

        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_input_noteinfo_bntOK).performClick();
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertNull(shadowOf(main).getNextStartedService());
    }

    /** 首页打开漫游开关，再按应用发出的 startService 建立服务 */
    SmoothCheckBox startRoller(MainActivity main) {
        // Granting overlay permission first is required; the permission-denied test shows the
        // switch refuses otherwise.
        ShadowSettings.setCanDrawOverlays(true);
        SmoothCheckBox box = shownFragment(main).getView().findViewById(R.id.my_home_openroller);
        box.performClick();
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(RollerService.class.getName(), started.getComponent().getClassName());
        // The service is built from the exact intent the app sent, run through onCreate and one
        // start command (flags 0, startId 1), and stored for the other helpers.
        service = Robolectric.buildService(RollerService.class, started).create().startCommand(0, 1).get();
        return box;
    }

    /** 按下、原地抬起 */
    void tapWord(RollerEntity entity) {
        // Down and up at the same point, 5 pixels inside the word's window position, so it counts
        // as a tap and not a drag.
        touch(entity.roller, MotionEvent.ACTION_DOWN, entity.wmParams.x + 5, entity.wmParams.y + 5);
        touch(entity.roller, MotionEvent.ACTION_UP, entity.wmParams.x + 5, entity.wmParams.y + 5);
        // The card is shown by posted work, so the main looper is drained before callers inspect
        // it.
        shadowOf(getMainLooper()).idle();
    }

    static void touch(View view, int action, int x, int y) {
        // Down time and event time are both 0 with no meta state; x and y are passed through
        // unchanged, so callers choose the coordinate space.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    List<View> windows() {
        // Lists the views Robolectric's shadow has recorded as added through the service's window
        // manager.
        return ((ShadowWindowManagerImpl) Shadow.extract(service.getWindowManager())).getViews();
    }

    <T extends View> T window(Class<T> type) {
        // Returns the first recorded view of the given type, or null when none is attached.
        for (View view : windows()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /** 共用播放器当前的声音文件 */
    static DataSource playing() throws Exception {
        // Reads the private mediaPlayer field of the shared MediaPlayerEx cached under
        // KEY_MEDIAPLAYER; the shadow reports the data source last set on it.
        Field player = MediaPlayerEx.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        Object mediaPlayer = player.get(DictCache.getInstance().get("KEY_MEDIAPLAYER"));
        return shadowOf((MediaPlayer) mediaPlayer).getDataSource();
    }

    /** 叫醒还活着的漫游线程，返回是否还有 */
    static boolean wakeRollerThreads() {
        boolean alive = false;
        // A thread counts as a roller thread when any frame of its current stack belongs to a
        // class in that package; the break stops it being interrupted twice.
        for (Map.Entry<Thread, StackTraceElement[]> item : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : item.getValue()) {
                if (frame.getClassName().startsWith("com.norbero.ui.home.thread.")) {
                    item.getKey().interrupt();
                    alive = true;
                    break;
                }
            }
        }
        return alive;
    }
}
