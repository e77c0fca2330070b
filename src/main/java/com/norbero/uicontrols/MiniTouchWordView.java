/*
 * Shows a compact card for one word: its name, UK and US phonetics, a list of meanings and an
 * optional user note. initUI inflates the layout into this view and opens the two DAOs. loadWord
 * then reads the word's description and library entry through them and fills the labels. The
 * down-flag image's alpha doubles as a show-all state: show() resets it to 0, setShowAllFlag sets
 * it, and isShowFullDesc reads it back.
 */
package com.norbero.uicontrols;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norbero.R;
import com.norbero.entity.DictInfo;
import com.norbero.entity.Mean;
import com.norbero.res.dao.WordDescribeDAL;
import com.norbero.res.model.WordDescribe;
import com.norbero.spirit.dao.WordLibraryItemDAL;
import com.norbero.spirit4.model.WordLibraryItem;

public class MiniTouchWordView extends ConstraintLayout {

    WordDescribeDAL wordDescribeDAL = null;
    WordLibraryItemDAL wordLibraryItemDAL = null;
    /**
     * Public so callers can read the last loaded dictionary data. It is reassigned only when
     * getModel finds a description, so a miss leaves the earlier word's value here.
     */
    public DictInfo dictInfo = null;
    TextView lbWordName = null;
    TextView lbPhUK = null;
    TextView lbPhUS = null;
    TextView lbUserDesc = null;
    ImageView lbDownFlag = null;
    LinearLayout layoutMean = null;

    public MiniTouchWordView(Context context) {
        super(context);
        initUI();
    }

    public MiniTouchWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public MiniTouchWordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    void initUI() {
        // Inflating with this as root attaches the layout's views to this control, which the
        // findViewById calls below depend on.
        ConstraintLayout ll = (ConstraintLayout) ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_mini_touch_wordinfo, this);
        lbWordName = ll.findViewById(R.id.mint_lb_wordname);
        lbPhUK = ll.findViewById(R.id.mint_lb_ph_uk);
        lbPhUS = ll.findViewById(R.id.mint_lb_ph_us);
        lbUserDesc = ll.findViewById(R.id.mini_touch_lb_userdesc);
        lbDownFlag = ll.findViewById(R.id.mint_spll_flag);
        layoutMean = ll.findViewById(R.id.mint_layout_listmean);

        wordDescribeDAL = new WordDescribeDAL(getContext());
        wordLibraryItemDAL = new WordLibraryItemDAL(getContext());
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    public void show() {
        this.setVisibility(VISIBLE);
        // Hides the flag on each show, so isShowFullDesc reads false until setShowAllFlag(true) is
        // called.
        lbDownFlag.setAlpha(0);
    }

    public void loadWord(String word) {
        lbWordName.setText(word);
        // Meanings, note and phonetics are cleared or overwritten on every load, so nothing from
        // the previous word stays on screen.
        layoutMean.removeAllViews();
        lbUserDesc.setText("");

        WordDescribe wordDescribe = wordDescribeDAL.getModel(word);
        if (wordDescribe != null) {
            dictInfo = wordDescribe.getDictInfo();

            if (dictInfo != null) {
                lbPhUK.setText(String.format("英 [%s]", dictInfo.PhoneticUK));
                lbPhUS.setText(String.format("美 [%s]", dictInfo.PhoneticUS));

                // Adds one white TextView per meaning, in list order, with key and value joined
                // without a separator.
                for (Mean mean : dictInfo.ListMeans) {
                    TextView lbMean = new TextView(getContext());
                    lbMean.setTextColor(Color.WHITE);
                    lbMean.setText(mean.Key + mean.Value);
                    layoutMean.addView(lbMean);
                }
            } else {
                lbPhUK.setText("");
                lbPhUS.setText("");
            }
        } else {
            lbPhUK.setText("");
            lbPhUS.setText("");
        }

        WordLibraryItem item = wordLibraryItemDAL.getWordLibraryItem(word);
        // The note is set only when it is non-null and non-empty; otherwise the empty text set
        // above stays.
        if (item != null && item.UserDesc != null && !item.UserDesc.equals("")) {
            lbUserDesc.setText(item.UserDesc);
        }
    }

    public void setShowAllFlag(boolean isShow) {
        if (isShow) {
            lbDownFlag.setAlpha(1);
        } else {
            lbDownFlag.setAlpha(0);
        }
    }

    public boolean isShowFullDesc() {
        // An exact comparison works here because setShowAllFlag and show only write 0 or 1.
        return lbDownFlag.getAlpha() == 1;
    }
}
