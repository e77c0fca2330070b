/*
 * A view that shows one ReviewPlan's word and short description, with a flag marking words that
 * have no review record yet. Each constructor inflates the layout into the view, looks up the
 * labels and the flag, and applies the shared UserConfig cached in DictCache under
 * "KEY_USERCONFIG". That config must already be cached at that point. notifyRollerConfig
 * re-applies opacity and description visibility. Once the view has window layout params, it also
 * toggles the touch-through window flags through windowManager. Text size is left as inflated.
 */
package com.norbero.rolleritems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norbero.R;
import com.norbero.commom.DictCache;
import com.norbero.entity.UserConfig;
import com.norbero.interfaces.IDictRoller;
import com.norbero.spirit4.model.ReviewPlan;
import com.xuexiang.xui.widget.layout.XUILinearLayout;

public class ReviewDictRoller extends ConstraintLayout implements IDictRoller {
    public ReviewPlan userDict = null;
    TextView lbDict = null;
    TextView lbDesc = null;
    TextView lbReviewNum = null;
    XUILinearLayout newWordFlag = null;

    boolean isTouchThrough = false;
    /**
     * This must be set by the owner before a touchThrough change is applied to an attached view,
     * because updateViewLayout is called on it.
     */
    public WindowManager windowManager = null;

    public ReviewDictRoller(Context context) {
        super(context);
        this.initUI();
    }

    public ReviewDictRoller(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initUI();
    }

    public ReviewDictRoller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initUI();
    }

    void initUI() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this view and returns the root,
        // so the views are looked up inside the roller itself.
        ConstraintLayout rootView = (ConstraintLayout) inflater.inflate(R.layout.roller_reviewdict_layout, this);

        lbDict = rootView.findViewById(R.id.roller_newdict_dict);
        lbDesc = rootView.findViewById(R.id.roller_reviewdict_desc);
        newWordFlag = rootView.findViewById(R.id.roller_flag_newdict);

        notifyRollerConfig();
    }

    public void bindModel(ReviewPlan dict) {
        userDict = dict;
        lbDict.setText(userDict.Word);
        lbDesc.setText(userDict.SimpleDesc);

        // A word without a review record is new
        if (userDict.ReviewId == null || userDict.ReviewId.equals("")) {
            newWordFlag.setVisibility(VISIBLE);
        }
        else {
            // The flag is hidden explicitly so that rebinding from a new word to a reviewed one
            // clears it.
            newWordFlag.setVisibility(GONE);
        }
    }

    @Override
    public void notifyRollerConfig() {
        UserConfig config = (UserConfig) DictCache.getInstance().get("KEY_USERCONFIG");
        // rollerAlpha is a percentage, so 50 gives an alpha of 0.5.
        setAlpha(config.rollerAlpha / (float)100);

        if (config.rollerShowDesc) {
            lbDesc.setVisibility(VISIBLE);
        }
        else {
            lbDesc.setVisibility(GONE);
        }
        // This reacts only when the wanted state differs from the last applied one, which starts
        // as false.
        if (isTouchThrough != config.touchThrough) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.getLayoutParams();
            // Before the view has layout params, such as during construction, the method returns
            // without recording the state, so the next call tries again.
            if (layoutParams == null) return;
            if (config.touchThrough) {
                isTouchThrough = true;
                // flags is replaced as a whole rather than ORed; FLAG_NOT_TOUCHABLE lets touches
                // pass through to the windows beneath.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            }
            else {
                isTouchThrough = false;
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            }
            // The new flags take effect only after this update reaches the window manager.
            windowManager.updateViewLayout(this, layoutParams);
        }
    }
}
