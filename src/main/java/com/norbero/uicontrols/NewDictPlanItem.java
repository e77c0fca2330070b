/*
 * Row control for one book in a learning plan. bindModel shows the book's name, its learned/total
 * count and its progress, and ticks the checkbox when IsLearn is 1. Toggling the checkbox writes
 * IsLearn back into the bound MdBookInfo and passes that model to checkCallBack, if one is set.
 */
package com.norbero.uicontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norbero.R;
import com.norbero.interfaces.EventCallBack;
import com.norbero.model.MdBookInfo;

public class NewDictPlanItem extends ConstraintLayout implements CompoundButton.OnCheckedChangeListener {

    public MdBookInfo Model = null;
    TextView nd_plan_name = null;
    TextView nd_plan_dictnum = null;
    ProgressBar progress_bar_h = null;
    CheckBox nd_plan_checkbox = null;
    public EventCallBack checkCallBack = null;

    public NewDictPlanItem(Context context) {
        super(context);
        InitUI();
    }

    public NewDictPlanItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitUI();
    }

    public NewDictPlanItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        InitUI();
    }

    void InitUI() {
        ConstraintLayout ll = (ConstraintLayout) ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.newdictplan_control, this);

        this.nd_plan_name = ll.findViewById(R.id.nd_plan_name);
        this.nd_plan_dictnum = ll.findViewById(R.id.nd_plan_dictnum);
        this.progress_bar_h = ll.findViewById(R.id.progress_bar_h);
        this.nd_plan_checkbox = ll.findViewById(R.id.nd_plan_checkbox);
        this.nd_plan_checkbox.setOnCheckedChangeListener(this);
    }

    public void bindModel(MdBookInfo bookInfo) {
        // Model is assigned before setChecked below because a state change there fires
        // onCheckedChanged, which writes to Model and calls checkCallBack during binding.
        this.Model = bookInfo;
        this.nd_plan_name.setText(this.Model.BookName);
        // For example, LearnNum 12 and DictNum 50 show as "12/50", and the bar below gets max 50
        // and progress 12 to match.
        this.nd_plan_dictnum.setText(this.Model.LearnNum + "/" + this.Model.DictNum);
        this.nd_plan_checkbox.setChecked(this.Model.IsLearn == 1);
        this.progress_bar_h.setMax(bookInfo.DictNum);
        this.progress_bar_h.setProgress(bookInfo.LearnNum);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Updates the shared model object in place. This requires bindModel to have run, since
        // Model starts null.
        this.Model.IsLearn = (b ? 1 : 0);

        if (this.checkCallBack != null) {
            this.checkCallBack.onCallBack(this.Model);
        }
    }
}
