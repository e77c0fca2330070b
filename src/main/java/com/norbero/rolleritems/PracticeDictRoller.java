/*
 * A view that shows a ReviewPlan word for practice, inflated into itself, with references to the
 * word label and two linear layouts found by id. At construction it applies the shared UserConfig
 * from DictCache once, so that config must already be cached. bindModel stores the plan and a
 * mode, and writes the word only in mode 0. notifyRollerConfig re-applies opacity and the word's
 * text size.
 */
package com.norbero.rolleritems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norbero.R;
import com.norbero.commom.DictCache;
import com.norbero.entity.UserConfig;
import com.norbero.interfaces.IDictRoller;
import com.norbero.spirit4.model.ReviewPlan;

public class PracticeDictRoller extends ConstraintLayout implements IDictRoller {
    public ReviewPlan userDict = null;
    TextView lbDict = null;

    LinearLayout layoutRight = null;
    LinearLayout layoutError = null;

    /**
     * In mode 0 the word text is written; in any other mode the plan is stored but the label keeps
     * whatever text it already had.
     */
    public int mode = 0;

    public PracticeDictRoller(Context context) {
        super(context);
        this.initUI();
    }

    public PracticeDictRoller(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initUI();
    }

    public PracticeDictRoller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initUI();
    }

    void initUI() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ConstraintLayout rootView = (ConstraintLayout) inflater.inflate(R.layout.roller_practicedict_layout, this);

        lbDict = rootView.findViewById(R.id.roller_practice_dict);
        layoutRight = rootView.findViewById(R.id.roller_practice_layout_right);
        layoutError = rootView.findViewById(R.id.roller_practice_layout_error);

        notifyRollerConfig();
    }

    public void bindModel(ReviewPlan dict, int _mode) {
        userDict = dict;
        mode = _mode;
        if (mode == 0) {
            lbDict.setText(userDict.Word);
        }
    }

    @Override
    public void notifyRollerConfig() {
        UserConfig config = (UserConfig) DictCache.getInstance().get("KEY_USERCONFIG");
        // rollerAlpha is a percentage, so 80 gives an alpha of 0.8.
        setAlpha(config.rollerAlpha / (float)100);
        // setTextSize(float) takes sp, so the size is rollerSize × 15 sp; for example, 2 gives
        // 30sp.
        lbDict.setTextSize(config.rollerSize * 15);
    }
}
