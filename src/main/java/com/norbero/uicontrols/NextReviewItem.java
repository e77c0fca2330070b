/*
 * Timeline row for one user dictionary entry. bindModel shows the time of day the entry was added,
 * plus its name and description. setTime and setVerSpaceVisible let the caller override the time
 * label and show or drop the connecting line.
 */
package com.norbero.uicontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbero.R;
import com.norbero.commom.DateTime;
import com.norbero.model.MdUserDict;

public class NextReviewItem extends LinearLayout {

    MdUserDict userDict = null;
    TextView lbTime = null;
    TextView lbContent = null;
    TextView lbSpace = null;

    public NextReviewItem(Context context) {
        super(context);
        InitUI();
    }

    public NextReviewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitUI();
    }

    public NextReviewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        InitUI();
    }

    void InitUI() {
        LinearLayout layout = (LinearLayout) ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.next_reviewitem, this);

        lbTime = layout.findViewById(R.id.timeline_time);
        lbContent = layout.findViewById(R.id.timeline_content);
        lbSpace = layout.findViewById(R.id.timeline_space_line);
    }

    public void bindModel(MdUserDict userDict) {
        this.userDict = userDict;

        // AddTime is parsed and reduced to hours, minutes and seconds, so the date part is not
        // shown.
        lbTime.setText(DateTime.parserDateTime(this.userDict.AddTime).toString("HH:mm:ss"));
        lbContent.setText(this.userDict.DictName + "   -   " + this.userDict.Desc);
    }

    public void setTime(String time) {
        lbTime.setText(time);
    }

    public void setVerSpaceVisible(boolean isVisible) {
        // Uses GONE rather than INVISIBLE, so the hidden line takes no space in the row.
        lbSpace.setVisibility(isVisible ? VISIBLE : GONE);
    }
}
