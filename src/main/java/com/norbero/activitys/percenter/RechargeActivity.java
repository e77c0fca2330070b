/*
 * Shows recharge options read from a cached JSON array, each as a clickable item that opens its
 * buy link, and lets the user redeem a code typed into a field. onCreate builds one
 * RechargeOptionItem per array entry and registers this activity as the click listener for both
 * the items and the recharge button. onClick tells them apart only by the button's id, so every
 * other clicked view is treated as an option item. Redeeming posts the cached user's id and the
 * trimmed code; on success the user's info is replaced, a dialog is shown, and closing it returns
 * result 1 and finishes.
 */
package com.norbero.activitys.percenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norbero.R;
import com.norbero.bases.BaseActionBarActicity;
import com.norbero.commom.DensityUtil;
import com.norbero.commom.DictCache;
import com.norbero.commom.JsonSerializer;
import com.norbero.commom.TimeUtils;
import com.norbero.commom.ViewClickHelper;
import com.norbero.dialogs.MyAlertDialog;
import com.norbero.entity.UserEntity;
import com.norbero.entity.UserInfo;
import com.norbero.interfaces.EventCallBack;
import com.norbero.interfaces.HttpCallBack;
import com.norbero.uicontrols.RechargeOptionItem;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeActivity extends BaseActionBarActicity implements View.OnClickListener {
    /**
     * Found in onCreate and read by confrimRecharge when the recharge button is tapped.
     */
    EditText inputCode = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        TitleBar wtitleBar = findViewById(R.id.rw_title_bar);
        wtitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LinearLayout layoutOption=(LinearLayout)findViewById(R.id.recharge_option_layout);

        Button bntRecharge=findViewById(R.id.recharge_bnt_recharge);
        bntRecharge.setOnClickListener(this);

        inputCode=findViewById(R.id.recharge_input_code);

        JSONArray jlist=(JSONArray)DictCache.getInstance().get("KEY_RECHARGE_OPTION");
        // One LayoutParams object is shared by every item: full width, wrapped height, and 15 dp
        // converted to pixels for the left, right and bottom margins.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin= DensityUtil.dip2px(this,15);
        layoutParams.rightMargin= DensityUtil.dip2px(this,15);
        layoutParams.bottomMargin= DensityUtil.dip2px(this,15);

        // If any entry fails to read, the loop stops there, items already added stay on screen,
        // and the exception is dropped.
        try{
            for(int index=0;index<jlist.length();index++){
                JSONObject obj=jlist.getJSONObject(index);

                RechargeOptionItem item=new RechargeOptionItem(this);
                item.bindModel(obj);

                ViewClickHelper.registerClickEvent(item,this);

                layoutOption.addView(item,layoutParams);
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.recharge_bnt_recharge){
            confrimRecharge();
        }else{
            openBuyLink(view);
        }
    }

    void confrimRecharge(){
        try {
            // Declared final so the callback below can write to it; updates made there land on the
            // object returned from the cache here.
            final UserEntity userEntity=(UserEntity) DictCache.getInstance().get("KEY_USERENTITY");

            JSONObject postObj=new JSONObject();
            postObj.put("userId",userEntity.userInfo.userId);
            postObj.put("code",inputCode.getText().toString().trim());

            PostExcuteUI("RechargeAPI.UseCodeCharge", postObj, new HttpCallBack() {
                @Override
                public void onSuccuss(Object content) {
                    JSONObject jobj=(JSONObject) content;
                    String msg="充值VIP成功!";
                    try {
                        // The response body becomes the new userInfo, and the message gains the
                        // VIP expiry date formatted as yyyy-MM-dd.
                        userEntity.userInfo=(UserInfo) JsonSerializer.parseJson(UserInfo.class,jobj.toString());
                        msg="充值VIP成功!有效期至 "+ TimeUtils.getDateTimeString(userEntity.userInfo.vipExpireDate,"yyyy-MM-dd");
                    }catch (Exception e){
                        // Reached if parsing or date formatting throws; the message stays the
                        // plain success text and the user is still marked as VIP.
                        userEntity.userInfo.isVip=true;
                    }
                    MyAlertDialog.showDialog(RechargeActivity.this,msg,new EventCallBack() {
                        @Override
                        public void onCallBack(Object content) {
                            // Result code 1 is set only on this success path, after the user
                            // dismisses the dialog.
                            setResult(1);
                            finish();
                        }
                    });
                }

                @Override
                public void onError(String sErrMsg) {
                    // On error the server message is shown as a long toast and the activity stays
                    // open.
                    Toast.makeText(RechargeActivity.this,sErrMsg,Toast.LENGTH_LONG).show();
                }
            });
        }catch (Exception e){

        }
    }

    void openBuyLink(View view){
        // The cast holds because onClick sends every view except the recharge button here, and
        // only option items are registered besides it.
        RechargeOptionItem item=(RechargeOptionItem) view;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(item.buyLink);
        intent.setData(uri);
        // open the link in the stock browser, or in any app that views it when that is not installed
        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        if (getPackageManager().resolveActivity(intent, 0) == null)
            intent.setComponent(null);
        startActivity(intent);
    }
}
