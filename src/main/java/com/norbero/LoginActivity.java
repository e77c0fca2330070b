/*
 * Drives a single screen that switches between a login form and a registration form. Touching the
 * mode label flips a flag kept in the label's tag, and changeMode then shows or hides the nickname
 * row and the matching button. Both buttons go through onClick to userRegister or userLogin. Each
 * checks the text fields, sends the username and an MD5 digest of the password through
 * PostExcuteUI, and reacts in the callback. A successful registration stores a default notebook
 * locally and then runs the login path, which saves the returned user JSON, caches a parsed
 * UserEntity and hands over to LoadingActivity.
 */
package com.norbero;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbero.bases.BaseActivity;
import com.norbero.commom.AppConfig;
import com.norbero.commom.DateTime;
import com.norbero.commom.DictCache;
import com.norbero.commom.JsonSerializer;
import com.norbero.commom.MD5Utils;
import com.norbero.dialogs.MyAlertDialog;
import com.norbero.entity.UserEntity;
import com.norbero.interfaces.HttpCallBack;
import com.norbero.spirit.dao.MyNoteBookDAL;
import com.norbero.spirit4.model.MyNoteBook;
import com.xuexiang.xui.widget.toast.XToast;

import java.util.UUID;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {

    /**
     * Row holding the nickname field; changeMode shows it only in register mode.
     */
    LinearLayout layouNickname=null;
    EditText txtUserName=null;
    EditText txtUserPass=null;
    EditText txtNickName=null;
    /**
     * changeMode keeps exactly one of these two buttons visible, matching the current mode.
     */
    Button bntLogin;
    Button bntRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The label listens for touches rather than clicks; onTouch uses its tag as the mode flag.
        lbgotoReg=findViewById(R.id.activity_login_lb_gotoreg);
        lbgotoReg.setOnTouchListener(this);
        layouNickname=findViewById(R.id.activity_login_layout_nickname);

        bntLogin=findViewById(R.id.bt_login_submit);
        bntRegister=findViewById(R.id.activity_login_bnt_reg);

        bntLogin.setOnClickListener(this);
        bntRegister.setOnClickListener(this);

        txtUserName =findViewById(R.id.et_login_username);
        txtUserPass =findViewById(R.id.et_login_pwd);
        txtNickName=findViewById(R.id.et_login_nickname);
    }

    /**
     * Its tag holds the current mode: null means login, and any non-null value means register.
     */
    TextView lbgotoReg;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN flips the mode, so each tap toggles once even though move and up events
        // also arrive.
        if (event.getAction()== MotionEvent.ACTION_DOWN){
           if (lbgotoReg.getTag()==null){
              lbgotoReg.setTag("");
              changeMode(1);
           }else {
               lbgotoReg.setTag(null);
               changeMode(0);
           }
        }
        // Returning true consumes every touch event on the label.
        return  true;
    }

    //0:登录，1注册
    void changeMode(int mode)
    {
       // Values other than 0 and 1 leave the views unchanged.
       if (mode==0){//登录
           layouNickname.setVisibility(View.GONE);
           bntLogin.setVisibility(View.VISIBLE);
           bntRegister.setVisibility(View.GONE);
           lbgotoReg.setText("还没有账号？点击注册");
       }
       else if (mode==1){//注册
           layouNickname.setVisibility(View.VISIBLE);
           bntLogin.setVisibility(View.GONE);
           bntRegister.setVisibility(View.VISIBLE);
           lbgotoReg.setText("已有账号？去登录");
       }
    }

    @Override
    public void onClick(View v) {
      // Ids other than the two buttons fall to default and do nothing.
      switch (v.getId()){
          case R.id.bt_login_submit:
              userLogin();
              break;
          case R.id.activity_login_bnt_reg:
              userRegister();
              break;
          default:
              break;
      }
    }

    //用户注册
    void userRegister(){
       // The username and nickname are trimmed but the password is not, so surrounding spaces
       // count as part of it. userLogin reads the fields the same way, so the login that follows
       // registration sends the same values.
       String userName= txtUserName.getText().toString().trim();
       String userPass= txtUserPass.getText().toString();
       String nickname=txtNickName.getText().toString().trim();
       if (userName.equals("")){
           XToast.info(this, "请输入用户名").show();
           return;
       }
       if (userPass.equals("")) {
           XToast.info(this, "请输入登录密码").show();
           return;
       }
        if (nickname.equals("")) {
            XToast.info(this, "请输入昵称").show();
            return;
        }

       try {
           XToast.info(this, "正在注册...请稍后").show();
           JSONObject jsonObject = new JSONObject();
           jsonObject.put("userName", userName);
           // Only the MD5 digest goes into the request body, and userLogin sends the same digest,
           // so the two requests agree.
           jsonObject.put("password", MD5Utils.getMd5(userPass));//MD5加密后传到后台服务器
           jsonObject.put("nickName",nickname);
           PostExcuteUI("User.Register", jsonObject, new HttpCallBack() {
               @Override
               public void onSuccuss(Object data) {
                   // This runs only after the server accepts the account. A default notebook is
                   // then added on this device through MyNoteBookDAL before logging in.
                   XToast.success(LoginActivity.this, "注册成功,正在登陆中...").show();

                   //创建一个默认的笔记本
                   MyNoteBookDAL myNoteBookDAL=new MyNoteBookDAL(LoginActivity.this);

                   MyNoteBook baseNote= new MyNoteBook();
                   // JSON array of ten review steps. Each step gives a Day, Hour and Minute offset
                   // and an IsTest flag.
                   baseNote.ReviewPlan="[{\"ReviewSeq\":0,\"Day\":0,\"Hour\":0,\"Minute\":5,\"IsTest\":true,\"ReviewSeqName\":\"第0次\"},{\"ReviewSeq\":0,\"Day\":0,\"Hour\":0,\"Minute\":30,\"IsTest\":true,\"ReviewSeqName\":\"第0次\"},{\"ReviewSeq\":0,\"Day\":0,\"Hour\":1,\"Minute\":0,\"IsTest\":true,\"ReviewSeqName\":\"第0次\"},{\"ReviewSeq\":0,\"Day\":0,\"Hour\":2,\"Minute\":0,\"IsTest\":true,\"ReviewSeqName\":\"第0次\"},{\"ReviewSeq\":0,\"Day\":1,\"Hour\":0,\"Minute\":0,\"IsTest\":false,\"ReviewSeqName\":\"第0次\"},{\"ReviewSeq\":0,\"Day\":2,\"Hour\":0,\"Minute\":0,\"IsTest\":true,\"ReviewSeqName\":\"第0次\"},{\"ReviewSeq\":0,\"Day\":4,\"Hour\":0,\"Minute\":0,\"IsTest\":false,\"ReviewSeqName\":\"第0次\"},{\"ReviewSeq\":0,\"Day\":7,\"Hour\":0,\"Minute\":0,\"IsTest\":true,\"ReviewSeqName\":\"第0次\"},{\"ReviewSeq\":0,\"Day\":15,\"Hour\":0,\"Minute\":0,\"IsTest\":false,\"ReviewSeqName\":\"第0次\"},{\"ReviewSeq\":0,\"Day\":0,\"Hour\":0,\"Minute\":50,\"IsTest\":false,\"ReviewSeqName\":\"第0次\"}]";
                   // The current timestamp becomes the notebook's sync version at creation.
                   baseNote.SynchVersion= DateTime.getTimestamp();
                   baseNote.ReviewSeq=0;
                   baseNote.NoteName="默认弹幕池";
                   baseNote.MaxReviewCount=10;
                   baseNote.IsDefault=true;
                   baseNote.IsReview=true;
                   // A random UUID gives the new notebook its own id.
                   baseNote.NoteId=UUID.randomUUID().toString();//笔记id
                   baseNote.CreateTime=DateTime.now().toString();//创建时间
                   baseNote.DayLearnTarget=20;//每天学习目标
                   myNoteBookDAL.add(baseNote);

                   // Login rereads the username and password still in the fields, so it needs no
                   // arguments.
                   userLogin();
               }

               @Override
               public void onError(String msg) {
                   // Server or network errors appear in a dialog, and the form keeps its contents
                   // so the user can retry.
                   MyAlertDialog.showDialog(LoginActivity.this,msg,null);
               }
           });
       } catch (Exception e) {
        }
    }

    //用户登录
    void userLogin()
    {
        // The nickname is not checked here, so login needs only the two shared fields.
        String userName= txtUserName.getText().toString().trim();
        String userPass= txtUserPass.getText().toString();
        if (userName.equals("")){
            XToast.info(this, "请输入用户名").show();
            return;
        }
        if (userPass.equals("")) {
            XToast.info(this, "请输入登录密码").show();
            return;
        }
        try {
            XToast.info(this, "正在登录...请稍后").show();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("password", MD5Utils.getMd5(userPass));
            PostExcuteUI("User.Login", jsonObject, new HttpCallBack() {
                @Override
                public void onSuccuss(Object data) {
                    // The callback treats data as a JSONObject; any other type makes the cast
                    // throw.
                    JSONObject json=(JSONObject)data;
                    //保存登录信息
                    AppConfig.writeKey(LoginActivity.this, AppConfig.KEY_USERINFO,json.toString());
                    //把登录信息转换成用户对象
                    UserEntity userEntity= JsonSerializer.parseJson(UserEntity.class,json.toString());
                    // The parsed UserEntity is kept in memory under KEY_USERENTITY, while the raw
                    // JSON was written through AppConfig under KEY_USERINFO just before.
                    DictCache.getInstance().put("KEY_USERENTITY",userEntity);

                    Intent intent = new Intent(LoginActivity.this, LoadingActivity.class);
                    startActivity(intent);
                    // finish removes the login screen, so Back from LoadingActivity does not
                    // return here.
                    finish();
                }

                @Override
                public void onError(String msg) {
                    MyAlertDialog.showDialog(LoginActivity.this,msg,null);
                }
            });
        } catch (Exception e) {
        }
    }
}
