/*
 * Checks the settings screens against the shared user config held in DictCache. One test changes
 * the roller settings and watches live rollers placed in the cache react to size, alpha,
 * description and touch-through, then saves, restarts and reads the stored values. Another drags
 * the area range slider for each area type and checks the config fields and the preview band. The
 * third edits the basic settings and checks them after a restart. The static helpers drive input
 * by hand: dragSeekBar and drag send down, move and up events, type sends key events, and click
 * presses a number view's button repeatedly.
 */
package com.norbero.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norbero.AppTestBase;
import com.norbero.MainActivity;
import com.norbero.R;
import com.norbero.activitys.setting.AppSettingActivity;
import com.norbero.commom.DictCache;
import com.norbero.controls.SmoothCheckBox;
import com.norbero.entity.RollerEntity;
import com.norbero.entity.RollerType;
import com.norbero.entity.UserConfig;
import com.norbero.rolleritems.NewDictRoller;
import com.norbero.rolleritems.ReviewDictRoller;
import com.norbero.settings.AppSetting;
import com.norbero.settings.BasicSetting;
import com.norbero.settings.RollerAreaSetting;
import com.xuexiang.xui.widget.picker.XRangeSlider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/**
 * Roller settings (me tab → AppSettingActivity), the display areas (RollerAreaSetting) and the basic
 * settings (AppSetting → BasicSetting), each saved and read back by the app's own start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends AppTestBase {

    /**
     * DictCache.getInstance returns one shared cache, so the roller map put in by a test is
     * removed here to keep later tests from finding those rollers.
     */
    @After
    public void close() {
        // MainActivity 由 AppTestBase 随后关闭
        DictCache.getInstance().put("KEY_DICT_ROLLER", null);
    }

    @Test
    public void rollerSettingsReachRunningRollerAndSurviveRestart() throws Exception {
        AppSettingActivity setting = openRollerSettings();
        UserConfig config = config();
        // The starting values are 3 rollers and 100% size.
        assertEquals("3", text(setting, R.id.st_lb_rollernum));
        assertEquals("100%", text(setting, R.id.st_lb_rollersize));

        // 正在漫游的两个单词，像 RollerService 那样放进 KEY_DICT_ROLLER
        HashMap<String, RollerEntity> rollers = new HashMap<>();
        NewDictRoller newRoller = addRoller(rollers, "apple", new NewDictRoller(rollerContext()));
        ReviewDictRoller reviewRoller = addRoller(rollers, "banana", new ReviewDictRoller(rollerContext()));
        // Both rollers get the application window manager they were added to, so setting changes
        // that re-lay them out act on the same windows.
        newRoller.windowManager = reviewRoller.windowManager = windowManager();
        DictCache.getInstance().put("KEY_DICT_ROLLER", rollers);
        TextView word = newRoller.findViewById(R.id.roller_newdict_dict);
        // The text size is taken before any change; once the size reaches 150% it must be 1.5
        // times this value, within one pixel.
        float wordSize = word.getTextSize();

        touch(setting.findViewById(R.id.st_layout_rollernum));
        chooseInDialog("5");
        touch(setting.findViewById(R.id.st_layout_nextwait));
        chooseInDialog("2分钟");
        // The label shows the wait in seconds: 2 minutes gives 120.
        assertEquals("120", text(setting, R.id.st_lb_nextwaitsecond));
        touch(setting.findViewById(R.id.st_layout_movetype));
        chooseInDialog("曲线运动");
        assertEquals("曲线运动", text(setting, R.id.st_lb_movetype));

        // 大小拖到最右（150），透明度和速度拖到最左（10、30）：大小和透明度马上用到弹幕上
        touch(setting.findViewById(R.id.st_layout_rollersize));
        dragSeekBar(false);
        assertEquals("150%", text(setting, R.id.st_lb_rollersize));
        assertEquals(wordSize * 1.5f, word.getTextSize(), 1f);
        touch(setting.findViewById(R.id.st_layout_rolleralpha));
        dragSeekBar(true);
        assertEquals("10%", text(setting, R.id.st_lb_rolleralpha));
        // Alpha 10% becomes view alpha 0.1 on both rollers, not only on the one whose word text
        // was checked.
        assertEquals(0.1f, newRoller.getAlpha(), 0.001f);
        assertEquals(0.1f, reviewRoller.getAlpha(), 0.001f);
        touch(setting.findViewById(R.id.st_layout_rollerspeed));
        dragSeekBar(true);
        // Speed is checked only in its label and after the restart, since no live roller value is
        // read for it.
        assertEquals("30%", text(setting, R.id.st_lb_rollerspeed));

        setting.findViewById(R.id.st_switch_rollerdesc).performClick();
        setting.findViewById(R.id.st_switch_autoreview).performClick();
        setting.findViewById(R.id.st_switch_touchthough).performClick();
        // After the three switches, the description of the new-word roller is visible and its
        // window flags include FLAG_NOT_TOUCHABLE. The auto review switch is seen only in the
        // saved config.
        assertEquals(View.VISIBLE, newRoller.findViewById(R.id.roller_newdict_desc).getVisibility());
        int flags = ((WindowManager.LayoutParams) newRoller.getLayoutParams()).flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);

        setting.findViewById(R.id.st_bnt_save).performClick();
        assertEquals("配置保存成功!", ShadowToast.getTextOfLatestToast());

        // After restart the config must be a different object read back, so the values below prove
        // the save and not the live cache.
        restart();
        UserConfig saved = config();
        assertNotSame(config, saved);
        assertEquals(5, saved.reviewDictCount);
        assertEquals(120, saved.reviewDictEndSleep);
        // runingMode 1 is what the curve motion choice saves; the basic settings test sees 2 for
        // the up-down choice.
        assertEquals(1, saved.runingMode);
        assertEquals(150, saved.rollerSize);
        assertEquals(10, saved.rollerAlpha);
        assertEquals(30, saved.rollerSpeed);
        assertTrue(saved.rollerShowDesc && saved.autoReviewFinish && saved.touchThrough);
    }

    @Test
    public void rangeSliderSetsEachAreaAndTheBandFollows() throws Exception {
        AppSettingActivity setting = openRollerSettings();
        UserConfig config = config();

        // 新词区域：起点 0 → 20，高度 50 → 70
        touch(setting.findViewById(R.id.st_layout_ver_areaset));
        // areaType 0 opens the new-word area; the practice area further down is areaType 2.
        RollerAreaSetting area = next(setting, RollerAreaSetting.class);
        assertEquals(0, area.getIntent().getIntExtra("areaType", -1));
        assertBand(area, 0, 50);
        drag(area, 0, 20);
        drag(area, 50, 70);
        // The slider writes into the shared config object at once, without a save: the config read
        // before opening already shows 20 and 70.
        assertEquals(20, config.newDictScreenStart);
        assertEquals(70, config.newDictScreenHeight);
        assertBand(area, 20, 70);
        // Closing returns to the settings screen, whose label then shows the area as start ~
        // height.
        closeArea(setting, area);
        assertEquals("20 ~ 70", text(setting, R.id.st_lb_ver_area));

        // 复习区域：高度 50 → 30
        touch(setting.findViewById(R.id.st_layout_hor_areaset));
        area = next(setting, RollerAreaSetting.class);
        // Only the height thumb moves here, so the review start stays at 0.
        drag(area, 50, 30);
        assertEquals(0, config.reviewDictScreenStart);
        assertEquals(30, config.reviewDictScreenHeight);
        assertBand(area, 0, 30);
        closeArea(setting, area);
        assertEquals("0 ~ 30", text(setting, R.id.st_lb_hor_area));

        // 练习区域从设置列表打开（areaType 2）
        AppSetting list = Robolectric.buildActivity(AppSetting.class).setup().get();
        touch(list.findViewById(R.id.app_setting_list_practicedict_area));
        area = next(list, RollerAreaSetting.class);
        assertBand(area, 0, 50);
        drag(area, 0, 40);
        assertEquals(40, config.practiceDictScreenStart);
        assertEquals(50, config.practiceDictScreenHeight);
        assertBand(area, 40, 50);
        // The earlier areas keep their values, so each area type writes only its own start and
        // height.
        assertEquals(20, config.newDictScreenStart);
        assertEquals(30, config.reviewDictScreenHeight);
    }

    @Test
    public void basicSettingsSurviveRestart() throws Exception {
        startSignedIn();
        AppSetting list = Robolectric.buildActivity(AppSetting.class).setup().get();
        assertNotNull(list.getSupportActionBar());
        touch(list.findViewById(R.id.app_setting_list_basic));
        BasicSetting basic = next(list, BasicSetting.class);

        // 数量：新词 3 → 5，复习 3 → 2，练习 3 → 4，每日目标 10 → 11
        click(basic, R.id.basic_set_newdict_num, R.id.elm_number_view_bnt_add, 2);
        click(basic, R.id.basic_set_reviewdict_num, R.id.elm_number_view_bnt_sub, 1);
        click(basic, R.id.basic_set_practicedict_num, R.id.elm_number_view_bnt_add, 1);
        click(basic, R.id.basic_set_newdict_target_num, R.id.elm_number_view_bnt_add, 1);
        // 等待秒数：清空后按键输入
        type(basic.findViewById(R.id.basic_set_newdict_end_sleep), KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_0);
        type(basic.findViewById(R.id.basic_set_reviewdict_end_sleep), KeyEvent.KEYCODE_7);
        type(basic.findViewById(R.id.basic_set_practicedict_end_sleep), KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_5);
        // 运行模式：点“上下”的标签
        SmoothCheckBox line = basic.findViewById(R.id.basic_set_ck_line);
        // Line mode starts checked; touching the up-down label, not its box, must move the check
        // across.
        assertTrue(line.isChecked());
        touch(basic.findViewById(R.id.basic_set_ckl_updown));
        assertFalse(line.isChecked());
        assertTrue(((SmoothCheckBox) basic.findViewById(R.id.basic_set_ck_updown)).isChecked());

        basic.findViewById(R.id.basic_set_bnt_save).performClick();
        assertEquals("配置保存成功", ShadowToast.getTextOfLatestToast());

        restart();
        UserConfig saved = config();
        assertEquals(5, saved.newDictCount);
        assertEquals(2, saved.reviewDictCount);
        assertEquals(4, saved.practiceDictCount);
        assertEquals(11, saved.newdictTarget);
        assertEquals(30, saved.newDictEndSleep);
        assertEquals(7, saved.reviewDictEndSleep);
        assertEquals(15, saved.practiceDictEndSleep);
        assertEquals(2, saved.runingMode);
    }

    /** Signs in, opens the me tab and its settings row. */
    AppSettingActivity openRollerSettings() throws Exception {
        MainActivity activity = startSignedIn();
        return openByTouch(activity, meTab(activity).findViewById(R.id.user_list_menu_setting), AppSettingActivity.class);
    }

    static UserConfig config() {
        // The live UserConfig is kept in DictCache under this key, so tests can read changes
        // without going through a save.
        return (UserConfig) DictCache.getInstance().get("KEY_USERCONFIG");
    }

    static Context rollerContext() {
        // Roller views are built on the application wrapped in AppTheme, so their layouts find the
        // theme's attributes outside any activity.
        return new ContextThemeWrapper(org.robolectric.RuntimeEnvironment.getApplication(), R.style.AppTheme);
    }

    static WindowManager windowManager() {
        return (WindowManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
    }

    /** Adds the roller to the window manager as an overlay and to the map, as RollerService.addRoller does. */
    static <T extends View> T addRoller(HashMap<String, RollerEntity> rollers, String key, T roller) {
        // These are overlay params: not focusable, allowed past the screen limits, sized to the
        // content.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.width = params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager().addView(roller, params);
        RollerEntity entity = new RollerEntity();
        entity.roller = roller;
        entity.wmParams = params;
        entity.rollerType = RollerType.NewDict;
        rollers.put(key, entity);
        return roller;
    }

    /** Drags the open SeekBarDialog's bar to its left or right end. */
    static void dragSeekBar(boolean toLeft) {
        // The seek bar is the first child of the dialog's container, and it must already have a
        // width, since the move targets its ends.
        SeekBar bar = (SeekBar) ((ViewGroup) dialog().findViewById(R.id.dialog_seekbar)).getChildAt(0);
        assertTrue(bar.getWidth() > 0);
        // Moving 10 pixels past an end pins the bar to its minimum or maximum, for example 150 for
        // size, 10 for alpha and 30 for speed.
        float x = toLeft ? -10 : bar.getWidth() + 10;
        long t = SystemClock.uptimeMillis();
        // The down event lands at mid-width; the move and up events then carry the thumb past the
        // chosen end.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 5, 0));
        // The dialog is dismissed and idle() runs before the caller reads the labels and the
        // rollers.
        dialog().dismiss();
        idle();
    }

    /** Drags the area slider's thumb from one value to another. */
    static void drag(RollerAreaSetting area, int from, int to) {
        XRangeSlider slider = area.findViewById(R.id.area_set_rangebar);
        // The thumb radius is taken as 10 dp, so the usable track runs from the left padding plus
        // the radius to the width minus the right padding minus the radius.
        float radius = 10 * slider.getResources().getDisplayMetrics().density;
        float left = slider.getPaddingLeft() + radius;
        float width = slider.getWidth() - slider.getPaddingRight() - radius - left;
        assertTrue(width > 0);
        long t = SystemClock.uptimeMillis();
        // A value maps linearly onto that track. With left 30 px and width 400 px, 50 lands at 30
        // + 400 × 50 / 100 = 230. The move passes the midpoint of from and to before the release
        // at to.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left + width * from / 100, 20, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, left + width * (from + to) / 200, 20, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, left + width * to / 100, 20, 0));
        idle();
    }

    /** The preview band lies at start % of the frame and covers height % of the space below it. */
    static void assertBand(RollerAreaSetting area, int start, int height) {
        // The band is checked against the measured frame height, so the layout must already have
        // been measured.
        int frame = area.findViewById(R.id.area_set_frame).getMeasuredHeight();
        assertTrue(frame > 0);
        FrameLayout.LayoutParams band = (FrameLayout.LayoutParams) area.findViewById(R.id.area_set_layout).getLayoutParams();
        // Worked case: frame 1000, start 20 and height 70 give top 200 and band height (1000 −
        // 200) × 0.7 = 560. Both values use float math and are then truncated by the int casts.
        int top = (int) (frame * start / 100f);
        assertEquals(top, band.topMargin);
        assertEquals((int) ((frame - top) * height / 100f), band.height);
    }

    /** Closes the area screen with its title bar's back and hands the result to the settings screen. */
    static void closeArea(Activity parent, RollerAreaSetting area) {
        ((ViewGroup) area.findViewById(R.id.rw_title_bar)).getChildAt(0).performClick();
        // back then returns the finishing area screen to the parent, whose area label is checked
        // afterwards.
        back(parent, area);
    }

    static void click(Activity activity, int numberView, int button, int times) {
        // The button is looked up inside the given number view, since every number view holds its
        // own add and sub buttons under the same ids.
        for (int i = 0; i < times; i++) {
            activity.findViewById(numberView).findViewById(button).performClick();
        }
    }

    static void type(EditText edit, int... keys) {
        // The field is focused and then cleared, so the key events type into an empty field. Each
        // key is sent as a down and up pair, so KEYCODE_3 then KEYCODE_0 leave 30.
        edit.requestFocus();
        edit.setText("");
        for (int key : keys) {
            edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
    }
}
