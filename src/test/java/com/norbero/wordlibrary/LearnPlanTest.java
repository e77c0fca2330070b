/*
 * Walks one learn plan through creation, progress, editing and deletion, checking both the screens
 * and the plan table. Screens are started by hand from the intents each tap produces. After a
 * child screen finishes, the plan list is given a RESULT_CANCELED result, and that is enough for
 * the list to rebuild. The plan is built on a library imported partway through, after the picker
 * has shown that it opens the catalogue when no library exists. pick drives each editor row
 * through its bottom sheet.
 */
package com.norbero.wordlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.norbero.R;
import com.norbero.activitys.learnplan.EditLearnPlanActivity;
import com.norbero.activitys.learnplan.LearnPlanActivity;
import com.norbero.activitys.wordlibrary.OnlineWordLibrary;
import com.norbero.bll.UserWordBLL;
import com.norbero.res.model.WordLibraryInfo;
import com.norbero.spirit.dao.LearnPlanDAL;
import com.norbero.spirit.dao.MyNoteBookDAL;
import com.norbero.spirit4.model.LearnPlan;
import com.norbero.spirit4.model.WordLibraryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LearnPlanTest extends WordLibraryTestSupport {

    /**
     * The Robolectric application is the context for the data classes and for the intents.
     */
    final Context context = RuntimeEnvironment.getApplication();

    /** Job 3: me tab → learn plans → add (no library: to the catalogue), create, learn a word, edit, delete. */
    @Test
    public void createEditAndDeleteLearnPlan() throws Exception {
        signUp();
        LearnPlanActivity plans = open(LearnPlanActivity.class, new Intent(context, LearnPlanActivity.class));
        ViewGroup list = plans.findViewById(R.id.learnplan_linearlayout);
        // A fresh sign-up has no plans.
        assertEquals(0, list.getChildCount());

        titleAction(plans, 0).performClick();
        Intent createIntent = waitForStart(plans);
        EditLearnPlanActivity edit = open(EditLearnPlanActivity.class, createIntent);

        // No local library yet: the picker opens the catalogue for the default notebook
        tap(edit.findViewById(R.id.lp_layout_select_library));
        Intent onlineIntent = waitForStart(edit);
        // With no local library, the picker starts the catalogue and passes the default notebook's
        // id as noteId.
        assertEquals(new MyNoteBookDAL(context).getDefaultNoteBook().NoteId, onlineIntent.getStringExtra("noteId"));
        open(OnlineWordLibrary.class, onlineIntent).finish();
        // The library is imported after the catalogue closes, so the next pick of the library row
        // finds it.
        WordLibraryInfo info = importLocal(context, "English");

        pick(edit, R.id.lp_layout_select_library, info.LibraryName);
        pick(edit, R.id.lp_layout_select_daytarget, "30");
        pick(edit, R.id.lp_layout_select_learnseq, "从A到Z");
        ((CompoundButton) edit.findViewById(R.id.lp_switch_enablePlan)).performClick();
        edit.findViewById(R.id.lp_bnt_save).performClick();
        assertTrue(edit.isFinishing());
        // The editor has finished; handing its result back to the plan list rebuilds the list with
        // the new item.
        shadowOf(plans).receiveResult(createIntent, Activity.RESULT_CANCELED, null);

        assertEquals(1, list.getChildCount());
        View item = list.getChildAt(0);
        assertEquals(info.LibraryName, text(item, R.id.lp_lb_lpname));
        assertEquals("每日目标数：30", text(item, R.id.lp_lbDaytarget));
        assertEquals("计划状态：停用", text(item, R.id.lp_lb_planStatus));
        // The imported library has 5 words, and none has been learnt yet.
        assertEquals("总进度：0/5", text(item, R.id.lp_lb_totalProg));

        // A word learnt from the plan counts as progress
        LearnPlan plan = new LearnPlanDAL(context).getLearnPlanList().get(0);
        // The A to Z order is stored as LearnSeq 1.
        assertEquals(1, plan.LearnSeq.intValue());
        WordLibraryItem first = new LearnPlanDAL(context).getLearnPlanWord(plan).get(0);
        // Adding the plan's first word to the default notebook, together with its library item, is
        // what raises the progress to 1/5.
        UserWordBLL.addWordToDefaultNote(context, first.Word, null, first);

        tap(item);
        Intent editIntent = waitForStart(plans);
        // Tapping an item opens the editor for that plan, passing its id.
        assertEquals(plan.PlanId, editIntent.getStringExtra("planId"));
        edit = open(EditLearnPlanActivity.class, editIntent);
        assertEquals(info.LibraryName, text(edit.getWindow().getDecorView(), R.id.lp_lb_wordlibraryName));
        assertEquals("30", text(edit.getWindow().getDecorView(), R.id.lp_lb_daytaget));
        assertEquals("从A到Z", text(edit.getWindow().getDecorView(), R.id.lp_lb_learnseq));
        CompoundButton enable = edit.findViewById(R.id.lp_switch_enablePlan);
        assertFalse(enable.isChecked());
        pick(edit, R.id.lp_layout_select_daytarget, "10");
        enable.performClick();
        edit.findViewById(R.id.lp_bnt_save).performClick();
        shadowOf(plans).receiveResult(editIntent, Activity.RESULT_CANCELED, null);

        item = list.getChildAt(0);
        assertEquals("每日目标数：10", text(item, R.id.lp_lbDaytarget));
        assertEquals("计划状态：启用", text(item, R.id.lp_lb_planStatus));
        assertEquals("总进度：1/5", text(item, R.id.lp_lb_totalProg));

        tap(item);
        Intent deleteIntent = waitForStart(plans);
        edit = open(EditLearnPlanActivity.class, deleteIntent);
        // On the editor of a saved plan, the first title action deletes after a confirmation.
        titleAction(edit, 0).performClick();
        idleBriefly();
        confirm();
        assertTrue(edit.isFinishing());
        shadowOf(plans).receiveResult(deleteIntent, Activity.RESULT_CANCELED, null);
        assertEquals(0, list.getChildCount());
        assertNull(new LearnPlanDAL(context).getModel(plan.PlanId));
    }

    /** Taps a row of the editor and picks an entry of the bottom sheet it opens. */
    static void pick(Activity activity, int rowId, String entry) {
        // The row opens a bottom sheet, and chooseInDialog then taps the entry with that text.
        tap(activity.findViewById(rowId));
        chooseInDialog(entry);
    }
}
