/*
 * Multiple-choice practice panel shown over the roller. loadDict picks a slot for the right
 * answer, fills the option rows with confusion words from UserDictDAL, and loads phonetics and
 * meanings from LocalDictDAL. Each option row is wrapped in a ViewHolder, which on tap records a
 * right or wrong answer and plays a sound; a right answer also slides the other options away and
 * shows the details. show and hide resize the window view, animate it, and pause or resume the
 * roller through rollerContext, which must be set with setRollerContext first. Options can also be
 * moved and confirmed through moveSelectToLeft, moveSelectToRight and confrimSelected.
 */
package com.norbero.uicontrols;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.norbero.R;
import com.norbero.commom.AppUtils;
import com.norbero.commom.DensityUtil;
import com.norbero.commom.DictCache;
import com.norbero.commom.FileUtils;
import com.norbero.commom.LogUtils;
import com.norbero.commom.MediaPlayerEx;
import com.norbero.commom.ScreenUtils;
import com.norbero.commom.ViewClickHelper;
import com.norbero.controls.IconTextView;
import com.norbero.dao.LocalDictDAL;
import com.norbero.dao.UserDictDAL;
import com.norbero.entity.DictInfo;
import com.norbero.entity.Mean;
import com.norbero.interfaces.RollerContext;
import com.norbero.model.MdUserDict;
import com.norbero.spirit4.model.ReviewPlan;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class PracticeDictView extends ConstraintLayout implements View.OnTouchListener, View.OnClickListener {

    View rootView = null;
    RollerContext rollerContext = null;
    UserDictDAL userDictDAL = null;
    /**
     * Option rows in layout child order; index i matches dictList entry i and letter i in
     * loadDict.
     */
    ArrayList<ViewHolder> listView = new ArrayList<ViewHolder>();
    TextView lbDictName = null;
    TextView lbPracticeNum = null;
    TextView lbRightRate = null;
    /**
     * Slot of the correct option, from 0 to 3, drawn anew by loadDict.
     */
    int rightSelectIndex = 0;
    int downY = 0;
    ReviewPlan curUserDict = null;
    /**
     * Set when an option is tapped and reset by loadDict. hide uses it to drop the current roller
     * entity after an answer.
     */
    boolean isSelected = false;

    LinearLayout layoutDetails = null;
    LinearLayout buttonLayout = null;
    TextView lbPhoneticUK = null;
    TextView lbPhoneticUS = null;
    LinearLayout layoutDesc = null;
    LocalDictDAL localDictDAL = null;

    public PracticeDictView(Context context) {
        super(context);
        initUI();
    }

    public PracticeDictView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public PracticeDictView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    void initUI() {
        rootView = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_practice_view, this);

        userDictDAL = new UserDictDAL(getContext());

        LinearLayout layouts = rootView.findViewById(R.id.practice_layout_options);
        for (int i = 0; i < layouts.getChildCount(); i++) {
            View view = layouts.getChildAt(i);
            // This is an exact class match, so only plain RelativeLayout children become options;
            // subclasses and other views are skipped.
            if (view.getClass().equals(RelativeLayout.class)) {
                RelativeLayout rl = (RelativeLayout) view;
                listView.add(new ViewHolder(rl));
            }
        }

        RelativeLayout layoutDpup = rootView.findViewById(R.id.practice_layout_drapup);
        // Touching the drag-up strip closes the panel; see onTouch.
        layoutDpup.setOnTouchListener(this);

        lbDictName = rootView.findViewById(R.id.practice_view_lb_dictname);
        lbPracticeNum = rootView.findViewById(R.id.practice_view_lb_testnum);
        lbRightRate = rootView.findViewById(R.id.practice_view_lb_right_rate);
        Button btnNext = rootView.findViewById(R.id.practice_bnt_next);
        Button btnPlayUS = rootView.findViewById(R.id.mini_bnt_fast_playsound);

        // Both buttons render icon glyphs from this font asset.
        Typeface iconfont = Typeface.createFromAsset(getContext().getAssets(), "fontawesome-webfont.ttf");
        btnNext.setTypeface(iconfont);
        btnPlayUS.setTypeface(iconfont);

        btnPlayUS.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        layoutDetails = rootView.findViewById(R.id.practice_layout_details);
        buttonLayout = rootView.findViewById(R.id.practice_button_layout);
        lbPhoneticUK = rootView.findViewById(R.id.mini_phonetic_uk);
        lbPhoneticUS = rootView.findViewById(R.id.mini_phonetic_us);
        Button btnPlayUK = rootView.findViewById(R.id.mini_bnt_play_uk);
        // Reuses the variable: the fast-play button already has its listener, and now the US play
        // button gets one too. onClick tells them apart by id.
        btnPlayUS = rootView.findViewById(R.id.mini_bnt_play_us);
        layoutDesc = rootView.findViewById(R.id.mini_linear_mean);
        btnPlayUK.setOnClickListener(this);
        btnPlayUS.setOnClickListener(this);
        localDictDAL = new LocalDictDAL(getContext());
        // Tapping a phonetic label plays the same sound as its play button.
        ViewClickHelper.registerClickEvent(lbPhoneticUK, this);
        ViewClickHelper.registerClickEvent(lbPhoneticUS, this);
    }

    public void setRollerContext(RollerContext rollerContext) {
        this.rollerContext = rollerContext;
    }

    public void loadDict(ReviewPlan userDict, int practiceType) {
        this.isSelected = false;
        this.curUserDict = userDict;
        // This list holds the distractors. Once the answer is added, it needs at least one entry
        // per option row, since the loop below reads one entry per row.
        ArrayList<String> dictList = userDictDAL.getRandomConfusionDict(userDict.Word, practiceType);
        // nextInt(4) yields 0 to 3. Inserting at that index needs the list to already hold at
        // least that many entries.
        rightSelectIndex = new Random().nextInt(4);

        // For type 0 the word is the question and its meaning is inserted at the correct slot.
        // Otherwise the word is; for example, [a,b,c] with slot 2 becomes [a,b,word,c].
        if (practiceType == 0) {
            lbDictName.setText(userDict.Word);
            dictList.add(rightSelectIndex, userDict.SimpleDesc);
        } else {
            dictList.add(rightSelectIndex, userDict.Word);
        }

        // Letters label rows by position; the five letters cover at most five rows.
        String[] indexArr = new String[]{"A. ", "B. ", "C. ", "D. ", "E. "};
        int i = 0;
        for (ViewHolder viewHolder : listView) {
            String word = dictList.get(i);
            // init resets the background and text color left from the previous question before the
            // new text is set.
            viewHolder.init();
            viewHolder.setText(indexArr[i] + word);
            viewHolder.setIsRight(i == rightSelectIndex);
            i++;
        }

        // This sets the field that onClick uses for sounds. A miss makes it null, which turns
        // sound clicks into no-ops and clears the earlier word's phonetics and meanings.
        dictInfo = localDictDAL.getDictInfo(userDict.Word);
        if (dictInfo != null) {
            lbPhoneticUK.setText("英 [" + dictInfo.PhoneticUK + "]");
            lbPhoneticUS.setText("美 [" + dictInfo.PhoneticUS + "]");

            layoutDesc.removeAllViews();
            for (Mean mean : dictInfo.ListMeans) {
                TextView lbMean = new TextView(getContext());
                lbMean.setText(mean.Key + mean.Value);
                layoutDesc.addView(lbMean);
            }
        } else {
            lbPhoneticUK.setText("");
            lbPhoneticUS.setText("");
            layoutDesc.removeAllViews();
        }

        // Refreshes the count and rate labels for the new word.
        updatePracticeNum();
    }

    public void moveSelectToRight() {
        int curIdex = getCurrentSelectedIndex();
        // Stops at the last row. With nothing selected the index reads as 0, so the first move
        // right selects the second row.
        if (curIdex < listView.size() - 1) {
            setCurrentSelectedIndex(curIdex + 1);
        }
    }

    public void moveSelectToLeft() {
        int curIdex = getCurrentSelectedIndex();
        if (curIdex > 0) {
            setCurrentSelectedIndex(curIdex - 1);
        }
    }

    /**
     * Checks the selected row against rightSelectIndex and plays the matching animation and sound.
     * Unlike a tap, it does not write to UserDictDAL.
     */
    public boolean confrimSelected() {
        int selectedIndex = getCurrentSelectedIndex();
        if (selectedIndex != rightSelectIndex) {
            listView.get(selectedIndex).showError();
            return false;
        } else {
            listView.get(selectedIndex).showRight();
            return true;
        }
    }

    int getCurrentSelectedIndex() {
        // Returns the last selected row, or 0 when none is selected; for example, rows 1 and 3
        // both selected give 3.
        int index = 0;
        for (int i = 0; i < listView.size(); i++) {
            if (listView.get(i).layout.isSelected()) index = i;
        }
        return index;
    }

    void setCurrentSelectedIndex(int index) {
        for (int i = 0; i < listView.size(); i++) {
            // Selects exactly one row and clears all the others.
            listView.get(i).layout.setSelected(i == index);
        }
    }

    void updatePracticeNum() {
        // 该词的练习次数和正确率
        MdUserDict dict = userDictDAL.getUserDict(curUserDict.Word);
        int testNum = dict == null ? 0 : dict.PracticeCount;
        lbPracticeNum.setText(testNum + "");
        // Shows the integer percent of correct answers: 7 practices with 2 errors give (7-2)*100/7
        // = 71, shown as 71%. A testNum of 0 shows 0% and avoids dividing by zero or reading a
        // null dict.
        lbRightRate.setText((testNum == 0 ? 0 : (testNum - dict.ErrorCount) * 100 / testNum) + "%");
    }

    public void show() {
        // The cast needs this view's params to be WindowManager.LayoutParams, since the view is
        // updated through the window manager below.
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) getLayoutParams();
        int ori = AppUtils.getScreenOrientation(getContext());
        // Orientation 0 uses full width; any other value fixes the width at 400 dp converted to
        // pixels.
        if (ori == 0) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            rollerContext.getWindowManager().updateViewLayout(this, lp);
        } else {
            lp.width = DensityUtil.dip2px(getContext(), 400);
            rollerContext.getWindowManager().updateViewLayout(this, lp);

            LogUtils.debug("屏幕尺寸", "宽度=" + ScreenUtils.getWidth(getContext()), "高度=" + ScreenUtils.getRealHeight(getContext()));
        }

        for (ViewHolder viewHolder : listView) {
            // Rows hidden by an earlier right answer are made visible again before they slide in.
            viewHolder.layout.setVisibility(VISIBLE);
            YoYo.with(Techniques.SlideInLeft)
                    .duration(300)
                    .playOn(viewHolder.layout);
        }

        // Details start hidden; they appear only after a right answer, through showRight.
        hideDetails();
        this.setVisibility(VISIBLE);

        // Pauses the roller while the panel is open; hide resumes it.
        rollerContext.setPauseRoller(true);
        YoYo.with(Techniques.SlideInDown)
                .duration(300)
                .playOn(PracticeDictView.this);
    }

    public void hide() {
        rollerContext.setPauseRoller(false);
        if (isSelected) {
            // After an answer, the current word is removed from the roller.
            rollerContext.removeCurrentRollerEntity();
        }

        YoYo.with(Techniques.SlideOutUp)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        // Visibility is set to GONE only when the slide-out ends, so the animation
                        // stays visible.
                        PracticeDictView.this.setVisibility(GONE);
                    }
                })
                .duration(300)
                .playOn(PracticeDictView.this);
    }

    public void showDetails() {
        layoutDetails.setVisibility(VISIBLE);
        buttonLayout.setVisibility(VISIBLE);
    }

    public void hideDetails() {
        layoutDetails.setVisibility(GONE);
        buttonLayout.setVisibility(GONE);
    }

    class ViewHolder implements OnTouchListener {

        RelativeLayout layout = null;
        boolean isRight = false;
        TextView lbName = null;
        IconTextView iconTextView = null;

        public ViewHolder(RelativeLayout layout) {
            this.layout = layout;
            // Each option row must have a TextView as child 0 and an IconTextView as child 1;
            // other layouts fail these casts.
            this.lbName = (TextView) this.layout.getChildAt(0);
            this.iconTextView = (IconTextView) this.layout.getChildAt(1);
            this.layout.setOnTouchListener(this);
        }

        void showError() {
            YoYo.with(Techniques.Shake)
                    .duration(700)
                    .playOn(layout);

            // The shared player is fetched from DictCache under this key and must be stored there
            // beforehand. The sound file is read from the app cache directory.
            MediaPlayerEx mper = (MediaPlayerEx) DictCache.getInstance().get("KEY_MEDIAPLAYER");
            File cacheFile = FileUtils.getAppCachePath(getContext());
            String failedPath = cacheFile.getAbsolutePath() + "/" + "failed.wav";
            mper.playSound(failedPath);
        }

        void showRight() {
            YoYo.with(Techniques.StandUp)
                    .duration(700)
                    .playOn(layout);

            MediaPlayerEx mper = (MediaPlayerEx) DictCache.getInstance().get("KEY_MEDIAPLAYER");
            File cacheFile = FileUtils.getAppCachePath(getContext());
            String rightPath = cacheFile.getAbsolutePath() + "/" + "right.mp3";
            mper.playSound(rightPath);

            // Every other row slides out and is set to GONE when its animation ends, leaving only
            // the correct row.
            for (PracticeDictView.ViewHolder viewHolder : listView) {
                if (viewHolder.equals(this)) {
                    continue;
                }

                YoYo.with(Techniques.SlideOutLeft)
                        .onEnd(new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                viewHolder.layout.setVisibility(GONE);
                            }
                        })
                        .duration(300)
                        .playOn(viewHolder.layout);
            }

            showDetails();
        }

        void setIsRight(boolean isRight) {
            this.isRight = isRight;
        }

        void init() {
            this.layout.setBackground(getResources().getDrawable(R.drawable.pactice_option_normal_shape));
            this.lbName.setTextColor(getResources().getColor(R.color.colorBlack));
        }

        void setText(String text) {
            this.lbName.setText(text);
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Every action returns true, so this row consumes the whole gesture, including moves.
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN://按下触摸
                    this.layout.setAlpha(0.5f);
                    return true;

                case MotionEvent.ACTION_UP://放开触摸
                    this.layout.setAlpha(1f);
                    // Each release on a row counts as an answer and goes to selectItem.
                    selectItem();
                    return true;

                case MotionEvent.ACTION_CANCEL://事件被上层拦截
                    this.layout.setAlpha(1f);
                    return true;
                default:
                    return true;
            }
        }

        void selectItem() {
            // Plays feedback for this row and records the result against the current word.
            if (this.isRight) {
                showRight();
                userDictDAL.UpdateUserDictSelectRight(curUserDict.Word);
            } else {
                showError();
                userDictDAL.UpdateUserDictSelectError(curUserDict.Word);
            }

            isSelected = true;
            // Runs after the DAL update, so the labels reread the counts once this answer has been
            // recorded.
            updatePracticeNum();
        }
    }

    /**
     * Dictionary data for the loaded word, set in loadDict; onClick reads its sound fields.
     */
    DictInfo dictInfo = null;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN hides the panel, but true is returned for every event so the strip
        // keeps the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.hide();
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.practice_bnt_next:
                nextDict();
                break;
            case R.id.mini_bnt_play_uk:
            case R.id.mini_phonetic_uk:
            case R.id.mini_bnt_fast_playsound:
                // The UK sound is played by the UK button, the UK phonetic label and the fast-play
                // button.
                if (dictInfo == null) {
                    return;
                }
                playSound(dictInfo.SoundUK);
                break;
            case R.id.mini_bnt_play_us:
            case R.id.mini_phonetic_us:
                if (dictInfo == null) {
                    return;
                }
                playSound(dictInfo.SoundUS);
                break;
        }
    }

    void nextDict() {
        // The current entity is removed first; if testNextPracticeDict reports false, the panel
        // closes.
        rollerContext.removeCurrentRollerEntity();

        if (rollerContext.testNextPracticeDict()) {
        } else {
            PracticeDictView.this.hide();
        }
    }

    void playSound(String url) {
        // Uses the same shared player as the answer sounds; the url comes from dictInfo.
        MediaPlayerEx mediaPlayerEx = (MediaPlayerEx) DictCache.getInstance().get("KEY_MEDIAPLAYER");
        mediaPlayerEx.playSound(url);
    }
}
