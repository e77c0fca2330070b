/*
 * A floating ConstraintLayout card that shows one word's dictionary entry, its review progress and
 * its next review time, and lets the user play its pronunciation, add or review the word, mark it
 * as known, pick a notebook and expand to more pages. loadDict drives a lookup: it reads the
 * user's word record and notebook, then the local entry cache; on a cache miss it queries KingDict
 * on a worker thread, caches the result and posts to mHandler, which calls loadDict again on the
 * handler's thread. curWord, curDictInfo, userDict and curNoteInfo hold the shown word's state and
 * are read by the click, menu and check handlers. setRollerContext must be called before loadDict,
 * hide or the fixed checkbox are used, since they call into rollerContext.
 */
package com.norbero.uicontrols;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norbero.R;
import com.norbero.adapter.DictInfoPageAdapter;
import com.norbero.adapter.pages.DictDescriptPage;
import com.norbero.adapter.pages.DictEnglishDescriptPage;
import com.norbero.adapter.pages.DictRootInfoPage;
import com.norbero.bll.UserWordBLL;
import com.norbero.commom.AppUtils;
import com.norbero.commom.DateTime;
import com.norbero.commom.DensityUtil;
import com.norbero.commom.JsonSerializer;
import com.norbero.commom.KingDict;
import com.norbero.commom.LogUtils;
import com.norbero.commom.ScreenUtils;
import com.norbero.commom.ViewClickHelper;
import com.norbero.entity.DictInfo;
import com.norbero.interfaces.IDictInfoPage;
import com.norbero.interfaces.RollerContext;
import com.norbero.res.dao.WordDescribeDAL;
import com.norbero.res.model.WordDescribe;
import com.norbero.spirit.dao.MyNoteBookDAL;
import com.norbero.spirit.dao.UserWordDAL;
import com.norbero.spirit4.model.MyNoteBook;
import com.norbero.spirit4.model.UserWord;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment2;
import com.xuexiang.xui.widget.toast.XToast;

import java.util.ArrayList;

/**
 * One instance acts as the listener for its own clicks, checkbox changes, touches and notebook
 * popup menu picks, so every handler shares the same word state.
 */
public class MiniDictInfoView extends ConstraintLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener, PopupMenu.OnMenuItemClickListener {
    WordDescribeDAL localDictDAL = null;
    UserWordDAL userDictDAL = null;
    MyNoteBookDAL myNoteBookDAL = null;
    TextView lbDictName = null;
    TextView lbPhoneticUK = null;
    TextView lbPhoneticUS = null;
    TextView lbNextReviewTime = null;
    ProgressBar dictGradeProgress = null;
    LinearLayout linearDescLayout = null;
    /**
     * Null until the first entry is shown; the sound click handlers return early while it is null.
     */
    DictInfo curDictInfo = null;
    /**
     * Null when the word has no user record; that case puts the card in add mode instead of review
     * mode.
     */
    UserWord userDict = null;
    MediaPlayer mediaPlayer = null;
    LinearLayout layoutShowAll = null;
    LinearLayout layoutUsecase = null;
    LinearLayout layoutMore = null;
    /**
     * Stays null until setRollerContext; loadDictInfo, hide, setNextTimeReview, setShowMoreContent
     * and the fixed checkbox all dereference it.
     */
    RollerContext rollerContext = null;
    Button bntNextReview = null;
    ScrollView scrollView = null;
    /**
     * Page order matches the tab order: index 0 is loaded for every word, the rest only when the
     * card is expanded.
     */
    ArrayList<IDictInfoPage> listDictInfoPage = null;
    QMUITabSegment2 mTabSegment = null;
    ViewPager2 mContentViewPager = null;
    private DictInfoPageAdapter mPageAdapter;
    CheckBox checkSimilar = null, checkFixed = null;
    /**
     * Raw screen coordinates of the last ACTION_DOWN on this view, compared against later moves to
     * detect an upward swipe.
     */
    Point touchPoint = new Point();
    /**
     * The notebook for the shown word: the default notebook, then the word's own notebook if it
     * has a record, or the one picked from the popup menu.
     */
    MyNoteBook curNoteInfo = null;
    TextView lbNoteBookName = null;
    Handler mHandler = null;
    /**
     * The two message codes only need to differ from each other; the handler switches on them.
     */
    static final int WHAT_QUERYDICT_FAILED = 49;
    static final int WHAT_QUERYDICT_FINISH = 50;
    LinearLayout joinNextDirectLayout = null;

    /**
     * Every constructor ends in initUI, so the card is wired the same way whether it is built in
     * code or inflated from XML.
     */
    public MiniDictInfoView(Context context) {
        super(context);
        initUI();
    }

    public MiniDictInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public MiniDictInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    /**
     * Builds the DAL objects, inflates the children, registers listeners, creates the MediaPlayer,
     * the tabbed pages and the handler, in that order.
     */
    void initUI() {
        localDictDAL = new WordDescribeDAL(getContext());
        userDictDAL = new UserWordDAL(getContext());
        myNoteBookDAL = new MyNoteBookDAL(getContext());
        // Inflating with this as root attaches the layout's views to this view and returns this
        // view itself, which is why the cast to ConstraintLayout holds.
        ConstraintLayout rootView = (ConstraintLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.layout_mini_dictinfo, this);
        layoutShowAll = rootView.findViewById(R.id.mini_layout_show_all);
        scrollView = rootView.findViewById(R.id.mini_scroll_showall);
        layoutMore = rootView.findViewById(R.id.mini_more_layout);
        joinNextDirectLayout = rootView.findViewById(R.id.mini_layout_nextjoin);


        lbDictName = rootView.findViewById(R.id.mini_dictname);
        lbPhoneticUK = rootView.findViewById(R.id.mini_phonetic_uk);
        lbPhoneticUS = rootView.findViewById(R.id.mini_phonetic_us);
        ViewClickHelper.registerClickEvent(lbPhoneticUK, this);
        ViewClickHelper.registerClickEvent(lbPhoneticUS, this);
        lbNextReviewTime = rootView.findViewById(R.id.mini_lb_next_reviewtime);
        linearDescLayout = rootView.findViewById(R.id.mini_linear_mean);
        dictGradeProgress = rootView.findViewById(R.id.mini_progress_bar_h);
        Button bntPlayUK = rootView.findViewById(R.id.mini_bnt_play_uk);
        Button bntPlayUS = rootView.findViewById(R.id.mini_bnt_play_us);
        Button bntClose = rootView.findViewById(R.id.mini_bnt_close);
        Button bntFastPlaySound = rootView.findViewById(R.id.mini_bnt_fast_playsound);
        bntFastPlaySound.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fontawesome-webfont.ttf"));
        bntFastPlaySound.setOnClickListener(this);
        bntNextReview = rootView.findViewById(R.id.mini_bnt_next_review);
        lbNoteBookName = rootView.findViewById(R.id.mini_lb_notebookName);
        checkSimilar = rootView.findViewById(R.id.mini_ck_sirmilar);
        checkFixed = rootView.findViewById(R.id.mini_ck_fixed);
        checkSimilar.setOnCheckedChangeListener(this);
        checkFixed.setOnCheckedChangeListener(this);
        bntPlayUK.setOnClickListener(this);
        bntPlayUS.setOnClickListener(this);
        bntClose.setOnClickListener(this);
        bntNextReview.setOnClickListener(this);
        try {
            // The prepared listener starts playback, pairing with prepareAsync in playSound so
            // sound begins only once the source is ready; any exception here is ignored and
            // mediaPlayer may stay null.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    mediaPlayer.start();
                }
            });

        } catch (Exception ex) {
        }
        mTabSegment = rootView.findViewById(R.id.tabSegment);
        mContentViewPager = rootView.findViewById(R.id.contentViewPager);
        initTabAndPager();
        TextView lbCloseView = rootView.findViewById(R.id.mini_lb_hide_dialog);
        // The hide label closes the card as soon as the finger touches it; returning false leaves
        // the event unconsumed.
        lbCloseView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    hide();
                }
                return false;
            }
        });
        // Touches on the card itself go to onTouch, which dismisses on an upward swipe.
        setOnTouchListener(this);
        LinearLayout bnt_notebook = rootView.findViewById(R.id.mini_bnt_notebook);
        ViewClickHelper.registerClickEvent(bnt_notebook, this);
        initHandler();
    }

    /**
     * Handler() binds to the looper of the thread running initUI, so messages sent from the query
     * thread are handled there and can touch the views.
     */
    void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == WHAT_QUERYDICT_FAILED) {
                    // Only the title changes on failure; the other labels keep whatever they
                    // showed before.
                    lbDictName.setText("查询失败");
                } else if (msg.what == WHAT_QUERYDICT_FINISH) {
                    // The word is looked up again through loadDict. The query thread has just
                    // cached it, so this pass takes the local branch. A word the card no longer
                    // shows is not loaded.
                    String dictName = msg.obj.toString();
                    if (dictName.equals(curWord)) {
                        loadDict(dictName);
                    }
                }
            }
        };
    }

    /**
     * Creates three pages and three tabs in the same order, so tab i and page i describe the same
     * content.
     */
    private void initTabAndPager() {
        listDictInfoPage = new ArrayList<>();
        listDictInfoPage.add(new DictDescriptPage(getContext()));
        listDictInfoPage.add(new DictEnglishDescriptPage(getContext()));
        listDictInfoPage.add(new DictRootInfoPage(getContext()));

        mPageAdapter = new DictInfoPageAdapter(listDictInfoPage);
        mContentViewPager.setAdapter(mPageAdapter);
        // Starts on the first page without a scroll animation.
        mContentViewPager.setCurrentItem(0, false);

        QMUITabBuilder builder = mTabSegment.tabBuilder();
        // The first colour is for unselected tabs, the second for the selected one.
        builder.setColor(Color.parseColor("#000000"), Color.parseColor("#0094ff"));
        builder.setTextSize(QMUIDisplayHelper.dp2px(this.getContext(), 13), QMUIDisplayHelper.dp2px(this.getContext(), 13));

        mTabSegment.addTab(builder.setText("释义").build(this.getContext()));
        mTabSegment.addTab(builder.setText("英英释义").build(this.getContext()));
        mTabSegment.addTab(builder.setText("词根词缀").build(this.getContext()));

        // space is 8dp in pixels, used both as the gap between scrollable tabs and as the
        // segment's side padding.
        int space = QMUIDisplayHelper.dp2px(getContext(), 8);
        mTabSegment.setIndicator(new QMUITabIndicator(QMUIDisplayHelper.dp2px(getContext(), 2), false, true));
        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(space);
        mTabSegment.setupWithViewPager(mContentViewPager);
        mTabSegment.setPadding(space, 0, space, 0);
        mTabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {

            @Override
            public void onTabSelected(int index) {
            }

            @Override
            public void onTabUnselected(int index) {
            }

            @Override
            public void onTabReselected(int index) {

            }

            @Override
            public void onDoubleTap(int index) {

            }
        });
    }

    /**
     * The last word passed to loadDict; the handler compares finished queries against it.
     */
    String curWord = "";

    /**
     * Reads the user record first so progress and notebook show even while the entry is still
     * being fetched. Example: "apple" is not cached, so the title shows a placeholder, the thread
     * fetches and stores it, and the finish message calls loadDict("apple") again, which now finds
     * the cached row and falls through to loadDictInfo.
     */
    public void loadDict(String dictName) {
        curWord = dictName;
        loadUserDict(dictName);
        WordDescribe objModel = localDictDAL.getModel(dictName);
        if (objModel == null) {
            // Only the title is replaced; phonetics and pages still hold the previous word until
            // the lookup finishes.
            lbDictName.setText("查询中...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The network query runs off the handler's thread; a null result posts the
                    // failure code and stores nothing.
                    DictInfo norbeRoInfo = KingDict.queryDict(dictName);
                    if (norbeRoInfo == null) {
                        mHandler.sendEmptyMessage(WHAT_QUERYDICT_FAILED);
                        return;
                    }
                    WordDescribe dictModel = new WordDescribe();
                    dictModel.Describe = "";
                    // The whole DictInfo is stored as JSON with a timestamp as its sync version,
                    // and an empty Describe.
                    dictModel.FullyContent = JsonSerializer.getJson(norbeRoInfo);
                    dictModel.SynchVersion = DateTime.getTimestamp();
                    dictModel.Word = dictName;
                    // The row is saved before the message is sent, so the reload triggered by the
                    // handler takes the cached branch.
                    localDictDAL.addModel(dictModel);
                    Message msg = new Message();
                    msg.what = WHAT_QUERYDICT_FINISH;
                    // The word travels with the message so the handler can drop results for a word
                    // the card no longer shows.
                    msg.obj = dictName;
                    mHandler.sendMessage(msg);
                }
            }).start();
            return;
        }
        // Cached entries are shown at once, with no thread or message.
        loadDictInfo(objModel.getDictInfo());
    }

    /**
     * Fills the header and loads page 0; the other pages are filled later by setShowMoreContent
     * from curDictInfo.
     */
    void loadDictInfo(DictInfo dictInfo) {
        curDictInfo = dictInfo;

        lbDictName.setText(dictInfo.Dict1);
        lbPhoneticUK.setText("英 [" + dictInfo.PhoneticUK + "]");
        lbPhoneticUS.setText("美 [" + dictInfo.PhoneticUS + "]");
        // setChecked fires onCheckedChanged when the state changes, which passes the same value
        // back to rollerContext.
        checkFixed.setChecked(rollerContext.getCurrentRollerFixedStatus());
        // The known-word choice is reset for every word so it never carries over to the next one.
        checkSimilar.setChecked(false);

        if (listDictInfoPage.size() > 0) {
            //page 0 is always the description page
            mTabSegment.selectTab(0);
            listDictInfoPage.get(0).loadDict(dictInfo);
        }
    }

    /**
     * Shows the default notebook first and replaces it with the word's own notebook when a record
     * exists; the bar's maximum is the notebook's MaxReviewCount and its progress is the record's
     * ReviewCount.
     */
    void loadUserDict(String word) {
        userDict = userDictDAL.getUserWordByWord(word);
        curNoteInfo = myNoteBookDAL.getDefaultNoteBook();
        lbNoteBookName.setText(curNoteInfo.NoteName);
        if (userDict != null) {

            bntNextReview.setText("下次复习");
            curNoteInfo = myNoteBookDAL.getModel(userDict.NoteId);
            // A record pointing to a missing notebook shows an error and hides the card, skipping
            // calcNextReviewTime; loadDict still goes on to fill the hidden card.
            if (curNoteInfo == null) {
                XToast.error(getContext(), "对应的弹幕池不存在!").show();
                hide();
                return;
            }
            lbNoteBookName.setText(curNoteInfo.NoteName);
            dictGradeProgress.setMax(curNoteInfo.MaxReviewCount);
            dictGradeProgress.setProgress(userDict.ReviewCount);
        } else {
            bntNextReview.setText("加入单词本");
            // Words without a record show no progress.
            dictGradeProgress.setProgress(0);
        }
        calcNextReviewTime();
    }

    /**
     * ReviewPlan is a JSON array with one Day/Hour/Minute step per review, indexed by ReviewCount
     * (0 for a new word). Example: three steps and ReviewCount 1 read step 1; with Day 0, Hour 12,
     * Minute 30 the label reads 12小时30分钟后复习. Zero parts are left out.
     */
    void calcNextReviewTime() {
        if (curNoteInfo == null) {
            return;
        }
        JSONArray jsonArray = JSONArray.parseArray(curNoteInfo.ReviewPlan);
        int curCount = 0;
        if (userDict != null) {
            curCount = userDict.ReviewCount;
        }
        // Once ReviewCount reaches the plan length, e.g. 3 for a three-step plan, there is no step
        // left and the goal-reached text is shown.
        if (curCount > jsonArray.size() - 1) {
            lbNextReviewTime.setText("已达成目标!");
            return;
        }
        JSONObject jsonObjectItem = jsonArray.getJSONObject(curCount);
        int d = jsonObjectItem.getInteger("Day");
        int h = jsonObjectItem.getInteger("Hour");
        int m = jsonObjectItem.getInteger("Minute");
        String strReviewText = "";
        if (d > 0) {
            strReviewText = strReviewText + d + "天";
        }
        if (h > 0) {
            strReviewText = strReviewText + h + "小时";
        }
        if (m > 0) {
            strReviewText = strReviewText + m + "分钟";
        }
        strReviewText += "后复习";
        lbNextReviewTime.setText(strReviewText);
    }

    @Override
    public void onClick(View view) {
        // The fast-play button, the UK button and the UK phonetic label share one branch; the US
        // button and label share another.
        switch (view.getId()) {
            case R.id.mini_bnt_fast_playsound:
            case R.id.mini_bnt_play_uk:
            case R.id.mini_phonetic_uk:
                if (curDictInfo == null) {
                    return;
                }
                playSound(curDictInfo.SoundUK);
                break;
            case R.id.mini_bnt_play_us:
            case R.id.mini_phonetic_us:
                if (curDictInfo == null) {
                    return;
                }
                playSound(curDictInfo.SoundUS);
                break;
            case R.id.mini_bnt_next_review:
                setNextTimeReview();
                break;
            case R.id.mini_bnt_notebook:
                openNoteBookDialog(view);
                break;
            case R.id.mini_bnt_close:
                // Unlike hide(), this only changes visibility and does not call setPauseRoller.
                setVisibility(GONE);
                break;
        }
    }

    /**
     * Each item's id and order is its index in the notebook list, which onMenuItemClick uses to
     * index a freshly read list.
     */
    void openNoteBookDialog(View view) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        ArrayList<MyNoteBook> arrayNotebook = myNoteBookDAL.getNotebookList();
        int size = arrayNotebook.size();
        for (int i = 0; i < size; i++) {
            popupMenu.getMenu().add(0, i, i, arrayNotebook.get(i).NoteName);
        }
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    /**
     * Rewrites http to https, then resets the player so it accepts a new source even mid-playback;
     * prepareAsync returns at once and the prepared listener starts playback. Any exception,
     * including one from a null url, is caught and nothing plays.
     */
    void playSound(String url) {
        try {
            url = url.replace("http://", "https://");
            Log.d("NorbeRo", url);
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
        }
    }

    /**
     * A word without a record is added to curNoteInfo through rollerContext and, if the known box
     * is checked, marked by word; an existing record is reviewed and marked by its UserWordId.
     * Both paths hide the card.
     */
    public void setNextTimeReview() {
        if (userDict == null) {
            rollerContext.onAddWord(curWord, curNoteInfo);
            if (checkSimilar.isChecked()) {
                UserWordBLL.setUserWordSimilar(getContext(), curWord);
                XToast.success(getContext(), curWord + " 已设置为熟词,将不会再出现").show();
            }
            hide();
            return;
        } else {

            rollerContext.onReviewUserDict(userDict.Word);
        }
        if (checkSimilar.isChecked()) {
            UserWordBLL.setWordSimilar(getContext(), this.userDict.UserWordId);
            XToast.success(getContext(), curWord + " 已设置为熟词,将不会再出现").show();
        }
        hide();
    }

    /**
     * Visibility is set only when it differs from the wanted state.
     */
    public void setShowAllVisibleFlag(boolean showAll) {
        if (showAll) {
            if (layoutShowAll.getVisibility() != VISIBLE) {
                layoutShowAll.setVisibility(VISIBLE);
            }
        } else {
            if (layoutShowAll.getVisibility() != GONE) {
                layoutShowAll.setVisibility(GONE);
            }
        }
    }

    public boolean isShowAllVisible() {
        return layoutShowAll.getVisibility() == VISIBLE;
    }

    /**
     * Expanding sizes the scroll area and window by orientation and loads the extra pages;
     * collapsing limits the scroll area to 100dp. Both paths set the more-layout visibility and
     * show the card.
     */
    public void setShowMoreContent(boolean showMore) {
        if (showMore) {
            ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
            int screenOrj = AppUtils.getScreenOrientation(getContext());
            // Orientation 0 lets the scroll area wrap its content and stretches the window to full
            // width; any other value makes it the real screen height minus 10px and lets the
            // window wrap its width.
            if (screenOrj == 0) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // The cast requires this view to have been added through a WindowManager, since
                // only then are its layout params WindowManager.LayoutParams.
                WindowManager.LayoutParams wm = (WindowManager.LayoutParams) getLayoutParams();
                wm.width = ViewGroup.LayoutParams.MATCH_PARENT;
                rollerContext.getWindowManager().updateViewLayout(this, wm);
            } else {
                layoutParams.height = ScreenUtils.getRealHeight(getContext()) - 10;
                WindowManager.LayoutParams wm = (WindowManager.LayoutParams) getLayoutParams();
                wm.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                rollerContext.getWindowManager().updateViewLayout(this, wm);
                LogUtils.debug("屏幕尺寸", "宽度=" + ScreenUtils.getWidth(getContext()), "高度=" + ScreenUtils.getRealHeight(getContext()));
            }
            scrollView.setLayoutParams(layoutParams);
            if (curDictInfo != null) {
                for (int i = 0; i < listDictInfoPage.size(); i++) {
                    // Page 0 was already loaded by loadDictInfo.
                    if (i == 0) continue;
                    listDictInfoPage.get(i).loadDict(curDictInfo);
                }
            }
        } else {
            ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
            // dip2px converts the 100dp collapsed height to pixels for the current density.
            layoutParams.height = DensityUtil.dip2px(this.getContext(), 100);
            scrollView.setLayoutParams(layoutParams);
        }
        layoutMore.setVisibility(showMore ? VISIBLE : GONE);
        // Both branches end by showing the card.
        setVisibility(VISIBLE);
    }


    public void setRollerContext(RollerContext rollerContext) {
        this.rollerContext = rollerContext;
    }

    /**
     * Hiding also lets the roller resume.
     */
    public void hide() {
        setVisibility(GONE);
        rollerContext.setPauseRoller(false);
    }

    /**
     * Level 0 lays that row out left to right; any other value reverses it.
     */
    public void setJoinReviewDirect(int level) {
        joinNextDirectLayout.setLayoutDirection(level == 0 ? View.LAYOUT_DIRECTION_LTR : View.LAYOUT_DIRECTION_RTL);
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean status) {
        int id = checkBox.getId();
        // Only the fixed checkbox is forwarded at once; the known-word box is read later in
        // setNextTimeReview.
        if (id == R.id.mini_ck_fixed) {
            rollerContext.changeCurrentRollerFixedStatus(status);
            return;
        }
    }

    /**
     * An upward swipe dismisses the card. Example: down at raw y 800, a move to y 690 is below 800
     * - 100 = 700, so hide runs. It runs again on each further move past the threshold, and
     * returning false leaves every event unconsumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) motionEvent.getRawX();
                int moveY = (int) motionEvent.getRawY();
                if (moveY < touchPoint.y - 100) {
                    LogUtils.debug("触发");
                    hide();
                }
                LogUtils.debug("MotionEvent.ACTION_MOVE", moveX, moveY);
                break;
            case MotionEvent.ACTION_DOWN:
                touchPoint.x = (int) motionEvent.getRawX();
                touchPoint.y = (int) motionEvent.getRawY();
                LogUtils.debug("MotionEvent.ACTION_DOWN", touchPoint.x, touchPoint.y);
                break;
            default:
                break;
        }
        return false;
    }

    public DictInfo getCurDictInfo() {
        return curDictInfo;
    }

    /**
     * The item id is the notebook's index in the list. For a word with a record the new NoteId is
     * saved with a fresh sync timestamp; for a new word only curNoteInfo changes, and
     * setNextTimeReview adds the word to it later. The next review time is recomputed from the new
     * notebook's plan.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        ArrayList<MyNoteBook> arrayNotebook = myNoteBookDAL.getNotebookList();
        curNoteInfo = arrayNotebook.get(itemId);
        lbNoteBookName.setText(curNoteInfo.NoteName);
        if (userDict != null) {
            userDict.NoteId = curNoteInfo.NoteId;
            userDict.SynchVersion = DateTime.getTimestamp();
            userDictDAL.update(userDict);
        }
        calcNextReviewTime();
        return false;
    }
}
