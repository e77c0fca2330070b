/*
 * Drives account flows through the real screens: registration and password sign-in in
 * LoginActivity, token sign-in on the next launch, and VIP recharge in RechargeActivity. Every
 * test registers a new account name made unique with System.nanoTime, so repeated runs against the
 * shared StubServers backend do not collide. Results are read from signedInUser, the stored
 * notebook list, toasts and the app's alert dialogs. Each MainActivity controller is closed before
 * a later step opens another launch.
 */
package com.norbero.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbero.AppTestBase;
import com.norbero.LoginActivity;
import com.norbero.MainActivity;
import com.norbero.R;
import com.norbero.activitys.percenter.RechargeActivity;
import com.norbero.commom.AppConfig;
import com.norbero.spirit.dao.MyNoteBookDAL;
import com.norbero.stubs.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Register, sign in, token sign-in and recharge against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    @Test
    public void registerThenSignIn_emptyFieldAndWrongPasswordShowErrors() throws Exception {
        String name = "reg" + System.nanoTime();
        LoginActivity login = openLogin();
        // Submitting with every field empty must stop at the first check, the user name, and show
        // that prompt as a toast.
        login.findViewById(R.id.bt_login_submit).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

        toggleRegister(login);
        // The third argument is left empty, so the registration click must be refused on the
        // missing nickname alone.
        fillLogin(login, name, PASSWORD, "");
        login.findViewById(R.id.activity_login_bnt_reg).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        ((TextView) login.findViewById(R.id.et_login_nickname)).setText("Lily");
        login.findViewById(R.id.activity_login_bnt_reg).performClick();
        ActivityController<MainActivity> main = reachMain(login);
        assertEquals(name, signedInUser().userInfo.account);
        assertEquals("Lily", signedInUser().userInfo.nickName);
        // 注册时建的默认弹幕池
        assertEquals("默认弹幕池", new MyNoteBookDAL(main.get()).getNotebookList().get(0).NoteName);
        closeMain(main);

        // 密码错误：服务端的拒绝显示在应用自己的对话框里，不进入下一页
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The wrong password is sent for the account just registered, so the refusal comes from
        // the server and not from a local field check.
        fillLogin(again, name, "wrong", "");
        again.findViewById(R.id.bt_login_submit).performClick();
        Dialog refused = waitForDialog(ShadowDialog.getLatestDialog());
        assertEquals("用户名或密码错误", text(refused, R.id.dialog_alert_lb_message));
        // A null next activity shows that the refused sign-in stayed on the login screen.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void tokenSignInOnNextStartOpensMainScreen() throws Exception {
        String name = "token" + System.nanoTime();
        closeMain(signUp(name));

        // restart replays a launch, and openMain has to reach MainActivity from the saved token,
        // without the login form.
        ActivityController<MainActivity> main = openMain(restart());
        // LoadingActivity 保存了 User.TokenCheck 的回复
        assertTrue(AppConfig.readKey(main.get(), AppConfig.KEY_USERINFO).contains("listRollerPool"));
        assertEquals(name, signedInUser().userInfo.account);

        // 保存的用户信息登陆不了（如缺少 userInfo）：下次启动进入登陆页面
        AppConfig.writeKey(main.get(), AppConfig.KEY_USERINFO, "{}");
        // The empty object saved on the line above only takes effect at the next launch, which is
        // why main is closed before openLogin.
        closeMain(main);
        openLogin();
    }

    @Test
    public void rechargeShowsOptionsAndRefusesUnpaidCode() throws Exception {
        ActivityController<MainActivity> main = signUp("pay" + System.nanoTime());
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        LinearLayout options = recharge.findViewById(R.id.recharge_option_layout);
        // Three recharge options are expected. Each is a row whose first child holds the option
        // title, and the first row is the one-month VIP option.
        assertEquals(3, options.getChildCount());
        assertEquals("VIP 一个月", ((TextView) ((ViewGroup) options.getChildAt(0)).getChildAt(0)).getText().toString());

        ((TextView) recharge.findViewById(R.id.recharge_input_code)).setText("NB-0001");
        // The code has not been accepted by StubServers.backend yet, so this click must end in the
        // refusal toast with isVip still false.
        recharge.findViewById(R.id.recharge_bnt_recharge).performClick();
        waitForToast("充值码无效或已使用");
        assertFalse(signedInUser().userInfo.isVip);

        // 只有测试自己让计费方收下的码才能充值
        StubServers.backend.acceptCode("NB-0001");
        recharge.findViewById(R.id.recharge_bnt_recharge).performClick();
        Dialog done = waitForDialog(ShadowDialog.getLatestDialog());
        assertTrue(text(done, R.id.dialog_alert_lb_message).startsWith("充值VIP成功!有效期至 "));
        assertTrue(signedInUser().userInfo.isVip);
        // The expiry must be more than 29 days away, that is, later than now plus 29*24*3600*1000
        // = 2,505,600,000 ms. That product is larger than Integer.MAX_VALUE, so the 1000L literal
        // keeps the arithmetic in long.
        assertTrue(signedInUser().userInfo.vipExpireDate.getTime() > System.currentTimeMillis() + 29 * 24 * 3600 * 1000L);
        closeMain(main);
    }
}
