/*
 * A view that shows one WordLibraryItem's word and short description, styled from the shared
 * UserConfig cached in DictCache under "KEY_USERCONFIG". Each constructor inflates the layout into
 * the view and records the inflated text sizes as the 100% baseline. It then applies the config
 * once. notifyRollerConfig can be called again to re-apply description visibility, opacity and
 * scaled text sizes. Once the view has window layout params, it also toggles the touch-through
 * window flags through windowManager. bindModel replaces the shown text with a new item's.
 */
package com.norbero.rolleritems;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norbero.R;
import com.norbero.commom.DictCache;
import com.norbero.entity.UserConfig;
import com.norbero.interfaces.IDictRoller;
import com.norbero.spirit4.model.WordLibraryItem;

public class NewDictRoller extends ConstraintLayout implements IDictRoller {
    public WordLibraryItem bookDict = null;
    TextView lbDict = null;
    TextView lbDesc = null;
    ConstraintLayout rootView = null;

    boolean isTouchThrough = false;
    /**
     * This must be set by the owner before a touchThrough change is applied to an attached view,
     * because updateViewLayout is called on it.
     */
    public WindowManager windowManager = null;

    /**
     * These are baseline sizes in px, captured right after inflation. Scaling multiplies these
     * values rather than the current size, so repeated config changes do not compound.
     */
    float defWordFontSize = 0;
    float defDescFontSize = 0;

    public NewDictRoller(Context context) {
        super(context);
        this.initUI();
    }

    public NewDictRoller(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initUI();
    }

    public NewDictRoller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initUI();
    }

    void initUI() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this view and returns the root,
        // so rootView is the roller itself.
        rootView = (ConstraintLayout) inflater.inflate(R.layout.roller_newdict_layout, this);

        lbDict = rootView.findViewById(R.id.roller_newdict_dict);
        lbDesc = rootView.findViewById(R.id.roller_newdict_desc);

        defWordFontSize  = lbDict.getTextSize();
        defDescFontSize = lbDesc.getTextSize();

        // The config must already be in DictCache when the view is constructed, since it is
        // dereferenced without a null check.
        notifyRollerConfig();
    }

    public void bindModel(WordLibraryItem dict) {
        bookDict = dict;
        lbDict.setText(bookDict.Word);
        lbDesc.setText(bookDict.SimpleDesc);
    }

    @Override
    public void notifyRollerConfig() {
        UserConfig config = (UserConfig) DictCache.getInstance().get("KEY_USERCONFIG");
        if (config.rollerShowDesc) {
            lbDesc.setVisibility(VISIBLE);
        }
        else {
            lbDesc.setVisibility(GONE);
        }
        // rollerAlpha is a percentage, so 80 gives an alpha of 0.8.
        setAlpha(config.rollerAlpha / (float)100);

        // For example, an inflated word size of 42px with rollerSize 150 gives 42 × 1.5 = 63px.
        float newWordSize = defWordFontSize * (config.rollerSize / (float)100);
        float newDescSize = defDescFontSize * (config.rollerSize / (float)100);

        // The sizes are in px, so they are set as px and the font scale is not applied twice.
        lbDict.setTextSize(TypedValue.COMPLEX_UNIT_PX, newWordSize);
        lbDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, newDescSize);

        // This reacts only when the wanted state differs from the last applied one. Because
        // isTouchThrough starts false, a config with touchThrough false needs no window update.
        if (isTouchThrough != config.touchThrough) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.getLayoutParams();
            // Before the view has layout params, such as during construction, the method returns
            // without recording the state, so the next call tries again.
            if (layoutParams == null) return;
            if (config.touchThrough) {
                isTouchThrough = true;
                // flags is replaced as a whole rather than ORed, so any other window flags set
                // earlier are dropped; FLAG_NOT_TOUCHABLE lets touches reach the windows beneath.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            }
            else {
                isTouchThrough = false;
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            }
            // The changed flags only take effect once they are pushed to the window manager.
            windowManager.updateViewLayout(this, layoutParams);
        }
    }
}
