/*
 * Exercises the word library screens. It downloads a catalogue library into the default notebook,
 * shows and deletes a local library together with its learn plans, and checks the plain word list
 * that the import screen hands over. Screens are opened from the intents that taps produce. Parent
 * screens get a RESULT_CANCELED result after a child finishes, which makes them reload. Catalogue
 * pages are found by the language of their first library rather than by position, through pageOf.
 */
package com.norbero.wordlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.norbero.R;
import com.norbero.activitys.commom.WordListActivity;
import com.norbero.activitys.wordlibrary.MyWordLibrary;
import com.norbero.activitys.wordlibrary.OnlineWordLibrary;
import com.norbero.activitys.wordlibrary.WordLibraryDetail;
import com.norbero.res.dao.WordLibraryInfoDAL;
import com.norbero.res.model.WordLibraryDetails;
import com.norbero.res.model.WordLibraryInfo;
import com.norbero.spirit.dao.LearnPlanDAL;
import com.norbero.spirit.dao.MyNoteBookDAL;
import com.norbero.spirit.dao.UserWordDAL;
import com.norbero.spirit.dao.WordLibraryDAL;
import com.norbero.spirit.dao.WordLibraryItemDAL;
import com.norbero.spirit4.model.LearnPlan;
import com.norbero.spirit4.model.MyNoteBook;
import com.norbero.spirit4.model.UserWord;
import com.norbero.uicontrols.LibraryItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class WordLibraryTest extends WordLibraryTestSupport {

    final Context context = RuntimeEnvironment.getApplication();

    /** Job 1: me tab → my libraries → add → catalogue, 日语 tab, download into the default notebook. */
    @Test
    public void catalogueDownloadFillsNotebookAndMakesLibraryLocal() throws Exception {
        signUp();
        MyWordLibrary my = open(MyWordLibrary.class, new Intent(context, MyWordLibrary.class));
        // With no local library the mw_not_empty view is visible; it turns GONE once a library
        // exists.
        assertEquals(View.VISIBLE, my.findViewById(R.id.mw_not_empty).getVisibility());

        titleAction(my, 0).performClick();
        Intent onlineIntent = waitForStart(my);
        MyNoteBook noteBook = new MyNoteBookDAL(context).getDefaultNoteBook();
        // The catalogue is opened for the default notebook, which is where the downloaded words
        // go.
        assertEquals(noteBook.NoteId, onlineIntent.getStringExtra("noteId"));
        OnlineWordLibrary online = open(OnlineWordLibrary.class, onlineIntent);

        ViewGroup tabs = online.findViewById(R.id.easy_indicator1);
        // There are six language tabs; clicking the second one moves the pager to page 1.
        assertEquals(6, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        idleBriefly();
        ViewPager pager = online.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        // Pages are looked up by language because the pager's child views need not be in page
        // order.
        ListView list = pageOf(pager, "Japanese");
        // The Japanese page lists two libraries, and the first one, with 4 words, is the one
        // downloaded.
        assertEquals(2, list.getAdapter().getCount());
        WordLibraryInfo info = (WordLibraryInfo) list.getAdapter().getItem(0);
        assertEquals("日语常用名词", info.LibraryName);

        View row = list.getChildAt(0);
        assertEquals("词汇数：4", text(row, R.id.lb_item_lb_item_lb_review_count));
        View down = row.findViewById(R.id.lv_online_library_bnt_down);
        assertEquals("下载", text(row, R.id.lv_online_library_bnt_down));
        down.performClick();
        // The download finishes later, so runUntil keeps going until the first row's button text
        // changes to the downloaded state.
        runUntil("download", () -> "已下载".equals(text(list.getChildAt(0), R.id.lv_online_library_bnt_down)));
        assertEquals("日语常用名词 下载完成", ShadowToast.getTextOfLatestToast());

        // The words are now in the notebook and the library is local with its words
        HashSet<String> words = new HashSet<>();
        for (WordLibraryDetails details : new WordLibraryInfoDAL(context).getWordlibraryDetails(info.LibraryId)) {
            words.add(details.Word);
        }
        HashSet<String> noted = new HashSet<>();
        for (UserWord word : new UserWordDAL(context).getUserWordListByNoteId(noteBook.NoteId)) {
            noted.add(word.Word);
        }
        // The set of library words must equal the set of notebook words: every library word was
        // added to the notebook and nothing else was.
        assertEquals(words, noted);

        online.finish();
        // Handing a result back to MyWordLibrary makes it reload, so the grid now holds the
        // library as a LibraryItemView with its name and a count of 4.
        shadowOf(my).receiveResult(onlineIntent, Activity.RESULT_CANCELED, null);
        ViewGroup grid = my.findViewById(R.id.mw_grid_layout);
        assertEquals(View.GONE, my.findViewById(R.id.mw_not_empty).getVisibility());
        assertTrue(grid.getChildAt(0) instanceof LibraryItemView);
        assertEquals("日语常用名词", text(grid.getChildAt(0), R.id.notebook_lb_noteName));
        assertEquals("4", text(grid.getChildAt(0), R.id.notebook_lb_noteNum));

        // Opened again, the catalogue marks it as downloaded
        ListView again = pageOf(open(OnlineWordLibrary.class, onlineIntent).findViewById(R.id.view_pager), "Japanese");
        // Only the downloaded library is marked; the second one still offers the download.
        assertEquals("已下载", text(again.getChildAt(0), R.id.lv_online_library_bnt_down));
        assertEquals("下载", text(again.getChildAt(1), R.id.lv_online_library_bnt_down));
    }

    /** Job 2: a local library's words, then deleting it with its learn plans, locally and on the server. */
    @Test
    public void libraryDetailListsWordsAndDeletesLibrary() throws Exception {
        signUp();
        // A local English library is imported and an enabled plan is added on it, so deleting the
        // library must also remove the plan.
        WordLibraryInfo info = importLocal(context, "English");
        // The plan uses the id that the local library list reports, which is also the id the
        // detail screen receives.
        String libraryId = new WordLibraryDAL(context).getLocalWordlibraryList().get(0).LibraryId;
        LearnPlan plan = new LearnPlan();
        plan.PlanId = UUID.randomUUID().toString();
        plan.LibraryId = libraryId;
        plan.LibraryName = info.LibraryName;
        plan.DayGoalNum = 5;
        plan.LearnSeq = 0;
        plan.IsEnable = true;
        new LearnPlanDAL(context).add(plan);

        MyWordLibrary my = open(MyWordLibrary.class, new Intent(context, MyWordLibrary.class));
        tap(((ViewGroup) my.findViewById(R.id.mw_grid_layout)).getChildAt(0));
        Intent detailIntent = waitForStart(my);
        assertEquals(libraryId, detailIntent.getStringExtra("libraryId"));
        WordLibraryDetail detail = open(WordLibraryDetail.class, detailIntent);

        assertTrue(findText(detail.findViewById(R.id.rw_title_bar), info.LibraryName) != null);
        ListView list = detail.findViewById(R.id.rvls_listView);
        // The detail list holds one row per library word, info.WordNum in all, in the same order
        // as the library details.
        assertEquals(info.WordNum.intValue(), list.getAdapter().getCount());
        assertEquals(((WordLibraryDetails) new WordLibraryInfoDAL(context).getWordlibraryDetails(info.LibraryId).get(0)).Word,
                text(list.getChildAt(0), R.id.lv_item_lb_wordlib_word));

        // The first title action deletes; it asks for confirmation first, and the screen finishes
        // afterwards.
        titleAction(detail, 0).performClick();
        idleBriefly();
        confirm();
        assertTrue(detail.isFinishing());
        // The library row, its words and the plan built on it are all gone locally; the server
        // delete is checked afterwards through its toast.
        assertNull(new WordLibraryDAL(context).getModel(libraryId));
        assertEquals(0, new WordLibraryItemDAL(context).getWordList(libraryId).size());
        assertNull(new LearnPlanDAL(context).getModel(plan.PlanId));
        // The backend answers only for the signed-in user's id
        runUntil("server delete", () -> "同步删除成功!".equals(ShadowToast.getTextOfLatestToast()));

        // Back on the library grid, the empty view shows again.
        shadowOf(my).receiveResult(detailIntent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, my.findViewById(R.id.mw_not_empty).getVisibility());
    }

    /** Job 4: the word list that the other-app import screen hands over. */
    @Test
    public void wordListShowsTheWordsHandedIn() {
        ArrayList<String> words = new ArrayList<>(Arrays.asList("apple", "banana", "cherry"));
        Intent intent = new Intent(context, WordListActivity.class);
        intent.putStringArrayListExtra("listWord", words);
        // visible() attaches the window so the ListView lays out its rows, and getChildCount then
        // counts the three rows shown.
        WordListActivity activity = Robolectric.buildActivity(WordListActivity.class, intent).setup().visible().get();
        idleBriefly();

        ListView list = activity.findViewById(R.id.rvls_listView);
        assertEquals(3, list.getChildCount());
        // Rows keep the order of the listWord extra.
        for (int i = 0; i < words.size(); i++) {
            assertEquals(words.get(i), text(list.getChildAt(i), R.id.lv_item_lb_review_word));
        }
    }

    /** The list of the pager page whose libraries are of this language. */
    static ListView pageOf(ViewPager pager, String language) {
        // Pages with no libraries are skipped, and the language is read from each page's first
        // library.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = pager.getChildAt(i).findViewById(R.id.rvls_listView);
            if (list.getAdapter().getCount() > 0
                    && language.equals(((WordLibraryInfo) list.getAdapter().getItem(0)).Language)) {
                return list;
            }
        }
        // If no page has that language, the test fails with this message.
        throw new AssertionError("no page for " + language);
    }
}
