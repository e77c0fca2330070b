/*
 * A word-library row that shows the library's name and word count and reports taps to a callback.
 * The constructors inflate the row layout into this view and attach a touch listener. The listener
 * dims the row while it is pressed and, on release, passes the bound WordLibrary to onItemClick.
 * bindModel must run before a tap for the callback to receive a library instead of null.
 */
package com.norbero.uicontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbero.R;
import com.norbero.interfaces.EventCallBack;
import com.norbero.spirit4.model.WordLibrary;
import com.xuexiang.xui.widget.layout.XUILinearLayout;

public class LibraryItemView extends XUILinearLayout {

    public LibraryItemView(Context context) {
        super(context);
        InitUI();
    }

    public LibraryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitUI();
    }

    public LibraryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        InitUI();
    }
    WordLibrary wordLibrary = null;
    LinearLayout layoutBack = null;

    TextView  lbNoteName=null;
    TextView  lbNoteNum=null;
    ImageView  imgReviewStatus=null;
    void InitUI()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        XUILinearLayout mView = (XUILinearLayout) inflater.inflate( R.layout.wordlibrary_item_layout,  this);
        lbNoteName=  mView.findViewById(R.id.notebook_lb_noteName);
        lbNoteNum=mView.findViewById(R.id.notebook_lb_noteNum);


        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    // Returning true on down keeps the following up or cancel events coming to
                    // this listener.
                    case MotionEvent.ACTION_DOWN: {
                        //设置透明度变化
                        mView.setAlpha(0.5f);
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {//放开触摸
                        Log.d("NorbeRo", "MotionEvent.ACTION_UP://放开触摸");
                        mView.setAlpha(1f);
                        if(onItemClick!=null){
                            // Fires on any release once the alpha is restored, and nothing happens
                            // if no callback is set.
                            onItemClick.onCallBack(wordLibrary);
                        }
                        return true;
                    }

                    // A cancelled gesture restores the alpha without notifying the callback.
                    case MotionEvent.ACTION_CANCEL://取消触摸
                        mView.setAlpha(1f);
                        return true;
                }

                return false;

            }
        });
    }


    public void bindModel(WordLibrary wordLibrary) {
        this.wordLibrary = wordLibrary;
        lbNoteName.setText(wordLibrary.LibraryName);
        // The count is turned into a string first, because an int passed to setText would be read
        // as a string resource id.
        lbNoteNum.setText( "" + this.wordLibrary.WordNum);

    }
    public void setNoteColor(int clr){
        setBackgroundColor(clr);
    }
    public EventCallBack onItemClick = null;//点击回调
}
