/*
 * Robolectric tests for the notebook (弹幕池) tab of MainActivity: creating a notebook, editing it
 * from its details page, filtering its words by review round, clearing and deleting it locally and
 * on the server, and opening the online library to import into it. Each test starts signed in,
 * opens the tab through the bottom bar and walks tab, then NoteBookDetailsActivity, then
 * EditNoteBookActivity. next fetches each started activity and back returns to the caller. Results
 * are checked on the views, through MyNoteBookDAL and UserWordDAL, and on the server through
 * serverRows.
 */
package com.norbero.notebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONArray;
import com.norbero.AppTestBase;
import com.norbero.MainActivity;
import com.norbero.R;
import com.norbero.activitys.notebook.EditNoteBookActivity;
import com.norbero.activitys.notebook.NoteBookDetailsActivity;
import com.norbero.activitys.wordlibrary.OnlineWordLibrary;
import com.norbero.bll.UserWordBLL;
import com.norbero.commom.SynchroServer;
import com.norbero.fragments.notebook.NoteBookFragment;
import com.norbero.spirit.dao.MyNoteBookDAL;
import com.norbero.spirit.dao.UserWordDAL;
import com.norbero.spirit4.model.MyNoteBook;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteBookTest extends AppTestBase {

    /**
     * A new notebook is built in EditNoteBookActivity field by field, saved, and must appear in
     * the database, the server-shaped JSON plan and a new tab card.
     */
    @Test
    public void createNotebookFromTheTab() throws Exception {
        MainActivity main = startSignedIn();
        NoteBookFragment tab = openTab(main);
        LinearLayout list = tab.getView().findViewById(R.id.mw_grid_layout);
        // registering made the default notebook
        assertEquals(1, list.getChildCount());

        // Registration already made one notebook, so the proposed name ends in 2.
        tab.getView().findViewById(R.id.myreviewplan_bnt_new).performClick();
        EditNoteBookActivity edit = next(main, EditNoteBookActivity.class);
        assertEquals("我的弹幕池2", text(edit, R.id.nb_edit_lb_notename));

        touch(edit.findViewById(R.id.nb_edit_layout_notename));
        MaterialDialog nameDialog = (MaterialDialog) dialog();
        nameDialog.getInputEditText().setText("考研词汇");
        // click idles after pressing, so the label is updated before it is read.
        click(nameDialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("考研词汇", text(edit, R.id.nb_edit_lb_notename));

        touch(edit.findViewById(R.id.lp_layout_select_daytarget));
        clickText(dialog().getWindow().getDecorView(), "50");
        touch(edit.findViewById(R.id.lp_layout_select_learnseq));
        clickText(dialog().getWindow().getDecorView(), "A-Z排序");
        assertEquals("50", text(edit, R.id.lp_lb_daytaget));
        assertEquals("A-Z排序", text(edit, R.id.lp_lb_learnseq));

        ViewGroup plans = edit.findViewById(R.id.nb_edit_plan_layout);
        // A new notebook starts with nine review-plan rows.
        assertEquals(9, plans.getChildCount());
        // add: 0 is refused and the picker stays open, then 1 day 2 hours
        edit.findViewById(R.id.nb_edit_bnt_addplan).performClick();
        Dialog picker = dialog();
        // An all-zero interval is refused: the picker stays open and no row is added.
        pick(picker, 0, 0, 0);
        assertTrue(picker.isShowing());
        // One day and two hours closes the picker and appends a tenth row at index 9.
        pick(picker, 1, 2, 0);
        assertFalse(picker.isShowing());
        assertEquals(10, plans.getChildCount());
        assertEquals("1天2小时", planText(plans, 9));
        // edit the first one (5 分钟) to 30 分钟
        touch(plans.getChildAt(0));
        // Touching a row reopens the picker to edit that row in place.
        pick(dialog(), 0, 0, 30);
        assertEquals("30分钟", planText(plans, 0));
        // long press removes the second one (20 分钟)
        plans.getChildAt(1).performLongClick();
        // Removing row 1 shifts the others up: the "1小时" row moves to index 1 and the added row to
        // index 8.
        assertEquals(9, plans.getChildCount());
        assertEquals("1小时", planText(plans, 1));

        // Each switch is toggled once: default from off to on, review from on to off.
        edit.findViewById(R.id.nb_edit_switch_default).performClick();
        edit.findViewById(R.id.nb_edit_switch_enablereview).performClick();
        click(edit.findViewById(R.id.nk_bnt_save));
        back(main, edit);

        ArrayList<MyNoteBook> books = new MyNoteBookDAL(main).getNotebookList();
        assertEquals(2, books.size());
        // The new notebook is second in the list, after the registered one.
        MyNoteBook book = books.get(1);
        assertEquals("考研词汇", book.NoteName);
        assertEquals(Integer.valueOf(50), book.DayLearnTarget);
        // Choosing "A-Z排序" is stored as ReviewSeq 2.
        assertEquals(Integer.valueOf(2), book.ReviewSeq);
        // MaxReviewCount equals the number of plan rows left after the edits, 9.
        assertEquals(Integer.valueOf(9), book.MaxReviewCount);
        assertTrue(book.IsDefault);
        assertFalse(book.IsReview);
        assertFalse(books.get(0).IsDefault);
        // The plan is stored as a JSON array in row order: the edited first row has Minute 30, and
        // the added row, now at index 8, has Day 1 and is named 第9次.
        JSONArray plan = JSONArray.parseArray(book.ReviewPlan);
        assertEquals(30, plan.getJSONObject(0).getIntValue("Minute"));
        assertEquals(1, plan.getJSONObject(8).getIntValue("Day"));
        assertEquals("第9次", plan.getJSONObject(8).getString("ReviewSeqName"));

        // the tab rebuilt its list: the new card with its counts
        assertEquals(2, list.getChildCount());
        // The card counts 0/0 words, shows the daily target, and shows review disabled because of
        // the switch. The default flag moves from the old card to the new one.
        View card = list.getChildAt(1);
        assertEquals("考研词汇", text(card, R.id.lp_lb_lpname));
        assertEquals("词条数：0/0", text(card, R.id.lp_lb_totalProg));
        assertEquals("每日新学目标：50", text(card, R.id.lp_lbDaytarget));
        assertEquals("弹幕池状态：禁用", text(card, R.id.lp_lb_planStatus));
        assertEquals(View.VISIBLE, card.findViewById(R.id.roller_default_flag).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.roller_default_flag).getVisibility());
    }

    @Test
    public void editNotebookFromItsDetails() throws Exception {
        MainActivity main = startSignedIn();
        NoteBookFragment tab = openTab(main);
        LinearLayout list = tab.getView().findViewById(R.id.mw_grid_layout);
        // Touching the card opens the notebook's details, and the edit entry there opens the
        // editor.
        touch(list.getChildAt(0));
        NoteBookDetailsActivity details = next(main, NoteBookDetailsActivity.class);

        touch(details.findViewById(R.id.nb_detail_layout_edit));
        EditNoteBookActivity edit = next(details, EditNoteBookActivity.class);
        // the registered default notebook, as stored
        assertEquals("默认弹幕池", text(edit, R.id.nb_edit_lb_notename));
        // The registered default has a daily target of 20 and ten plan rows.
        assertEquals("20", text(edit, R.id.lp_lb_daytaget));
        assertEquals(10, ((ViewGroup) edit.findViewById(R.id.nb_edit_plan_layout)).getChildCount());
        assertTrue(((Checkable) edit.findViewById(R.id.nb_edit_switch_default)).isChecked());

        touch(edit.findViewById(R.id.nb_edit_layout_notename));
        MaterialDialog nameDialog = (MaterialDialog) dialog();
        nameDialog.getInputEditText().setText("四级词汇");
        click(nameDialog.getButton(AlertDialog.BUTTON_POSITIVE));
        touch(edit.findViewById(R.id.lp_layout_select_daytarget));
        clickText(dialog().getWindow().getDecorView(), "100");
        click(edit.findViewById(R.id.nk_bnt_save));
        // Saving and going back must rebuild the tab's card without a new notebook being added.
        back(details, edit);

        // The details page is left through the "< 返回" text in its title bar, not through the back
        // key.
        clickText(details.findViewById(R.id.rw_title_bar), "< 返回");
        back(main, details);
        assertEquals(1, list.getChildCount());
        assertEquals("四级词汇", text(list.getChildAt(0), R.id.lp_lb_lpname));
        assertEquals("每日新学目标：100", text(list.getChildAt(0), R.id.lp_lbDaytarget));
        MyNoteBook book = new MyNoteBookDAL(main).getDefaultNoteBook();
        assertEquals("四级词汇", book.NoteName);
        // Only the name and target changed, so the stored MaxReviewCount stays 10.
        assertEquals(Integer.valueOf(10), book.MaxReviewCount);
    }

    /**
     * Review rounds come from adding words again and reviewing them; the details tabs filter by
     * exact review count, and a long press marks a word known.
     */
    @Test
    public void detailsFilterWordsByReviewRoundAndMarkThemKnown() throws Exception {
        MainActivity main = startSignedIn();
        String noteId = new MyNoteBookDAL(main).getDefaultNoteBook().NoteId;
        // apple and cat reviewed once and twice, book not yet (adding a word again reviews it)
        for (String word : new String[]{"apple", "book", "cat", "apple", "cat"}) {
            UserWordBLL.addUserWord(main, word, noteId);
        }
        UserWordBLL.reviewWord(main, new UserWordDAL(main).getUserWordByWord("cat", noteId).UserWordId);

        NoteBookFragment tab = openTab(main);
        LinearLayout list = tab.getView().findViewById(R.id.mw_grid_layout);
        assertEquals("词条数：2/3", text(list.getChildAt(0), R.id.lp_lb_totalProg));
        touch(list.getChildAt(0));
        NoteBookDetailsActivity details = next(main, NoteBookDetailsActivity.class);
        assertNotNull(findText(details.findViewById(R.id.rw_title_bar), "默认弹幕池"));

        ViewGroup tabs = details.findViewById(R.id.nbd_header_filtter);
        // Index 0 is 全部 and index n is 第n次, so "第2次" sits at index 2.
        assertEquals(11, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).isSelected());
        ListView words = details.findViewById(R.id.rvls_listView);
        // Rows are in word order, each ending with its review count.
        assertEquals("apple n. 苹果 1|book n. 书 0|cat n. 猫 2", rows(words));

        clickText(tabs, "第2次");
        // The filter matches the exact count: only cat, with 2, is in round 2, and round 3 is
        // empty.
        assertEquals("cat n. 猫 2", rows(words));
        assertFalse(tabs.getChildAt(0).isSelected());
        assertTrue(tabs.getChildAt(2).isSelected());
        clickText(tabs, "第3次");
        assertEquals("", rows(words));
        clickText(tabs, "全部");
        assertEquals(3, words.getAdapter().getCount());

        // long press on book: known, shown with the mark instead of its count
        words.getOnItemLongClickListener().onItemLongClick(words, null, 1, 1);
        View row = words.getAdapter().getView(1, null, words);
        assertEquals(View.VISIBLE, row.findViewById(R.id.uw_item_similar_flag).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.uw_item_reviewcount).getVisibility());
        assertEquals(Integer.valueOf(10), new UserWordDAL(main).getUserWordByWord("book", noteId).ReviewCount);
    }

    @Test
    public void clearThenDeleteNotebookHereAndOnTheServer() throws Exception {
        MainActivity main = startSignedIn();
        String noteId = new MyNoteBookDAL(main).getDefaultNoteBook().NoteId;
        UserWordBLL.addUserWord(main, "apple", noteId);
        UserWordBLL.addUserWord(main, "book", noteId);
        // Pushes local data first, so the server holds both words before the clear.
        new SynchroServer(main, null).pushClientData();
        assertEquals(2, serverRows("SP_UserWord").size());

        NoteBookFragment tab = openTab(main);
        LinearLayout list = tab.getView().findViewById(R.id.mw_grid_layout);
        touch(list.getChildAt(0));
        NoteBookDetailsActivity details = next(main, NoteBookDetailsActivity.class);
        ListView words = details.findViewById(R.id.rvls_listView);
        assertEquals(2, words.getAdapter().getCount());

        // Clearing waits for the sync toast, then must empty the list, the local words and the
        // server words while keeping the notebook row on both sides.
        touch(details.findViewById(R.id.nb_detail_layout_clear));
        confirm();
        waitForToast("同步删除成功!");
        assertEquals(0, words.getAdapter().getCount());
        assertEquals(0, new UserWordDAL(main).getUserWordListByNoteId(noteId).size());
        assertEquals(0, serverRows("SP_UserWord").size());
        assertEquals(1, serverRows("SP_NoteBook").size());

        // Deleting removes the notebook locally and on the server, and after going back the tab
        // has no cards.
        touch(details.findViewById(R.id.nb_detail_layout_delete));
        confirm();
        waitForToast("同步删除成功!");
        assertNull(new MyNoteBookDAL(main).getModel(noteId));
        assertEquals(0, serverRows("SP_NoteBook").size());
        back(main, details);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void importOpensTheOnlineLibraryForThisNotebook() throws Exception {
        MainActivity main = startSignedIn();
        NoteBookFragment tab = openTab(main);
        touch(((ViewGroup) tab.getView().findViewById(R.id.mw_grid_layout)).getChildAt(0));
        NoteBookDetailsActivity details = next(main, NoteBookDetailsActivity.class);
        touch(details.findViewById(R.id.nb_detail_layout_import));
        // waitForStart waits for the details page to start the next activity, whose intent must
        // target OnlineWordLibrary and carry this notebook's id as noteId.
        Intent intent = waitForStart(details);
        assertEquals(OnlineWordLibrary.class.getName(), intent.getComponent().getClassName());
        assertEquals(new MyNoteBookDAL(main).getDefaultNoteBook().NoteId, intent.getStringExtra("noteId"));
    }

    /** Taps "弹幕池" in the bottom bar and returns the tab's fragment. */
    static NoteBookFragment openTab(MainActivity main) {
        // tapBottomBar returns the fragment shown for the dashboard item; null means the tab
        // failed to open.
        NoteBookFragment tab = (NoteBookFragment) tapBottomBar(main, R.id.navigation_dashboard);
        assertNotNull(tab);
        return tab;
    }

    static void click(View view) {
        // idle lets the work posted by the click finish before the caller checks.
        view.performClick();
        idle();
    }

    /** The signed-in user's rows of one table on the server, read through the app's client. */
    static JSONArray serverRows(String table) throws Exception {
        // The server answer is a JSON array; the first object's listData holds the table's rows.
        return JSONArray.parseArray(pullServerData(table)).getJSONObject(0).getJSONArray("listData");
    }

    /** What the list's rows show: word, description and review count (or the known mark). */
    static String rows(ListView list) {
        // Builds a fresh view for every adapter position, so rows not laid out are included. Rows
        // are joined by "|", and an empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            sb.append(i > 0 ? "|" : "").append(text(row, R.id.lv_item_lb_wordlib_word)).append(' ')
                    .append(text(row, R.id.lv_item_lb_wordlib_desc)).append(' ').append(text(row, R.id.uw_item_reviewcount));
        }
        return sb.toString();
    }

    /** Sets the picker's three wheels and presses 确定. */
    static void pick(Dialog picker, int day, int hour, int minute) {
        // The three wheels are taken in the order found in the dialog's view tree, as day, hour
        // and minute.
        List<NumberPicker> wheels = findAll(picker.getWindow().getDecorView(), NumberPicker.class);
        wheels.get(0).setValue(day);
        wheels.get(1).setValue(hour);
        wheels.get(2).setValue(minute);
        clickText(picker.getWindow().getDecorView(), "确定");
    }

    /**
     * Text of the plan row at index in the editor's plan layout.
     */
    static String planText(ViewGroup plans, int index) {
        return text(plans.getChildAt(index), R.id.nb_rv_plan_item);
    }
}
