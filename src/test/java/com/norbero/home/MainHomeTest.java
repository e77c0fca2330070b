/*
 * Tests the main screen after the full sign-in done by startSignedIn. It covers switching tabs
 * with the bottom bar and the back key, the home tab's plan hint, counters, weekly chart and
 * recent words, the manual sync button, and the watch checkbox together with WatchActivityService.
 * Words are added with UserWordBLL and read back through the notebook and user-word DALs. The home
 * tab is refreshed by switching away and back, because it reads its data again when it is shown.
 */
package com.norbero.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norbero.AppTestBase;
import com.norbero.MainActivity;
import com.norbero.R;
import com.norbero.activitys.wordlibrary.OnlineWordLibrary;
import com.norbero.bll.UserWordBLL;
import com.norbero.controls.SmoothCheckBox;
import com.norbero.fragments.home.MyHomeFragment;
import com.norbero.fragments.notebook.NoteBookFragment;
import com.norbero.fragments.self.MySelfFragment;
import com.norbero.services.WatchActivityService;
import com.norbero.spirit.dao.MyNoteBookDAL;
import com.norbero.spirit.dao.UserWordDAL;
import com.norbero.spirit4.model.MyNoteBook;
import com.norbero.uicontrols.WrapLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The main screen and its home tab, each started as the app starts it: LoadingActivity, register and
 * log in through LoginActivity against the backend stand-in, LoadingActivity again, then MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainHomeTest extends AppTestBase {

    @Test
    public void mainOpensOnHomeAndBottomBarSwitchesTabs() throws Exception {
        MainActivity main = startSignedIn();
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals(R.id.navigation_home, nav.getSelectedItemId());
        assertTrue(shownFragment(main) instanceof MyHomeFragment);

        tapBottomBar(main, R.id.navigation_dashboard);
        assertTrue(shownFragment(main) instanceof NoteBookFragment);
        tapBottomBar(main, R.id.navigation_notifications);
        assertTrue(shownFragment(main) instanceof MySelfFragment);
        tapBottomBar(main, R.id.navigation_home);
        assertTrue(shownFragment(main) instanceof MyHomeFragment);
        assertEquals(R.id.navigation_home, nav.getSelectedItemId());

        // 返回键回到桌面，主页面不关闭
        main.onBackPressed();
        // The back key must start the launcher with ACTION_MAIN and CATEGORY_HOME while
        // MainActivity keeps running.
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void homeShowsPlanHintWithoutWordsThenCountsChartAndRecentWords() throws Exception {
        MainActivity main = startSignedIn();
        View home = shownFragment(main).getView();
        // With no words yet, the no-plan layout is visible. Its button opens OnlineWordLibrary for
        // the first notebook, with that notebook's id in the noteId extra.
        assertEquals(View.VISIBLE, home.findViewById(R.id.my_home_layout_not_plan).getVisibility());
        home.findViewById(R.id.my_home_bnt_addplan).performClick();
        Intent addPlan = shadowOf(main).getNextStartedActivity();
        assertEquals(OnlineWordLibrary.class.getName(), addPlan.getComponent().getClassName());
        MyNoteBook first = new MyNoteBookDAL(main).getNotebookList().get(0);
        assertEquals(first.NoteId, addPlan.getStringExtra("noteId"));

        // 三个生词，其中两个复习过一次（今天学习），一个再标记为已掌握
        for (String word : new String[]{"apple", "banana", "cherry", "apple", "banana"}) {
            UserWordBLL.addUserWord(main, word, "");
        }
        // banana is looked up together with the notebook id, and setWordSimilar on its UserWordId
        // is the step that marks it mastered.
        UserWordBLL.setWordSimilar(main, new UserWordDAL(main).getUserWordByWord("banana", first.NoteId).UserWordId);

        // 切到别的页再回到首页，首页重新读取
        tapBottomBar(main, R.id.navigation_dashboard);
        tapBottomBar(main, R.id.navigation_home);
        home = shownFragment(main).getView();
        assertEquals(View.GONE, home.findViewById(R.id.my_home_layout_not_plan).getVisibility());
        // Today and this week both count the two words added a second time, apple and banana. The
        // total counts only banana, the mastered word.
        assertEquals("2", text(home, R.id.hm_lb_todayLearnNum));
        assertEquals("2", text(home, R.id.hm_lb_toweekLearnNum));
        assertEquals("1", text(home, R.id.hm_lb_totalLearnNum));

        LineChart chart = home.findViewById(R.id.my_home_chart);
        // The first data set holds seven daily points: index 6 is today with 2, and index 5 is the
        // day before with 0. The x-axis labels index 6 as 今日.
        LineDataSet week = ((LineData) chartData(chart)).getDataSets().get(0);
        assertEquals(7, week.getEntryCount());
        assertEquals(2f, week.getEntryForIndex(6).getY(), 0);
        assertEquals(0f, week.getEntryForIndex(5).getY(), 0);
        assertEquals("今日", chart.getXAxis().getValueFormatter().getAxisLabel(6, chart.getXAxis()));

        // Each recent word is a chip whose first child holds the text. The test compares them as a
        // set, so order does not matter, and cherry must not appear.
        WrapLayout recent = home.findViewById(R.id.nb_edit_plan_layout);
        HashSet<String> chips = new HashSet<>();
        for (int i = 0; i < recent.getChildCount(); i++) {
            chips.add(((TextView) ((ViewGroup) recent.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("apple", "banana")), chips);
    }

    @Test
    public void manualSyncPullsThenPushesAndShowsCounts() throws Exception {
        MainActivity main = startSignedIn();
        UserWordBLL.addUserWord(main, "harbor", "");
        shownFragment(main).getView().findViewById(R.id.my_home_data_synch).performClick();
        // The start toast appears as soon as the button is clicked. The counts toast comes when
        // the sync ends, and the server must then hold the harbor row.
        assertEquals("正在检测同步数据", ShadowToast.getTextOfLatestToast());
        // 默认弹幕池和一个生词上传，服务器上还没有数据可下载
        waitForToast("本次上传2条数据，下载0条数据");

        // 服务器上已有这个单词
        assertTrue(pullServerData("SP_UserWord").contains("\"Word\":\"harbor\""));
    }

    @Test
    public void watchBoxLeadsToSettingsAndServiceAddsSeenWordToDefaultNotebook() throws Exception {
        MainActivity main = startSignedIn();
        SmoothCheckBox watch = shownFragment(main).getView().findViewById(R.id.my_home_openwatch);
        // Before the accessibility service is enabled, a tap opens the accessibility settings and
        // leaves the box unchecked.
        watch.performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertFalse(watch.isChecked());

        // 用户在系统设置里打开本服务，再点一次复选框
        ContentResolver resolver = main.getContentResolver();
        // Turning accessibility on and listing WatchActivityService's flattened component name
        // lets the second tap check the box without opening settings again.
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(main, WatchActivityService.class).flattenToString());
        watch.performClick();
        assertTrue(watch.isChecked());
        assertNull(shadowOf(main).getNextStartedActivity());

        WatchActivityService service = Robolectric.setupService(WatchActivityService.class);
        // Of the three texts, only serendipity is stored: the word count is 1 and that word is in
        // the default notebook.
        for (String seen : new String[]{"ok", "hello world", "serendipity"}) {
            service.onAccessibilityEvent(event(seen));
        }
        UserWordDAL words = new UserWordDAL(main);
        assertEquals(1, words.getAllUserWordCount());
        MyNoteBook note = new MyNoteBookDAL(main).getDefaultNoteBook();
        assertNotNull(words.getUserWordByWord("serendipity", note.NoteId));
        assertEquals("serendipity 已添加到 默认弹幕池", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a view-clicked event whose source node, set through the Robolectric shadow, carries
     * the given text for the service to read.
     */
    static AccessibilityEvent event(String text) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_CLICKED);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(node);
        return event;
    }
}
