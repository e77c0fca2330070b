/*
 * Lets the user edit the day, hour and minute offsets of an MdReviewPlan. Each row layout inside
 * the date layout shows its value in its first child TextView. Touching a row opens a PopupMenu
 * whose chosen item title replaces that text. OK parses the three texts back into the plan, passes
 * the same plan object to the callback and dismisses. Cancel only dismisses and leaves the plan
 * untouched.
 */
package com.norbero.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.norbero.R;
import com.norbero.commom.ScreenUtils;
import com.norbero.interfaces.EventCallBack;
import com.norbero.model.MdReviewPlan;

public class InputReviewPlanDialog extends AlertDialog implements View.OnClickListener, View.OnTouchListener {
    static InputReviewPlanDialog _this;
    EventCallBack finishCallBack = null;
    PopupMenu popupMenu = null;
    /**
     * The row whose popup menu is open; the menu listener writes the chosen title into its first
     * child.
     */
    LinearLayout currentLayout = null;
    MdReviewPlan reviewPlan = null;
    TextView lbTheTime = null;
    View rootView = null;
    /**
     * Subtitle text shown in lbTheTime.
     */
    String lbSubtitle = "";

    protected InputReviewPlanDialog(Context context, int themeResId) {
        super(context, themeResId);
        initUI();
    }

    protected InputReviewPlanDialog(Context context, String subtitle, MdReviewPlan reviewPlan) {
        super(context);
        // Both fields are set before initUI, because initUI reads reviewPlan and lbSubtitle to
        // fill the rows and label.
        this.lbSubtitle = subtitle;
        this.reviewPlan = reviewPlan;
        initUI();
    }

    protected InputReviewPlanDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initUI();
    }

    void initUI() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_input_reviewplan, null, false);
        setView(view);
        this.rootView = view;
        lbTheTime = view.findViewById(R.id.dialog_input_reviewplan_lb_timeinfo);

        // The buttons use the dialog_input_noteinfo_* ids, which are also the ids the onClick
        // switch matches.
        Button bntOK = view.findViewById(R.id.dialog_input_noteinfo_bntOK);
        Button bntCancel = view.findViewById(R.id.dialog_input_noteinfo_bntCancel);
        bntOK.setOnClickListener(this);
        bntCancel.setOnClickListener(this);

        LinearLayout dateLayout = view.findViewById(R.id.dialog_input_reviewplan_datelayout);

        // Every direct child of the date layout is cast to LinearLayout and becomes touchable. A
        // child of any other type would throw ClassCastException here.
        for (int c = 0; c < dateLayout.getChildCount(); c++) {
            LinearLayout child = (LinearLayout) dateLayout.getChildAt(c);
            child.setOnTouchListener(this);
        }


        // The int values are shown as text, e.g. AfterDay 3 becomes "3", so they can be parsed
        // back on OK.
        getLayoutValue(R.id.dialog_input_reviewplan_daylayout).setText(reviewPlan.AfterDay + "");
        getLayoutValue(R.id.dialog_input_reviewplan_hourlayout).setText(reviewPlan.AfterHour + "");
        getLayoutValue(R.id.dialog_input_reviewplan_minutelayout).setText(reviewPlan.AfterMinute + "");
        lbTheTime.setText(this.lbSubtitle);


    }


    public static void showDialog(Context context, String subtitle, MdReviewPlan reviewPlan, EventCallBack finishCallBack) {
        _this = new InputReviewPlanDialog(context, subtitle, reviewPlan);
        _this.setCanceledOnTouchOutside(false);
        _this.finishCallBack = finishCallBack;
        _this.show();
        final int width = ScreenUtils.getWidth(_this.getContext());
        _this.getWindow().setLayout(width - 50, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void onClick(View v) {
        int btnid = v.getId();
        switch (btnid) {
            case R.id.dialog_input_noteinfo_bntOK:

                // Integer.valueOf throws NumberFormatException unless the text is a plain integer,
                // so every menu item title written into a row must be one.
                this.reviewPlan.AfterHour = Integer.valueOf(getLayoutValue(R.id.dialog_input_reviewplan_hourlayout).getText().toString());
                this.reviewPlan.AfterDay = Integer.valueOf(getLayoutValue(R.id.dialog_input_reviewplan_daylayout).getText().toString());
                this.reviewPlan.AfterMinute = Integer.valueOf(getLayoutValue(R.id.dialog_input_reviewplan_minutelayout).getText().toString());

                if (this.finishCallBack != null) {
                    // The callback gets the same object the caller passed in, now changed in
                    // place.
                    this.finishCallBack.onCallBack(reviewPlan);
                }
                dismiss();
                break;
            case R.id.dialog_input_noteinfo_bntCancel:
                _this.dismiss();
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The menu opens on ACTION_DOWN. Returning true consumes the whole gesture, so the row
        // gets no click event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.showPopupMenu(v);

        }
        return true;
    }


    void showPopupMenu(View v) {
        // The menu resource is chosen by the id of the touched row.
        int menuRes = 0;
        switch (v.getId()) {
            case R.id.dialog_input_reviewplan_daylayout:
                menuRes = R.menu.review_plan_day_menu;
                break;
            case R.id.dialog_input_reviewplan_hourlayout:
                menuRes = R.menu.review_plan_hour_menu;
                break;
            case R.id.dialog_input_reviewplan_minutelayout:
                menuRes = R.menu.review_plan_minute_menu;
                break;
        }

        // A new PopupMenu is made on each touch, anchored to the touched row.
        popupMenu = new PopupMenu(getContext(), v);
        currentLayout = (LinearLayout) v;
        popupMenu.getMenuInflater().inflate(
                menuRes, popupMenu.getMenu());
        popupMenu.show();

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // The first child of the remembered row is the value TextView, the same one
                // getLayoutValue returns.
                TextView lbInfo = (TextView) currentLayout.getChildAt(0);
                lbInfo.setText(item.getTitle());

                return false;
            }
        });
    }

    /**
     * Finds a row by id under rootView and returns its first child as the value label.
     */
    TextView getLayoutValue(int layoutID)
    {
        LinearLayout dateLayout = this.rootView.findViewById(layoutID);

        return (TextView)dateLayout.getChildAt(0);
    }

}
