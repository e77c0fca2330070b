/*
 * Settings menu screen that gives every row in its layout a pressed highlight and opens the
 * matching sub-screen when the finger lifts. The Basic row opens BasicSetting and starts a custom
 * analytics event stamped with the current time. The three area rows all open RollerAreaSetting
 * and differ only in the areaType extra they pass. The Up button closes the screen.
 */
package com.norbero.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.norbero.R;
import com.norbero.commom.DateTime;
import com.norbero.commom.LogUtils;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.Properties;

/**
 * 设置页面
 */
public class AppSetting extends AppCompatActivity implements View.OnTouchListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        initLayoutMenu();
        // Logs the "version" custom property from the analytics SDK's online configuration.
        LogUtils.debug("在线参数",StatConfig.getCustomProperty("version"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    void initLayoutMenu() {
        LinearLayout rollerLayout = this.findViewById(R.id.app_setting_layout);
        // Only direct children of app_setting_layout get the listener, so a menu row must be a
        // direct child and its id must appear in menuClick's switch.
        for (int i = 0; i < rollerLayout.getChildCount(); i++) {
            View view = rollerLayout.getChildAt(i);
            view.setOnTouchListener(this);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN highlights the row, UP clears the highlight and acts, and CANCEL only clears it, so
        // a cancelled gesture opens nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(Color.parseColor("#BADBF7"));
                break;
            case MotionEvent.ACTION_UP:
                v.setBackground(null);
                menuClick(v);
                break;
            case MotionEvent.ACTION_CANCEL:
                v.setBackground(null);
        }
        // Returning true consumes every touch, so the row's own click handling never runs and
        // menuClick is the only action path.
        return true;
    }

    /**
     * A row whose id has no case here only flashes the highlight.
     */
    void menuClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.app_setting_list_basic:
                intent = new Intent(this, BasicSetting.class);
                startActivity(intent);
                Properties p = new Properties();
                p.setProperty("datetime",DateTime.now().toString());
                // Starts a key-value event named "openView" whose single property is the current
                // date and time as text.
                StatService.trackCustomBeginKVEvent(this,"openView",p);
                break;
            case R.id.app_setting_list_newdict_area:
                intent = new Intent(this, RollerAreaSetting.class);
                // RollerAreaSetting receives areaType 0 from the new-dict row, 1 from the
                // review-dict row and 2 from the practice-dict row.
                intent.putExtra("areaType", 0);
                startActivity(intent);
                break;
            case R.id.app_setting_list_reviewdict_area:
                intent = new Intent(this, RollerAreaSetting.class);
                intent.putExtra("areaType", 1);
                startActivity(intent);
                break;
            case R.id.app_setting_list_practicedict_area:
                intent = new Intent(this, RollerAreaSetting.class);
                intent.putExtra("areaType", 2);
                startActivity(intent);
                break;
        }
    }

}
