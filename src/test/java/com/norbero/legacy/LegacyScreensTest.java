/*
 * Robolectric tests that drive the app's older screens: the home activity, the new-book plan, note
 * details, the review-plan setting and the three fragments under ui. Every test begins with
 * signIn, which registers a fresh user through LoadingActivity and restarts the app, so that the
 * DictCache KEY_ entries are rebuilt from the database. Each test then builds activities or hosts
 * fragments in a bare AppCompatActivity and acts through touches, dialogs, popup menus and left
 * swipes. It checks the result on the views, in DictCache, through the DAL classes and in the
 * intents and services started. The helpers read the same global DictCache the app writes, so they
 * are only meaningful after signIn.
 */
package com.norbero.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.norbero.AppTestBase;
import com.norbero.HomeActivity;
import com.norbero.LoadingActivity;
import com.norbero.R;
import com.norbero.activitys.learnplan.LearnPlanActivity;
import com.norbero.activitys.newdict.NewDictPlan;
import com.norbero.activitys.notebook.NoteBookActivity;
import com.norbero.activitys.percenter.RechargeActivity;
import com.norbero.activitys.review.ReviewListActivity;
import com.norbero.activitys.setting.AppSettingActivity;
import com.norbero.activitys.wordlibrary.MyWordLibrary;
import com.norbero.bll.UserWordBLL;
import com.norbero.commom.AppConfig;
import com.norbero.commom.DictCache;
import com.norbero.controls.SmoothCheckBox;
import com.norbero.dao.NoteInfoDAL;
import com.norbero.dao.UserDictDAL;
import com.norbero.entity.UserConfig;
import com.norbero.model.MdNoteInfo;
import com.norbero.notedict.NoteDetailsActivity;
import com.norbero.services.RollerService;
import com.norbero.settings.AppSetting;
import com.norbero.settings.MyReviewPlanSetting;
import com.norbero.stubs.StubServers;
import com.norbero.ui.dashboard.DashboardFragment;
import com.norbero.ui.home.HomeFragment;
import com.norbero.ui.notifications.NotificationsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The earlier screens that stay beside their fuller twins, each opened from its own Intent after the
 * app's start (register, sign in) has filled the KEY_ caches.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest extends AppTestBase {

    /**
     * Two notebooks in the grid must keep distinct tile colours, and a review step added after a
     * delete must take a Sort value above the steps that remain, rather than reuse a freed one.
     */
    @Test
    public void notebookTilesKeepTheirColorsAndANewReviewStepSortsAfterTheRest() throws Exception {
        Context app = signIn();
        newNoteBook("甲本");
        newNoteBook("乙本");
        // 笔记本页：每个方块保留自己的颜色
        ViewGroup grid = host(new DashboardFragment()).getView().findViewById(R.id.note_grid_layout);
        // Expected tile backgrounds in creation order: the first notebook's tile colorPie1, the
        // second colorPie6.
        int[] colors = {R.color.colorPie1, R.color.colorPie6};
        for (int i = 0; i < colors.length; i++) {
            // The loop reads grid children 0 and 2 (2*i), not 0 and 1, and casts each tile
            // background to GradientDrawable to compare its solid colour.
            View tile = grid.getChildAt(2 * i).findViewById(R.id.note_linear_layout);
            assertEquals(app.getColor(colors[i]),
                    ((android.graphics.drawable.GradientDrawable) tile.getBackground()).getColor().getDefaultColor());
        }

        // 复习计划：删去第一步后再添一步，新的一步排在留下的之后
        MyReviewPlanSetting setting = Robolectric.buildActivity(MyReviewPlanSetting.class).setup().get();
        // Steps for 1 and 2 hours get Sort 1 and 2. Before the third, swipe-menu button 1 on row 0
        // deletes the first step, leaving [2], so the 3-hour step must get Sort 3 and the stored
        // list reads [2, 3].
        for (String hour : new String[]{"1", "2", "3"}) {
            if (hour.equals("3")) {
                swipeMenu(setting.findViewById(R.id.myreviewplan_listview), 0).getChildAt(1).performClick();
            }
            setting.findViewById(R.id.myreviewplan_bnt_new).performClick();
            pick(R.id.dialog_input_reviewplan_hourlayout, hour);
            confirm();
        }
        ArrayList<Integer> sorts = new ArrayList<>();
        for (com.norbero.model.MdReviewPlan plan : new com.norbero.dao.ReviewPlanDAL(app).getReviewPlanList()) {
            sorts.add(plan.Sort);
        }
        // Order follows getReviewPlanList, so the assertion also fixes that the DAL returns steps
        // in Sort order.
        assertEquals(Arrays.asList(2, 3), sorts);
    }

    /**
     * Home counts, the five screen buttons, and the roller button cycling through the permission
     * prompt, service start and service stop.
     */
    @Test
    public void homeShowsCountsOpensItsScreensAndTurnsTheRollerOnAndOff() throws Exception {
        Context app = signIn();
        // apple 加入后又复习一次（今天学习），banana 只加入
        for (String word : new String[]{"apple", "banana", "apple"}) {
            // Adding apple a second time counts as a review, so apple is learnt today and banana
            // is only added; the test expects 1 today, 1 this week and 0 in total.
            UserWordBLL.addUserWord(app, word, "");
        }
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        View screen = home.getWindow().getDecorView();
        assertEquals("1", text(screen, R.id.hm_lb_todayLearnNum));
        assertEquals("1", text(screen, R.id.hm_lb_toweekLearnNum));
        assertEquals("0", text(screen, R.id.hm_lb_totalLearnNum));

        // Parallel to the screens array: button i must start activity screens[i].
        int[] buttons = {R.id.hm_bnt_layout_review, R.id.hm_bnt_layout_mywordlibrary, R.id.hm_bnt_layout_learnplan,
                R.id.hm_bnt_layout_mynotebook, R.id.hm_bnt_layout_setting};
        Class<?>[] screens = {ReviewListActivity.class, MyWordLibrary.class, LearnPlanActivity.class,
                NoteBookActivity.class, AppSettingActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each touch pops exactly one started intent, so the next iteration sees only its own
            // button's start.
            touch(home.findViewById(buttons[i]));
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        // 没有悬浮窗权限：先请用户去设置
        View roller = home.findViewById(R.id.hm_bnt_layout_startroller);
        // signIn turned overlay permission off, so this touch opens a dialog; confirming it sends
        // the user to the overlay permission settings, and no service is started.
        touch(roller);
        confirm();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home.getApplication()).getNextStartedService());

        // With permission granted, the same button starts RollerService directly, with no dialog.
        ShadowSettings.setCanDrawOverlays(true);
        touch(roller);
        Intent start = shadowOf(home.getApplication()).getNextStartedService();
        assertEquals(RollerService.class.getName(), start.getComponent().getClassName());
        // The service is built from the captured intent and given onCreate and onStartCommand,
        // after which the home label reads as the close action.
        RollerService service = Robolectric.buildService(RollerService.class, start).create().startCommand(0, 1).get();
        assertEquals("关闭弹幕学习", text(screen, R.id.hm_lb_startcloseroller));

        // The third touch must stop the running service through stopSelf, drop the
        // KEY_ROLLER_SERVICE cache entry and put the label back to the open action.
        touch(roller);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(DictCache.getInstance().get("KEY_ROLLER_SERVICE"));
        assertEquals("开启弹幕学习", text(screen, R.id.hm_lb_startcloseroller));
        // Destroying the controller runs the home activity's teardown, so the test does not leave
        // a live activity.
        controller.pause().stop().destroy();
    }

    /**
     * The new-book plan lists two books, and a ticked book comes first and stays ticked on the
     * next opening.
     */
    @Test
    public void newDictPlanListsBooksAndKeepsATickedBookTicked() throws Exception {
        signIn();
        ActivityController<NewDictPlan> controller = Robolectric.buildActivity(NewDictPlan.class).setup();
        // The book rows are filled by a background thread, so books polls until both entries are
        // present.
        ViewGroup books = books(controller.get());
        assertEquals("小学英语入门", text(books.getChildAt(0), R.id.nd_plan_name));
        // The first book shows 0 of its 6 words.
        assertEquals("0/6", text(books.getChildAt(0), R.id.nd_plan_dictnum));
        assertEquals("日常生活词汇", text(books.getChildAt(1), R.id.nd_plan_name));
        // Ticks the second book; destroying the activity afterwards keeps the choice for the next
        // opening.
        books.getChildAt(1).findViewById(R.id.nd_plan_checkbox).performClick();
        controller.pause().stop().destroy();

        // 再打开：勾选的词本排在前面，仍是勾上的
        books = books(Robolectric.buildActivity(NewDictPlan.class).setup().get());
        // After reopening, the ticked book has moved from index 1 to index 0.
        assertEquals("日常生活词汇", text(books.getChildAt(0), R.id.nd_plan_name));
        assertTrue(((CheckBox) books.getChildAt(0).findViewById(R.id.nd_plan_checkbox)).isChecked());
        assertFalse(((CheckBox) books.getChildAt(1).findViewById(R.id.nd_plan_checkbox)).isChecked());
    }

    /**
     * Note details covers searching, deleting one word, setting the default, clearing the notebook
     * and deleting it, checking the list, the KEY_LIST_NOTEINFO cache and the database after each
     * step.
     */
    @Test
    public void noteDetailsSearchesDeletesAWordSetsDefaultClearsAndDeletesTheNotebook() throws Exception {
        Context app = signIn();
        MdNoteInfo other = newNoteBook("旧词本");
        MdNoteInfo note = newNoteBook("新词本");
        UserDictDAL userDictDAL = new UserDictDAL(app);
        // Three words go into the new notebook and one into the other, so the final check can
        // prove that deleting one notebook leaves the other's words.
        userDictDAL.importUserDict(new ArrayList<>(Arrays.asList("apple", "banana", "orange")), note.NoteId);
        userDictDAL.importUserDict(new ArrayList<>(Arrays.asList("grape")), other.NoteId);
        // Restarting reloads the caches, so the cached DictNum reflects the imported words (3 for
        // note).
        restart();

        NoteDetailsActivity details = Robolectric.buildActivity(NoteDetailsActivity.class,
                new Intent(app, NoteDetailsActivity.class).putExtra("noteInfo", note)).setup().get();
        assertEquals("新词本", details.getSupportActionBar().getTitle().toString());
        ListView list = details.findViewById(R.id.notedetail_listview);
        assertEquals(new HashSet<>(Arrays.asList("apple", "banana", "orange")), words(list));

        EditText search = details.findViewById(R.id.notedetails_textbox);
        // Text alone does not filter; the list updates only on the key-up event. "an" keeps banana
        // and orange and drops apple.
        search.setText("an");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_N));
        assertEquals(new HashSet<>(Arrays.asList("banana", "orange")), words(list));

        // 点一个单词，在菜单里删除它
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The name is read after the click opens the word's menu dialog, but before deletion.
        String first = text(list.getChildAt(0), R.id.lv_dictitem_dictname);
        touch(findText(dialog().getWindow().getDecorView(), "删除单词"));
        // One of the two filtered words is gone, and the cached count drops from 3 to 2.
        assertEquals(1, words(list).size());
        assertFalse(words(list).contains(first));
        assertEquals(2, cached(note.NoteId).DictNum);

        // Setting the default must set IsDefault to 1 on this notebook and to 0 on the other in
        // the database, not only in the cache.
        shadowOf(details).clickMenuItem(R.id.menu_notebook_setDefault);
        assertEquals("设置默认单词本成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored(app, note.NoteId).IsDefault);
        assertEquals(0, stored(app, other.NoteId).IsDefault);

        // Clearing asks for confirmation, then empties the list, the stored words and the cached
        // count.
        shadowOf(details).clickMenuItem(R.id.menu_notebook_clearNote);
        confirm();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, userDictDAL.getUserDictList(note.NoteId).size());
        assertEquals(0, cached(note.NoteId).DictNum);

        // Deleting finishes the activity and removes the notebook from both the database and the
        // cache, where find returns null.
        shadowOf(details).clickMenuItem(R.id.menu_notebook_deleteNote);
        confirm();
        assertTrue(details.isFinishing());
        assertNull(stored(app, note.NoteId));
        assertNull(cached(note.NoteId));
        // 别的单词本和它的单词都还在
        assertEquals(1, userDictDAL.getUserDictList(other.NoteId).size());
    }

    /**
     * Review steps are added, edited and deleted through dialogs and swipe menus, and the result
     * must survive an app restart.
     */
    @Test
    public void reviewPlanStepsAreAddedEditedDeletedAndStayAfterReopening() throws Exception {
        signIn();
        MyReviewPlanSetting setting = Robolectric.buildActivity(MyReviewPlanSetting.class).setup().get();
        ListView list = setting.findViewById(R.id.myreviewplan_listview);
        // A freshly registered user starts with no review steps.
        assertEquals(0, list.getAdapter().getCount());

        setting.findViewById(R.id.myreviewplan_bnt_new).performClick();
        // The dialog title numbers the step from the current count plus one.
        assertEquals("第1次复习", text(dialog().findViewById(R.id.dialog_input_reviewplan_lb_timeinfo)));
        pick(R.id.dialog_input_reviewplan_daylayout, "1");
        pick(R.id.dialog_input_reviewplan_minutelayout, "30");
        confirm();
        setting.findViewById(R.id.myreviewplan_bnt_new).performClick();
        assertEquals("第2次复习", text(dialog().findViewById(R.id.dialog_input_reviewplan_lb_timeinfo)));
        pick(R.id.dialog_input_reviewplan_hourlayout, "12");
        confirm();
        // Rows join the step name and its description; a zero day count is left out, as in
        // "12小时后复习".
        assertEquals(Arrays.asList("第1次 1天30分钟后复习", "第2次 12小时后复习"), rows(list));

        // 左滑第一行点编辑：对话框带着原值，只改天数
        swipeMenu(list, 0).getChildAt(0).performClick();
        // The edit dialog keeps the first step's number.
        assertEquals("第1次复习", text(dialog().findViewById(R.id.dialog_input_reviewplan_lb_timeinfo)));
        // Only the day wheel changes; the 30 minutes carry over, giving "2天30分钟后复习".
        pick(R.id.dialog_input_reviewplan_daylayout, "2");
        confirm();
        // 左滑第二行点删除
        swipeMenu(list, 1).getChildAt(1).performClick();
        // Swipe-menu button 1 deletes and button 0 edits, as used above.
        assertEquals(Arrays.asList("第1次 2天30分钟后复习"), rows(list));

        // 应用重新启动后再打开
        restart();
        // Rebuilt after restart, the list is read back from storage.
        setting = Robolectric.buildActivity(MyReviewPlanSetting.class).setup().get();
        assertEquals(Arrays.asList("第1次 2天30分钟后复习"), rows(setting.findViewById(R.id.myreviewplan_listview)));
    }

    /**
     * Checks the data shown by HomeFragment, DashboardFragment and NotificationsFragment and the
     * screens they open, including recharge and the expiry refresh.
     */
    @Test
    public void uiFragmentsOpenWithTheirDataAndOpenTheirScreens() throws Exception {
        Context app = signIn();
        MdNoteInfo note = newNoteBook("新词本");
        UserDictDAL userDictDAL = new UserDictDAL(app);
        userDictDAL.importUserDict(new ArrayList<>(Arrays.asList("apple", "banana")), note.NoteId);
        // 有释义的单词才算今日学习
        userDictDAL.updateDesc("apple", "苹果");
        // Restart so the fragments read the imported words and the description from freshly loaded
        // caches.
        restart();

        // 首页：学习数、进度、图表、今日时间轴
        View home = host(new HomeFragment()).getView();
        assertEquals("1", text(home, R.id.hm_lb_todayLearnNum));
        assertEquals("2", text(home, R.id.hm_lb_toweekLearnNum));
        // Today counts only apple, the word with a description, while the week and total figures
        // count both imported words.
        assertEquals("2", text(home, R.id.hm_lb_totalLearnNum));
        assertEquals(10, ((ArcProgress) home.findViewById(R.id.home_progress_newdict)).getProgress());
        BarDataSet week = (BarDataSet) ((BarData) chartData(home.findViewById(R.id.chart1))).getDataSets().get(0);
        // The week chart has eight entries; the one at index 7 carries 2.
        assertEquals(8, week.getEntryCount());
        assertEquals(2f, week.getEntryForIndex(7).getY(), 0);
        ViewGroup timeLine = home.findViewById(R.id.home_layout_timeline);
        assertEquals(1, timeLine.getChildCount());
        // Only apple has a description, so the timeline has a single row, shown as word, spaced
        // dash, meaning.
        assertEquals("apple   -   苹果", text(timeLine.getChildAt(0), R.id.timeline_content));
        // 关掉再打开新词开关：还没有勾选词本，确认后去选词本
        SmoothCheckBox newDict = home.findViewById(R.id.home_ck_newdict);
        // The first click switches new words off in both DictCache and the stored KEY_USERCONFIG
        // JSON. The second click switches them back on, but with no ticked book it asks for
        // confirmation and then opens NewDictPlan.
        newDict.performClick();
        assertFalse(((UserConfig) DictCache.getInstance().get("KEY_USERCONFIG")).isNewDictEnable);
        assertTrue(AppConfig.readKey(app, AppConfig.KEY_USERCONFIG).contains("\"isNewDictEnable\":false"));
        newDict.performClick();
        confirm();
        Activity activity = (Activity) home.getContext();
        assertEquals(NewDictPlan.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // 没有悬浮窗权限的提示行：去设置，回来时已有权限则收起并开启弹幕
        View floatRight = home.findViewById(R.id.home_layout_not_float_right);
        // This row is shown because signIn left overlay permission off; touching it opens the
        // overlay settings.
        touch(floatRight);
        Intent overlay = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // The result code is RESULT_CANCELED, yet the row still hides and the roller starts, so
        // the fragment decides by the permission itself, not by the result code.
        shadowOf(activity).receiveResult(overlay, Activity.RESULT_CANCELED, null);
        // idle runs the work posted by the result handling before the visibility check.
        idle();
        assertEquals(View.GONE, floatRight.getVisibility());
        assertEquals(RollerService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());

        // 笔记本页：缓存里的单词本，点一个打开它的单词列表
        View dashboard = host(new DashboardFragment()).getView();
        ViewGroup grid = dashboard.findViewById(R.id.note_grid_layout);
        // The dashboard builds its tiles from the cached notebook list; the count 2 matches the
        // imported words.
        assertEquals("新词本", text(grid.getChildAt(0), R.id.notebook_lb_noteName));
        assertEquals("2", text(grid.getChildAt(0), R.id.notebook_lb_noteNum));
        touch(grid.getChildAt(0).findViewById(R.id.note_linear_layout));
        Intent open = shadowOf((Activity) dashboard.getContext()).getNextStartedActivity();
        assertEquals(NoteDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The intent carries the whole MdNoteInfo as a serializable extra, matched here by NoteId.
        assertEquals(note.NoteId, ((MdNoteInfo) open.getSerializableExtra("noteInfo")).NoteId);

        // 我的：昵称和到期日，各菜单打开各自的页面，充值成功回来后更新到期日
        View me = host(new NotificationsFragment()).getView();
        activity = (Activity) me.getContext();
        assertEquals("小红", text(me, R.id.user_lb_nickname));
        // A newly registered account shows its expiry date already marked as expired.
        assertTrue(text(me, R.id.user_lb_over_time).endsWith("（已过期）"));
        // Parallel to the screens array: menu row i must start screens[i].
        int[] rows = {R.id.user_list_menu_newdictplan, R.id.user_list_menu_myreviewplan, R.id.user_list_menu_setting};
        Class<?>[] screens = {NewDictPlan.class, MyReviewPlanSetting.class, AppSetting.class};
        for (int i = 0; i < rows.length; i++) {
            touch(me.findViewById(rows[i]));
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        touch(me.findViewById(R.id.user_list_menu_buy));
        Intent buy = shadowOf(activity).getNextStartedActivity();
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, buy).setup().get();
        // The stub backend is told to accept this code before the recharge button is pressed.
        StubServers.backend.acceptCode("OLD-0001");
        ((TextView) recharge.findViewById(R.id.recharge_input_code)).setText("OLD-0001");
        recharge.findViewById(R.id.recharge_bnt_recharge).performClick();
        // Recharge runs off the main thread, so the loop polls up to 400 times at 50 ms (about 20
        // s). It presses OK on the result dialog whenever one is showing, until the activity
        // finishes.
        for (int i = 0; i < 400 && !recharge.isFinishing(); i++) {
            Thread.sleep(50);
            Dialog done = dialog();
            if (done != null && done.isShowing()) {
                done.findViewById(R.id.dialog_input_noteinfo_bntOK).performClick();
            }
        }
        // A successful recharge finishes with result code 1.
        assertEquals(1, shadowOf(recharge).getResultCode());
        // Feeding that code back to the fragment makes it reload the expiry, which must no longer
        // be marked expired.
        shadowOf(activity).receiveResult(buy, 1, null);
        idle();
        assertFalse(text(me, R.id.user_lb_over_time).endsWith("（已过期）"));
    }

    /** 从 LoadingActivity 起注册并登录，再经 LoadingActivity 到要进主页面为止：KEY_ 缓存已由应用填好 */
    static Context signIn() throws Exception {
        // Overlay permission is reset before each sign-in, so every test starts without it.
        ShadowSettings.setCanDrawOverlays(false);
        // System.nanoTime gives each test a new user name, so registration does not collide with
        // an earlier run's data.
        waitForStart(register("old" + System.nanoTime()), LoadingActivity.class);
        // 应用（已登录）再启动一次，KEY_ 缓存从数据库重新读出
        restart();
        return RuntimeEnvironment.getApplication();
    }

    /** 在一个普通的 AppCompatActivity 里打开 fragment */
    static <T extends Fragment> T host(T fragment) {
        // Any AppCompatActivity can host the fragment, because it is added into
        // android.R.id.content.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so getView is usable on return; idle then
        // runs the work the fragment posted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    /** 用旧笔记本页的“新建笔记本”建一个单词本，返回缓存里的它 */
    static MdNoteInfo newNoteBook(String name) {
        // Each call hosts a new DashboardFragment, so notebooks can be created from anywhere in a
        // test.
        DashboardFragment dashboard = host(new DashboardFragment());
        dashboard.getView().findViewById(R.id.note_bnt_newbook).performClick();
        ((EditText) dialog().findViewById(R.id.dialog_input_noteinfo_textbox)).setText(name);
        confirm();
        // The new notebook is taken as the last entry of the cached list; the name assertion
        // guards that assumption.
        MdNoteInfo note = noteInfos().get(noteInfos().size() - 1);
        assertEquals(name, note.NoteName);
        return note;
    }

    /**
     * Unchecked cast of the shared cache entry; returns null when the key is absent.
     */
    static ArrayList<MdNoteInfo> noteInfos() {
        return (ArrayList<MdNoteInfo>) DictCache.getInstance().get("KEY_LIST_NOTEINFO");
    }

    /** 缓存里的这个单词本 */
    static MdNoteInfo cached(String noteId) {
        return find(noteInfos(), noteId);
    }

    /** 数据库里的这个单词本 */
    static MdNoteInfo stored(Context context, String noteId) {
        return find(new NoteInfoDAL(context).getNoteInfoList(), noteId);
    }

    /**
     * Linear scan by NoteId that returns the first match, or null when none matches; tests use the
     * null to prove a deletion.
     */
    static MdNoteInfo find(ArrayList<MdNoteInfo> notes, String noteId) {
        for (MdNoteInfo note : notes) {
            if (note.NoteId.equals(noteId)) {
                return note;
            }
        }
        return null;
    }

    /** 等后台线程把词本条目加进列表 */
    static ViewGroup books(NewDictPlan plan) throws InterruptedException {
        ViewGroup books = plan.findViewById(R.id.newdict_plan_linearyout);
        // Polls up to 400 times at 10 ms, running the main looper each pass so that rows posted by
        // the background thread get added. It stops once there are two and then asserts exactly
        // two.
        for (int i = 0; i < 400 && books.getChildCount() < 2; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(2, books.getChildCount());
        return books;
    }

    static HashSet<String> words(ListView list) {
        // Runs pending work first, so the rows match the adapter after a filter or delete.
        idle();
        HashSet<String> words = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            words.add(text(list.getChildAt(i), R.id.lv_dictitem_dictname));
        }
        // Reads only laid-out children; comparing the set's size with the adapter count catches
        // both duplicate names and rows not yet laid out.
        assertEquals(list.getAdapter().getCount(), words.size());
        return words;
    }

    /**
     * Each row is "name description", as in "第1次 1天30分钟后复习".
     */
    static ArrayList<String> rows(ListView list) {
        idle();
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.lv_reviewplan_item_reviewname) + " " + text(row, R.id.lv_reviewplan_item_desc));
        }
        return rows;
    }

    /** 在对话框里按下天/小时/分钟，从弹出的菜单里选一个数 */
    static void pick(int layoutId, String value) {
        // A single ACTION_DOWN at (1,1) on the day, hour or minute layout opens its number popup.
        View layout = dialog().findViewById(layoutId);
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).getTitle().toString().equals(value)) {
                // Calls the popup's listener directly for each item whose title equals value.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
            }
        }
        // The layout's first child shows the chosen number; this fails if no item matched.
        assertEquals(value, ((TextView) ((ViewGroup) layout).getChildAt(0)).getText().toString());
    }

    /** 在第 position 行上向左滑，返回这一行露出来的菜单 */
    static ViewGroup swipeMenu(ListView list, int position) {
        // Lays out the list before reading row positions.
        idle();
        View row = list.getChildAt(position);
        // The swipe starts 10 px from the right edge at the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        // Down, a move 200 px left 20 ms later, then up at 40 ms form the left swipe that opens
        // the row's menu.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x - 200, y, 0));
        // The menu is the row's second child and must be visible after the swipe: child 0 edits,
        // child 1 deletes.
        ViewGroup menu = (ViewGroup) ((ViewGroup) row).getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        return menu;
    }
}
