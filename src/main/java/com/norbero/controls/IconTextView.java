/*
 * Text view that, from each constructor, loads a font file from the app's assets and sets it as
 * its typeface, so glyph characters in its text draw from that font.
 */
package com.norbero.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class IconTextView extends AppCompatTextView{
    public IconTextView(@NonNull  Context context) {
        super(context);
        initUI();
    }

    public IconTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public IconTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    /**
     * Runs after the superclass constructor, so this typeface replaces any typeface set by XML
     * attributes.
     */
    void initUI(){
        Typeface fontFace = Typeface.createFromAsset(getContext().getAssets(),"fontawesome-webfont.ttf");
        setTypeface(fontFace);
    }
}
