/*
 * Lets the user pick a vertical band of the screen for one of three dictionary modes and previews
 * it live. onCreate loads the UserConfig from DictCache and seeds the range slider with the chosen
 * mode's start and height. Once the frame is laid out, it records the frame's height and places
 * the preview. Each slider callback writes its value into the matching UserConfig fields and then
 * calls updateArea, which turns the two percentages into a top margin and a height for the preview
 * layout.
 */
package com.norbero.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.norbero.R;
import com.norbero.commom.DictCache;
import com.norbero.entity.UserConfig;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.picker.XRangeSlider;

public class RollerAreaSetting extends AppCompatActivity implements XRangeSlider.OnRangeSliderListener {
    /**
     * Preview band; its parent must be a FrameLayout, since updateArea casts its layout params to
     * FrameLayout.LayoutParams.
     */
    LinearLayout layoutArea = null;
    FrameLayout frameLayout = null;
    /**
     * Frame height in pixels, 0 until the posted measurement runs; until then updateArea gives the
     * band a zero margin and a zero height.
     */
    int screenHeight = 0;
    int areaType = 0;
    UserConfig userConfig = null;
    XRangeSlider rangeSlider = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roller_area_setting);

        TitleBar titleBar = findViewById(R.id.rw_title_bar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rangeSlider = findViewById(R.id.area_set_rangebar);
        layoutArea = findViewById(R.id.area_set_layout);
        frameLayout = findViewById(R.id.area_set_frame);
        // 0 edits the newDict fields, 1 the reviewDict fields and 2 the practiceDict fields; a
        // missing extra means 0.
        areaType = getIntent().getIntExtra("areaType",0);

        // DictCache must already hold a UserConfig under this key, because every later read and
        // write in this screen goes through this object.
        userConfig = (UserConfig) DictCache.getInstance().get("KEY_USERCONFIG");

        // An areaType other than 0, 1 or 2 leaves the slider at its defaults, and the slider
        // callbacks then change no field.
        if (areaType==0){
            rangeSlider.setStartingMinMax(userConfig.newDictScreenStart,userConfig.newDictScreenHeight);
        }else if (areaType==1){
            rangeSlider.setStartingMinMax(userConfig.reviewDictScreenStart,userConfig.reviewDictScreenHeight);
        }else if (areaType==2){
            rangeSlider.setStartingMinMax(userConfig.practiceDictScreenStart,userConfig.practiceDictScreenHeight);
        }

        // Measure the frame once it has been laid out
        frameLayout.post(new Runnable() {
            @Override
            public void run() {
                screenHeight = frameLayout.getMeasuredHeight();
                updateArea();
            }
        });

        rangeSlider.setOnRangeSliderListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home button closes the screen, as the title bar's left button does.
        if (id == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the mode's start and height from userConfig rather than from the slider, so each
     * slider callback must store its value before calling this.
     */
    void updateArea(){
        int top = 0;
        int height = 0;

        if (areaType==0){
            top=userConfig.newDictScreenStart;
            height=userConfig.newDictScreenHeight;
        }else if (areaType==1){
            top=userConfig.reviewDictScreenStart;
            height=userConfig.reviewDictScreenHeight;
        }else if (areaType==2){
            top=userConfig.practiceDictScreenStart;
            height=userConfig.practiceDictScreenHeight;
        }


        // Start and height are percentages; height is relative to the space below the start
        float topHeight = screenHeight * (top / 100.0f);
        FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) this.layoutArea.getLayoutParams();
        // Dividing by 100.0f keeps the fraction, where integer division would give 0 for any value
        // under 100. With screenHeight 1000, start 20 and height 50, topMargin is 200 and the band
        // height is (1000 - 200) * 0.5 = 400.
        rlp.topMargin = (int) topHeight;
        rlp.height = (int) ((screenHeight - topHeight)*(height/100.0f));
        this.layoutArea.setLayoutParams(rlp);
    }

    @Override
    public void onMaxChanged(XRangeSlider rangeSlider, int areaHeight) {
        if (areaType==0){
            userConfig.newDictScreenHeight = areaHeight;
        }else if (areaType==1){
            userConfig.reviewDictScreenHeight = areaHeight;

        }else if (areaType==2){
            userConfig.practiceDictScreenHeight = areaHeight;
        }
        updateArea();
    }

    @Override
    public void onMinChanged(XRangeSlider rangeSlider, int areaStart) {
        if (areaType==0){
            userConfig.newDictScreenStart = areaStart;
        }else if (areaType==1){
            userConfig.reviewDictScreenStart = areaStart;
        }else if (areaType==2){
            userConfig.practiceDictScreenStart = areaStart;
        }

        updateArea();
    }
}
