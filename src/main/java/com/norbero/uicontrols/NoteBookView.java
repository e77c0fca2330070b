/*
 * Tile for one notebook. bindModel shows the notebook's name, word count and review icon, and
 * highlights the default notebook; setNoteColor tints the tile's background. A touch listener on
 * the background dims the tile while pressed and, on release, hands the bound MdNoteInfo to
 * onItemClick, which the caller sets.
 */
package com.norbero.uicontrols;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbero.R;
import com.norbero.interfaces.EventCallBack;
import com.norbero.model.MdNoteInfo;

public class NoteBookView extends FrameLayout {

    MdNoteInfo noteInfo = null;
    LinearLayout layoutBack = null;
    TextView lbNoteName = null;
    TextView lbNoteNum = null;
    ImageView imgReviewStatus = null;

    public EventCallBack onItemClick = null;

    public NoteBookView(Context context) {
        super(context);
        InitUI();
    }

    public NoteBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitUI();
    }

    public NoteBookView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        InitUI();
    }

    void InitUI() {
        FrameLayout layout = (FrameLayout) ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.notebook_layout, this);

        layoutBack = layout.findViewById(R.id.note_linear_layout);
        lbNoteName = layout.findViewById(R.id.notebook_lb_noteName);
        lbNoteNum = layout.findViewById(R.id.notebook_lb_noteNum);
        imgReviewStatus = layout.findViewById(R.id.notebook_img_review);

        // Returning true for ACTION_DOWN claims the gesture, which is what lets this listener
        // receive the matching UP or CANCEL.
        layoutBack.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN://按下触摸
                        layoutBack.setAlpha(0.5f);
                        return true;
                    case MotionEvent.ACTION_UP://放开触摸
                        Log.d("NorbeRo", "MotionEvent.ACTION_UP://放开触摸");
                        layoutBack.setAlpha(1f);

                        if (onItemClick != null) {
                            // Passes whatever noteInfo is currently bound; before bindModel runs
                            // this is null.
                            onItemClick.onCallBack(noteInfo);
                        }

                        return true;
                    case MotionEvent.ACTION_CANCEL://事件被上层拦截
                        // Restores the alpha without firing onItemClick, so a cancelled press does
                        // not count as a click.
                        layoutBack.setAlpha(1f);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public void bindModel(MdNoteInfo noteInfo) {
        this.noteInfo = noteInfo;
        lbNoteName.setText(this.noteInfo.NoteName);
        // Appending "" turns the count into a String; setText with a bare int would look it up as
        // a string resource id.
        lbNoteNum.setText(this.noteInfo.DictNum + "");
        // IsReview 1 selects the icon_review_1 drawable; any other value selects icon_review_0.
        imgReviewStatus.setImageDrawable(getResources().getDrawable(this.noteInfo.IsReview == 1 ? R.drawable.icon_review_1 : R.drawable.icon_review_0));

        // Both branches set color and boldness, so rebinding a tile from the default notebook to
        // another resets its style.
        if (this.noteInfo.IsDefault == 1) {
            lbNoteName.setTextColor(Color.parseColor("#FFF903"));
            lbNoteName.getPaint().setFakeBoldText(true);
        } else {
            lbNoteName.setTextColor(Color.parseColor("#FFFFFF"));
            lbNoteName.getPaint().setFakeBoldText(false);
        }
    }

    public void setNoteColor(int color) {
        // The layout background must be a GradientDrawable (a shape), otherwise this cast throws.
        // mutate() gives this tile its own state, so other tiles from the layout keep their colors.
        GradientDrawable myGrad = (GradientDrawable) layoutBack.getBackground().mutate();
        myGrad.setColor(color);
    }
}
