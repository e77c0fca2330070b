/*
 * Linear layout that fills itself with the picture-upload element layout from each constructor,
 * and adds no behaviour beyond the inflated views.
 */
package com.norbero.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.norbero.R;

public class UploadPictureView extends LinearLayout {

    public UploadPictureView(Context context) {
        super(context);
        initUI();
    }

    public UploadPictureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public UploadPictureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    /**
     * Runs after the superclass constructor, so the children are added once the layout's own
     * attributes are applied.
     */
    void initUI(){
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the layout's views here.
        inflater.inflate( R.layout.element_upload_picture,this);
    }
}
