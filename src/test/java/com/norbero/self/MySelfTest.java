/*
 * Exercises the me tab of MainActivity and the screens its rows open. Each test signs in with
 * startSignedIn, reaches the tab through meTab and opens screens with openByTouch. Review data is
 * seeded through UserWordBLL, and past-due reviews are written straight into ReviewPlanDAL by
 * due(). Expected preview cells and list rows are computed from the same stored plans and the
 * current hour, so the checks hold whatever time the tests run.
 */
package com.norbero.self;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.norbero.AppTestBase;
import com.norbero.MainActivity;
import com.norbero.R;
import com.norbero.activitys.learnplan.LearnPlanActivity;
import com.norbero.activitys.percenter.RechargeActivity;
import com.norbero.activitys.percenter.ShareActivity;
import com.norbero.activitys.percenter.SynchOtherAppActivity;
import com.norbero.activitys.review.ReviewElementCell;
import com.norbero.activitys.review.ReviewListActivity;
import com.norbero.activitys.review.ReviewPreviewActivity;
import com.norbero.activitys.setting.AppSettingActivity;
import com.norbero.activitys.wordlibrary.MyWordLibrary;
import com.norbero.bll.UserWordBLL;
import com.norbero.commom.DateTime;
import com.norbero.commom.TimeUtils;
import com.norbero.entity.UserEntity;
import com.norbero.spirit.dao.ReviewPlanDAL;
import com.norbero.spirit.dao.UserWordDAL;
import com.norbero.spirit4.model.ReviewPlan;
import com.norbero.spirit4.model.UserWord;
import com.norbero.stubs.StubServers;
import com.norbero.uicontrols.RechargeOptionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

/**
 * The me tab (MainActivity's third tab) and the screens its rows open, reached as the app joins them:
 * LoadingActivity, register and sign in through LoginActivity against the backend stand-in, main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MySelfTest extends AppTestBase {

    /**
     * The profile shows the nickname and the VIP expiry. Every row opens its screen, and a
     * recharge with an accepted code moves the expiry and clears the expired mark.
     */
    @Test
    public void profileShowsNicknameAndVipExpiryAndRowsOpenTheirScreens() throws Exception {
        MainActivity main = startSignedIn();
        View me = meTab(main);
        assertEquals("小红", text(me, R.id.user_lb_nickname));
        // 新注册的用户没有 VIP 时间：有效期即注册时刻，已过期
        UserEntity user = signedInUser();
        // The expiry is formatted as a day, so the text is that date plus the expired suffix.
        String registered = TimeUtils.getDateTimeString(user.userInfo.vipExpireDate, "yyyy-MM-dd");
        assertEquals(registered + "（已过期）", text(me, R.id.user_lb_over_time));

        int[] rows = {R.id.user_list_menu_lookreview, R.id.user_list_menu_myreviewplan, R.id.user_list_menu_newdictplan,
                R.id.user_list_menu_buy, R.id.user_list_menu_setting, R.id.user_list_menu_share, R.id.user_list_menu_synch};
        Class<?>[] screens = {ReviewPreviewActivity.class, MyWordLibrary.class, LearnPlanActivity.class,
                RechargeActivity.class, AppSettingActivity.class, ShareActivity.class, SynchOtherAppActivity.class};
        // Rows and screens are paired by index; each touch consumes one started-activity intent in
        // order.
        for (int i = 0; i < rows.length; i++) {
            touch(me.findViewById(rows[i]));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // 用计费方收下的码充值后，回到本页显示新的有效期，不再标过期
        String code = "ME-" + UUID.randomUUID();
        StubServers.backend.acceptCode(code);
        RechargeActivity recharge = openByTouch(main, me.findViewById(R.id.user_list_menu_buy), RechargeActivity.class);
        ((EditText) recharge.findViewById(R.id.recharge_input_code)).setText(code);
        recharge.findViewById(R.id.recharge_bnt_recharge).performClick();
        // The recharge goes over the network, so the test polls for the success dialog rather than
        // checking at once.
        waitUntil("the recharge dialog", 20, () -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog(), R.id.dialog_alert_lb_message).startsWith("充值VIP成功!有效期至 "));
        // Confirming the dialog is what finishes the recharge screen.
        confirm();
        assertTrue(recharge.isFinishing());

        // Leaving the tab and opening it again through meTab makes the profile read the user
        // again.
        main.findViewById(R.id.navigation_home).performClick();
        me = meTab(main);
        // The signed-in user object is read again and must now hold a new expiry, shown without
        // the expired suffix.
        String expiry = TimeUtils.getDateTimeString(user.userInfo.vipExpireDate, "yyyy-MM-dd");
        assertNotEquals(registered, expiry);
        assertEquals(expiry, text(me, R.id.user_lb_over_time));
    }

    /**
     * The preview grid has four day columns of 24 hourly cells. Each pending review is counted in
     * its cell, and touching a cell lists its words at the bottom.
     */
    @Test
    public void reviewPreviewCountsPendingReviewsByDayAndHourAndListsACellsWords() throws Exception {
        MainActivity main = startSignedIn();
        // 再次添加即复习一次：apple、berry 按默认弹幕池的第一步 5 分钟后再复习
        for (String word : new String[]{"apple", "berry", "cherry", "apple", "berry"}) {
            UserWordBLL.addUserWord(main, word, "");
        }
        // cherry 的复习一个半小时前就到期了
        due(main, "cherry", 90);

        ReviewPreviewActivity preview;
        String hour;
        // If the hour changes while the page opens, both would disagree on the current cell, so
        // the page is reopened.
        do {
            // 跨整点时重开，使期望与页面用同一个“当前小时”
            hour = DateTime.now().toString("yyyy-MM-dd HH");
            preview = openByTouch(main, meTab(main).findViewById(R.id.user_list_menu_lookreview), ReviewPreviewActivity.class);
        } while (!hour.equals(DateTime.now().toString("yyyy-MM-dd HH")));

        // 期望：当前小时的格子含已过期的复习，其余按复习时间的日期和小时落格（区间止于 HH:59:59，不含）
        String[] days = new String[4];
        for (int d = 0; d < 4; d++) {
            days[d] = DateTime.now().addDay(d).toString("yyyy-MM-dd");
        }
        Map<String, Set<String>> expected = new TreeMap<>();
        ArrayList<String> words = new ArrayList<>();
        for (ReviewPlan plan : new ReviewPlanDAL(main).getNeedPushData(0, "")) {
            if (plan.Result != 0) {
                continue;
            }
            words.add(plan.Word);
            String t = plan.ReviewTime;
            // Overdue reviews fold into today's current-hour cell. For example, at 14:20 cherry's
            // 12:50 review and a 14:25 review both land in 0/14, while one at 15:02 lands in 0/15.
            if (t.compareTo(hour + ":59:59") < 0) {
                expected.computeIfAbsent("0/" + Integer.parseInt(hour.substring(11)), k -> new TreeSet<>()).add(plan.Word);
            } else if (!t.endsWith(":59:59")) {
                // The day comes from the date part of the time string and the hour from characters
                // 11 to 13.
                int day = Arrays.asList(days).indexOf(t.substring(0, 10));
                expected.computeIfAbsent(day + "/" + Integer.parseInt(t.substring(11, 13)), k -> new TreeSet<>()).add(plan.Word);
            }
        }
        Collections.sort(words);
        // Exactly the three words have open plans, which makes the grid check meaningful.
        assertEquals("[apple, berry, cherry]", words.toString());

        int[] columns = {R.id.rwp_layout_day1, R.id.rwp_layout_day2, R.id.rwp_layout_day3, R.id.rwp_layout_day4};
        Map<String, Set<String>> shown = new TreeMap<>();
        ReviewElementCell withApple = null;
        for (int d = 0; d < 4; d++) {
            LinearLayout column = preview.findViewById(columns[d]);
            // Each cell shows its plan count and hides its body when empty.
            assertEquals(24, column.getChildCount());
            for (int h = 0; h < 24; h++) {
                ReviewElementCell cell = (ReviewElementCell) column.getChildAt(h);
                int count = cell.listReviewPlan.size();
                assertEquals(String.valueOf(count), text(cell, R.id.erw_lb_num));
                assertEquals(count > 0 ? View.VISIBLE : View.GONE, cell.findViewById(R.id.erw_layout_cell).getVisibility());
                for (ReviewPlan plan : cell.listReviewPlan) {
                    shown.computeIfAbsent(d + "/" + h, k -> new TreeSet<>()).add(plan.Word);
                    // Remembers the cell holding apple's plan for the list check below.
                    withApple = plan.Word.equals("apple") ? cell : withApple;
                }
            }
        }
        assertEquals(expected, shown);
        // Row 7 of the time column is labelled as hour seven.
        assertEquals("07:00", text(((ViewGroup) preview.findViewById(R.id.rwp_layout_time)).getChildAt(7), R.id.erw_lb_text));

        // 点格子：底部列出该时段的单词；点列表标题收起
        View bottom = preview.findViewById(R.id.rwp_layout_bottom);
        assertEquals(View.GONE, bottom.getVisibility());
        // The bottom list shows the touched cell's plans in the same order, each as word and
        // review time.
        touch(withApple.findViewById(R.id.erw_layout_cell));
        assertEquals(View.VISIBLE, bottom.getVisibility());
        ListView list = preview.findViewById(R.id.rwp_listview);
        assertEquals(withApple.listReviewPlan.size(), list.getAdapter().getCount());
        for (int i = 0; i < withApple.listReviewPlan.size(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            ReviewPlan plan = withApple.listReviewPlan.get(i);
            assertEquals(plan.Word + " " + plan.ReviewTime, text(row, R.id.lv_item_lb_review_word) + " "
                    + text(row, R.id.lb_item_lb_item_lb_review_time));
        }
        touch(preview.findViewById(R.id.rwp_layout_list_title));
        assertEquals(View.GONE, bottom.getVisibility());
    }

    /**
     * The review list holds only due reviews: apple's five-minute plan is not due, so its row is
     * the backdated one and shows one earlier review.
     */
    @Test
    public void reviewListShowsDueWordsWithRoundAndTime() throws Exception {
        MainActivity main = startSignedIn();
        // apple 复习过一次（下次在 5 分钟后，未到期），berry 还没复习过
        for (String word : new String[]{"apple", "berry", "apple"}) {
            UserWordBLL.addUserWord(main, word, "");
        }
        String appleDue = due(main, "apple", 120);
        String berryDue = due(main, "berry", 30);

        // The activity is opened straight by intent, without going through the me tab.
        ReviewListActivity reviews = Robolectric.buildActivity(ReviewListActivity.class,
                new Intent(main, ReviewListActivity.class)).setup().get();
        ListView list = reviews.findViewById(R.id.rvls_listView);
        assertEquals(2, list.getAdapter().getCount());
        // 复习次数少的在前
        String[][] rows = {{"berry", "第0次", berryDue}, {"apple", "第1次", appleDue}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertArrayEquals(rows[i], new String[]{text(row, R.id.lv_item_lb_review_word),
                    text(row, R.id.lb_item_lb_item_lb_review_count), text(row, R.id.lb_item_lb_item_lb_review_time)});
        }
    }

    /**
     * Recharge lists three options. Touching one opens its buy link through any app that can view
     * it, and an empty code is still sent and refused by the billing side.
     */
    @Test
    public void rechargeListsOptionsOpensBuyLinkAndRefusesEmptyCode() throws Exception {
        MainActivity main = startSignedIn();
        RechargeActivity recharge = openByTouch(main, meTab(main).findViewById(R.id.user_list_menu_buy), RechargeActivity.class);
        LinearLayout options = recharge.findViewById(R.id.recharge_option_layout);
        // The second option is index 1, which is the number at the end of its buy link.
        assertEquals(3, options.getChildCount());
        RechargeOptionItem second = (RechargeOptionItem) options.getChildAt(1);
        assertEquals("VIP 三个月", ((TextView) second.getChildAt(0)).getText().toString());
        assertEquals("80元", ((TextView) second.getChildAt(1)).getText().toString());

        touch(second);
        Intent buy = shadowOf(recharge).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        // The link is the site base read from a system property plus the option's zero-based
        // index.
        assertEquals(System.getProperty("norbero.host.www.wordlookup.example") + "/buy/1", buy.getDataString());
        // 没有旧的系统浏览器：由能打开链接的应用打开
        assertNull(buy.getComponent());

        // 空码照样提交，由计费方拒绝
        recharge.findViewById(R.id.recharge_bnt_recharge).performClick();
        waitForToast("充值码无效或已使用");
    }

    /**
     * Sharing wraps an image send intent in a chooser. The image is exposed through the
     * FileProvider, and the receiver can read its type, name and size.
     */
    @Test
    public void shareSendsTheImageThroughTheFileProviderWithAChooser() throws Exception {
        MainActivity main = startSignedIn();
        ShareActivity share = openByTouch(main, meTab(main).findViewById(R.id.user_list_menu_share), ShareActivity.class);
        touch(share.findViewById(R.id.share_bnt_share));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享文件", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());

        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The read grant lets the chosen app open the content URI without its own file access.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.norbero.fileprovider/files/image_share.png", uri.toString());

        // 接收方经 FileProvider 看到的是 LoadingActivity 放好的图片
        File image = new File(share.getExternalFilesDir(null), "image_share.png");
        assertTrue(image.length() > 0);
        assertEquals("image/png", share.getContentResolver().getType(uri));
        // Querying the URI must return the file's display name and its real byte size.
        try (Cursor c = share.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("image_share.png", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(image.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    /** 一条 minutesAgo 分钟前到期、未完成的复习，如同那时复习过这个词（UserWordBLL.reviewWord 的写法） */
    static String due(Activity context, String word, int minutesAgo) {
        // The word must already exist, since its id and notebook are copied into the plan.
        UserWord userWord = new UserWordDAL(context).getUserWordByWord(word);
        ReviewPlan plan = new ReviewPlan();
        // Created five minutes before it falls due, so it looks like a review done then.
        plan.CreateTime = DateTime.now().addTime(0, 0, -minutesAgo - 5).toString();
        plan.NoteId = userWord.NoteId;
        // Result 0 marks the plan as still open; the preview test skips any other value.
        plan.Result = 0;
        plan.ReviewId = UUID.randomUUID().toString();
        plan.ReviewTime = DateTime.now().addTime(0, 0, -minutesAgo).toString();
        plan.ReviewType = 0;
        plan.SynchVersion = DateTime.getTimestamp();
        plan.UserWordId = userWord.UserWordId;
        plan.Word = word;
        new ReviewPlanDAL(context).addReviewPlan(plan);
        // Returns the stored time string so callers can compare it with what the list shows.
        return plan.ReviewTime;
    }
}
