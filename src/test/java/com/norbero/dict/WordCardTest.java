/*
 * Opens word cards the way a user would. startRoller registers, adds the words to the default
 * notebook and starts RollerService. tapRoller waits for a word to float, taps it, and returns the
 * visible MiniDictInfoView from the service's window manager. The tests cover a word already in
 * the local dictionary, words looked up online and saved, a failed lookup, a lookup overtaken by
 * opening another word, and the audio URLs handed to MediaPlayer. The service field is shared
 * between startRoller and the @After hook, which stops the service so its floating views do not
 * carry over to the next test.
 */
package com.norbero.dict;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.norbero.AppTestBase;
import com.norbero.LoadingActivity;
import com.norbero.MainActivity;
import com.norbero.R;
import com.norbero.bll.UserWordBLL;
import com.norbero.dao.LocalDictDAL;
import com.norbero.entity.DictInfo;
import com.norbero.entity.RollerEntity;
import com.norbero.res.dao.WordDescribeDAL;
import com.norbero.services.RollerService;
import com.norbero.spirit4.model.ReviewPlan;
import com.norbero.stubs.StubServers;
import com.norbero.uicontrols.DictInfoSentenceItem;
import com.norbero.uicontrols.MiniDictInfoView;
import com.norbero.uicontrols.PracticeDictView;
import com.qmuiteam.qmui.widget.tab.QMUITabView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The word card as the app opens it: after sign-in the words sit in the default notebook, the roller
 * service floats them as new words, and tapping one opens its card.
 */
@RunWith(RobolectricTestRunner.class)
public class WordCardTest extends AppTestBase {

    /**
     * Set by startRoller. It stays null when a test never starts the service, and stopRoller
     * checks for that.
     */
    RollerService service;

    @After
    public void stopRoller() {
        if (service != null) {
            service.stopService();
        }
    }

    @Test
    public void storedWordShowsPhoneticsAndAllThreePages() throws Exception {
        MiniDictInfoView card = tapRoller(startRoller("abandon"), "abandon");
        assertEquals("abandon", text(card, R.id.mini_dictname));
        assertEquals("英 [əˈbændən]", text(card, R.id.mini_phonetic_uk));
        // 点“查看全部”展开卡片，再逐个点标签页
        card.findViewById(R.id.mini_layout_show_all).performClick();
        String shown = "";
        for (View tab : findAll(card, QMUITabView.class)) {
            // Each tab is touched and the main looper is advanced one second so the page switch
            // finishes before its text is read. shown collects every page, so the checks below do
            // not depend on which page holds which text.
            touch(tab);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            shown += allText(card);
        }
        for (String part : new String[]{"vt.放弃;抛弃;遗弃", "vt. 放弃(70%);", "She never abandoned hope.",
                "verb", "2. to stop doing or planning something", "词根词缀：a- + bandon", "bandon 控制"}) {
            assertTrue(part + " in " + shown, shown.contains(part));
        }
        // 点弹幕池一栏：列出弹幕池供选择
        touch(card.findViewById(R.id.mini_bnt_notebook));
        // Item 0 of the popup is the default notebook created at registration.
        assertEquals("默认弹幕池", ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).getTitle().toString());

        // 页面列表回收一个格子给另一页：格子里换成那一页
        ViewPager2 pager = card.findViewById(R.id.contentViewPager);
        RecyclerView.Adapter adapter = pager.getAdapter();
        // The same holder is bound first to page 0 and then to page 2. This checks that a reused
        // cell shows the third page's etymology text.
        RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) pager.getChildAt(0), 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 2);
        assertTrue(allText(holder.itemView).contains("bandon 控制"));

        // 练习窗：练过有本地词典的词，再练没有的词，不留前一个词的音标和释义
        PracticeDictView practice = null;
        // Scans every view the service added through its window manager and keeps the last
        // PracticeDictView it finds.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(service.getWindowManager())).getViews()) {
            practice = view instanceof PracticeDictView ? (PracticeDictView) view : practice;
        }
        // Saving the card's current DictInfo puts abandon into the local dictionary, so loadDict
        // can fill the practice view without going online.
        new LocalDictDAL(service).saveDictInfo("abandon", card.getCurDictInfo());
        ReviewPlan plan = new ReviewPlan();
        plan.Word = "abandon";
        practice.loadDict(plan, 0);
        assertEquals("英 [əˈbændən]", text(practice, R.id.mini_phonetic_uk));
        plan.Word = "lantern";
        practice.loadDict(plan, 0);
        // lantern has no local entry, so the UK phonetic must be empty and the meanings list must
        // keep none of abandon's rows.
        assertEquals("", text(practice, R.id.mini_phonetic_uk));
        assertEquals(0, ((ViewGroup) practice.findViewById(R.id.mini_linear_mean)).getChildCount());
    }

    @Test
    public void missingWordIsLookedUpSavedAndThenReadLocally() throws Exception {
        startRoller("transport", "nosuchword", "lantern");
        WordDescribeDAL dal = new WordDescribeDAL(service);
        MiniDictInfoView card = tapRoller(service, "transport");
        // transport is not stored yet, so the card first shows the querying placeholder.
        assertEquals("查询中...", text(card, R.id.mini_dictname));
        waitWhileQuerying(card);
        assertEquals("transport", text(card, R.id.mini_dictname));
        assertEquals("美 [trænˈspɔːrt]", text(card, R.id.mini_phonetic_us));
        String shown = allText(card);
        assertTrue(shown, shown.contains("n.运输;交通工具") && shown.contains("vt. 运送(35%);")
                && shown.contains("Boats transport the goods across the lake."));
        DictInfo saved = dal.getModel("transport").getDictInfo();
        // The stored value is the bare phonetic without brackets. The card shows phonetics as a
        // region label followed by the phonetic in brackets, as in the US line above.
        assertEquals("trænˈspɔːt", saved.PhoneticUK);

        // 再点一次直接从本地读出，不再显示“查询中...”
        card = tapRoller(service, "transport");
        assertEquals("transport", text(card, R.id.mini_dictname));

        // 网站没有的词：卡片显示查询失败，什么也不保存
        card = tapRoller(service, "nosuchword");
        waitWhileQuerying(card);
        assertEquals("查询失败", text(card, R.id.mini_dictname));
        assertNull(dal.getModel("nosuchword"));

        // 查询还没回来就打开了别的词：查询回来后卡片仍显示后打开的词
        card = tapRoller(service, "lantern");
        assertEquals("查询中...", text(card, R.id.mini_dictname));
        card = tapRoller(service, "transport");
        // The lantern lookup is still running in the background. Once it has been saved, the short
        // sleep and the looper idle let its result reach the main thread, and the card must still
        // show transport.
        waitUntil("lantern saved", 20, () -> dal.getModel("lantern") != null);
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertEquals("transport", text(card, R.id.mini_dictname));
    }

    @Test
    public void playingWordAndSentenceHandsTheirSoundsToThePlayer() throws Exception {
        List<DataSource> played = new ArrayList<>();
        // Records every data source handed to a MediaPlayer and gives each one a 1000 ms duration
        // with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        MiniDictInfoView card = tapRoller(startRoller("lantern"), "lantern");
        waitWhileQuerying(card);
        card.findViewById(R.id.mini_bnt_play_us).performClick();
        // The sentence at index 1 is the one played, which is the _s1 file expected below.
        View sentence = findAll(card, DictInfoSentenceItem.class).get(1).findViewById(R.id.dictinfo_sentence_layout);
        touch(sentence);

        // 播放时 http 换成 https
        String sound = "https://127.0.0.1:" + StubServers.dictSite.port() + "/mp3/lantern";
        // Both URLs use the local dict site's port: the word's US pronunciation comes first and
        // the sentence audio second, in the order of the clicks.
        assertEquals(Arrays.asList(DataSource.toDataSource(sound + "_us.mp3"), DataSource.toDataSource(sound + "_s1.mp3")),
                played);
    }

    /**
     * Polls at most 400 times with a 50 ms sleep, about 20 seconds, running queued main-looper
     * tasks each round. If the time runs out it returns quietly and leaves the caller's assertion
     * to fail.
     */
    static void waitWhileQuerying(MiniDictInfoView card) throws InterruptedException {
        for (int i = 0; i < 400 && text(card, R.id.mini_dictname).equals("查询中..."); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Collects the text of a view and all its descendants, depth first, one line per TextView, so
     * callers can search a whole card with contains.
     */
    static String allText(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    // 注册登录后把单词加入默认单词本，再启动弹幕服务
    RollerService startRoller(String... words) throws Exception {
        // register and then next give the LoadingActivity shown after sign-in. Waiting for
        // MainActivity means the default notebook exists before any word is added.
        LoadingActivity loading = next(register("dict" + System.nanoTime()), LoadingActivity.class);
        waitForStart(loading, MainActivity.class);
        for (String word : words) {
            UserWordBLL.addUserWord(loading, word, "");
        }
        // The service is created only after the words are stored, and it is kept in the field so
        // stopRoller can stop it.
        service = Robolectric.buildService(RollerService.class).create().get();
        return service;
    }

    // 等单词飘出后点它，返回打开的单词卡片
    static MiniDictInfoView tapRoller(RollerService service, String word) throws Exception {
        // Waits about 20 seconds at most for the word to appear among the service's current
        // rollers, idling the main looper each round. It then taps the word and returns the card
        // that opened.
        RollerEntity entity = null;
        for (int i = 0; i < 400 && (entity = service.getCurrentRoller().get(word)) == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(word + " never floated", entity);
        // A down event followed by an up event at the origin, both at time 0, act as a single tap
        // on the floating view.
        entity.roller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        entity.roller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(service.getWindowManager())).getViews()) {
            // Card views that are not visible are skipped. The first visible one is taken as the
            // card just opened.
            if (view instanceof MiniDictInfoView && view.getVisibility() == View.VISIBLE) {
                return (MiniDictInfoView) view;
            }
        }
        throw new AssertionError("no card for " + word);
    }
}
