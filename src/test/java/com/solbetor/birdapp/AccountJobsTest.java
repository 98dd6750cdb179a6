package com.solbetor.birdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.solbetor.birdapp.bean.UserResponse;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.ui.login.LoginActivity;
import com.solbetor.birdapp.ui.login.RegisterActivity;
import com.solbetor.birdapp.ui.login.RegisterCodeActivity;
import com.solbetor.birdapp.ui.login.RegisterPassActivity;
import com.solbetor.birdapp.ui.mine.activity.AccountManagerActivity;
import com.solbetor.birdapp.ui.mine.activity.AccountWxActivity;
import com.solbetor.birdapp.ui.mine.activity.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Jobs 53-61: log in, register, reset and change the password, account management. */
public class AccountJobsTest extends AppTestBase {
    /**
     * Static, so every fake WeChat openid in the run is new, and one bound in an earlier test
     * never matches.
     */
    private static int openids;

    /**
     * Leaves no WeChat identity for the next test; wechatNeedsItsClient runs with none set and
     * expects the install prompt.
     */
    @After
    public void noWechat() {
        for (String key : new String[]{"openid", "unionid", "nickname", "icon"}) {
            System.clearProperty("sharesdk.wechat." + key);
        }
    }

    /** Job 58: mine tab → 去登录 → phone and password → logged in, the mine tab shows the user. */
    @Test
    public void logInWithPhoneAndPassword() {
        // The account exists on the server, but clearing it makes the app start logged out.
        UserResponse user = loggedIn();
        UserInfoManager.get().clear();
        MainActivity main = launch();
        LoginActivity login = openLogin(main);
        type(login, R.id.login_phone, user.phone);
        // The login button stays disabled until both phone and password are filled in.
        assertFalse(login.findViewById(R.id.login_btn).isEnabled());
        type(login, R.id.login_password, PASSWORD);
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        assertEquals("登录成功，正在加载数据", toast());
        assertEquals(user.userid, UserInfoManager.get().getUserId());
        settle();
        assertTrue(shows(main, user.nickname));
    }

    /** Job 59: the WeChat icon on the login screen logs in the account bound to that WeChat. */
    @Test
    public void logInWithWechat() {
        UserResponse user = loggedIn();
        String openid = wechat("观鸟微信");
        Map<String, Object> bind = new HashMap<>();
        bind.put("userid", user.userid);
        bind.put("oauthtype", "wx");
        bind.put("openid", openid);
        // The binding is made through the API, so only the WeChat login itself goes through the
        // screens.
        assertEquals("200", App.api.bindThirtParty(bind).blockingFirst().getCode());
        UserInfoManager.get().clear();
        MainActivity main = launch();
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.loginwechat).performClick();
        waitFor(login::isFinishing);
        assertEquals("登录成功，正在加载数据", toast());
        settle();
        assertTrue(shows(main, user.nickname));
    }

    /** A wrong password and a WeChat no account is bound to are refused with the server's message. */
    @Test
    public void loginRefusals() {
        UserResponse user = loggedIn();
        UserInfoManager.get().clear();
        LoginActivity login = openLogin(launch());
        type(login, R.id.login_phone, user.phone);
        type(login, R.id.login_password, PASSWORD + "x");
        login.findViewById(R.id.login_btn).performClick();
        // Refusals come back from the server, so the test waits for the toast instead of asserting
        // it at once.
        waitFor(() -> "密码错误".equals(toast()));
        // A new openid that no account is bound to.
        wechat("陌生人");
        login.findViewById(R.id.loginwechat).performClick();
        waitFor(() -> "该微信未绑定账号，请先用手机号登录后绑定".equals(toast()));
        assertFalse(login.isFinishing());
        assertNull(UserInfoManager.get().getUserInfo());
        // The right password then logs in with a plain toast, not one in the refusals' centred error look.
        type(login, R.id.login_password, PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        assertEquals("登录成功，正在加载数据", toast());
        assertNotEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }

    /** Job 60: 注册 → phone → the code sent → the password twice: the account is made and logged in. */
    @Test
    public void register() {
        MainActivity main = launch();
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.login_to_register).performClick();
        RegisterActivity phoneStep = next(login, RegisterActivity.class);
        // The 137 prefix keeps this number apart from loggedIn's 139 numbers.
        type(phoneStep, R.id.register_phone, "13712345678");
        RegisterCodeActivity codeStep = sendCode(phoneStep);
        assertTrue(shows(codeStep, "请输入我们发送至13712345678的验证码"));
        RegisterPassActivity confirm = enterCodeAndPassword(codeStep, "birds99");
        assertTrue(shows(confirm, "注册"));
        confirm.findViewById(R.id.register_password_btv).performClick();
        waitFor(confirm::isFinishing);
        assertEquals("13712345678", UserInfoManager.get().getUserPhone());
        assertTrue(phoneStep.isFinishing() && codeStep.isFinishing());
        // After registering, the login screen stays open while the register steps close.
        assertFalse(login.isFinishing());
        settle();
        assertTrue(shows(main, UserInfoManager.get().getUserInfo().nickname));
    }

    /** The register checks: phone length, a phone already registered, wrong code, short and differing passwords. */
    @Test
    public void registerChecks() {
        UserResponse known = loggedIn();
        UserInfoManager.get().clear();
        LoginActivity login = openLogin(launch());
        login.findViewById(R.id.login_to_register).performClick();
        RegisterActivity phoneStep = next(login, RegisterActivity.class);
        // Ten digits, one short. It is refused without waiting, so the check happens before any
        // request.
        type(phoneStep, R.id.register_phone, "1371234567");
        phoneStep.findViewById(R.id.register_phone_btn).performClick();
        assertEquals("请输入正确的手机号", toast());
        type(phoneStep, R.id.register_phone, known.phone);
        phoneStep.findViewById(R.id.register_phone_btn).performClick();
        waitFor(() -> "该手机号已注册".equals(toast()));
        type(phoneStep, R.id.register_phone, "13787654321");
        RegisterCodeActivity codeStep = sendCode(phoneStep);
        String code = codeStep.getIntent().getStringExtra("safecode");
        // Picks a code that surely differs from the one sent.
        type(codeStep, R.id.verification_code, code.equals("0000") ? "1111" : "0000");
        assertEquals("验证码错误，请重新输入", toast());
        // A wrong code opens no next step.
        assertNull(shadowOf(codeStep).peekNextStartedActivity());
        type(codeStep, R.id.verification_code, code);
        RegisterPassActivity first = next(codeStep, RegisterPassActivity.class);
        type(first, R.id.register_password_content, "12345");
        first.findViewById(R.id.register_password_btv).performClick();
        assertEquals("至少6位数的密码", toast());
        type(first, R.id.register_password_content, "123456");
        first.findViewById(R.id.register_password_btv).performClick();
        RegisterPassActivity confirm = next(first, RegisterPassActivity.class);
        type(confirm, R.id.register_password_content, "123457");
        confirm.findViewById(R.id.register_password_btv).performClick();
        assertEquals("密码输入不正确", toast());
        // Lets any stray request finish before checking that nothing was registered.
        settle();
        assertFalse(confirm.isFinishing());
        assertNull(UserInfoManager.get().getUserInfo());
    }

    /** Job 61: 忘记密码 → phone → code → new password twice; then the new password logs in. */
    @Test
    public void resetForgottenPassword() {
        UserResponse user = loggedIn();
        UserInfoManager.get().clear();
        MainActivity main = launch();
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.login_forget).performClick();
        RegisterActivity phoneStep = next(login, RegisterActivity.class);
        assertTrue(shows(phoneStep, "请输入注册的手机号码"));
        type(phoneStep, R.id.register_phone, user.phone);
        RegisterPassActivity confirm = enterCodeAndPassword(sendCode(phoneStep), "newpass");
        confirm.findViewById(R.id.register_password_btv).performClick();
        waitFor(() -> "修改密码成功".equals(toast()));
        settle();
        assertTrue(phoneStep.isFinishing());
        // The login screen stays under the reset steps, so the new password is typed into it.
        type(login, R.id.login_phone, user.phone);
        type(login, R.id.login_password, "newpass");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        assertEquals(user.userid, UserInfoManager.get().getUserId());
    }

    /** Job 57: 设置 → 修改密码, the phone filled in → code → new password twice. */
    @Test
    public void changePasswordWhileLoggedIn() {
        UserResponse user = loggedIn();
        SettingActivity settings = openSettings(launch());
        settings.findViewById(R.id.setting_password_update).performClick();
        RegisterActivity phoneStep = next(settings, RegisterActivity.class);
        // For a logged-in user the phone step comes filled in with their phone.
        assertEquals(user.phone, ((TextView) phoneStep.findViewById(R.id.register_phone)).getText().toString());
        RegisterPassActivity confirm = enterCodeAndPassword(sendCode(phoneStep), "changed1");
        confirm.findViewById(R.id.register_password_btv).performClick();
        waitFor(() -> "修改密码成功".equals(toast()));
        Map<String, Object> login = new HashMap<>();
        login.put("phone", user.phone);
        login.put("password", "changed1");
        // The new password is checked straight against the server; "200" is its success code.
        assertEquals("200", App.api.getUserInfo(login).blockingFirst().getCode());
    }

    /** Job 53 (and 54's check): 账号管理 shows the phone and 去绑定; a bound phone cannot be changed. */
    @Test
    public void accountManagement() {
        UserResponse user = loggedIn();
        AccountManagerActivity account = openAccount(launch());
        assertEquals(user.phone, ((TextView) account.findViewById(R.id.account_phone)).getText().toString());
        assertEquals("去绑定", ((TextView) account.findViewById(R.id.account_wx)).getText().toString());
        account.findViewById(R.id.account_phone_layout).performClick();
        assertEquals("已绑定手机，暂不支持修改", toast());
        // A bound phone opens no change screen.
        assertNull(shadowOf(account).peekNextStartedActivity());
    }

    /** Job 55: 账号管理 → 微信 → tap the avatar: the WeChat is bound and its nickname shown. */
    @Test
    public void bindWechat() {
        UserResponse user = loggedIn();
        AccountManagerActivity account = openAccount(launch());
        account.findViewById(R.id.account_wx_layout).performClick();
        AccountWxActivity wx = next(account, AccountWxActivity.class);
        assertTrue(shows(wx, "点击头像绑定账号"));
        String openid = wechat("山雀");
        wx.findViewById(R.id.avatar).performClick();
        waitFor(() -> shows(wx, "山雀"));
        assertEquals("绑定成功", toast());
        assertTrue(wx.findViewById(R.id.unbindWx).isShown());
        Map<String, Object> byWechat = new HashMap<>();
        byWechat.put("oauthtype", "wx");
        byWechat.put("openid", openid);
        // Looking the user up by openid returns the account the avatar tap bound.
        assertEquals(user.userid, App.api.getUserInfo(byWechat).blockingFirst().getData().userid);
    }

    /** Job 56: with WeChat bound, 账号管理 shows its nickname; 解绑 unbinds it. */
    @Test
    public void unbindWechat() {
        UserResponse user = loggedIn();
        String openid = wechat("白鹭");
        Map<String, Object> bind = new HashMap<>();
        bind.put("userid", user.userid);
        bind.put("oauthtype", "wx");
        bind.put("openid", openid);
        // The nickname goes with the bind. It is removed before the lookup, so the same map serves
        // as the getUserInfo query.
        bind.put("info[nickname]", "白鹭");
        App.api.bindThirtParty(bind).blockingFirst();
        bind.remove("info[nickname]");
        // Stores the server's user, now with WeChat bound, before the app reads it at launch.
        UserInfoManager.get().updateUserInfo(App.api.getUserInfo(bind).blockingFirst().getData());
        AccountManagerActivity account = openAccount(launch());
        assertEquals("白鹭", ((TextView) account.findViewById(R.id.account_wx)).getText().toString());
        account.findViewById(R.id.account_wx_layout).performClick();
        AccountWxActivity wx = next(account, AccountWxActivity.class);
        assertTrue(shows(wx, "白鹭"));
        wx.findViewById(R.id.unbindWx).performClick();
        waitFor(() -> shows(wx, "点击头像绑定账号"));
        assertEquals("解绑成功", toast());
        assertFalse(wx.findViewById(R.id.unbindWx).isShown());
    }

    /** Without the WeChat client neither the login nor the bind screen goes on. */
    @Test
    public void wechatNeedsItsClient() {
        MainActivity main = launch();
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.loginwechat).performClick();
        settle();
        assertEquals("请安装微信客户端", toast());
        assertFalse(login.isFinishing());
        // Logged in only after the login screen's WeChat attempt, which must run logged out.
        loggedIn();
        AccountManagerActivity account = openAccount(main);
        account.findViewById(R.id.account_wx_layout).performClick();
        AccountWxActivity wx = next(account, AccountWxActivity.class);
        // Clears the first prompt, so the next assertion can only pass on a new toast.
        ShadowToast.reset();
        wx.findViewById(R.id.avatar).performClick();
        assertEquals("请安装微信客户端", toast());
    }

    private static String wechat(String nickname) {
        // Pre-increment, so the first openid ends in 1 and pairs with the same unionid number.
        String openid = "wx-openid-" + ++openids;
        // The WeChat login and bind flows in these tests take their identity from these
        // properties; noWechat clears them.
        System.setProperty("sharesdk.wechat.openid", openid);
        System.setProperty("sharesdk.wechat.unionid", "wx-union-" + openids);
        System.setProperty("sharesdk.wechat.nickname", nickname);
        // The avatar is served by the test server.
        System.setProperty("sharesdk.wechat.icon", server.baseUrl() + "birdimg/bailu.png");
        return openid;
    }

    private static LoginActivity openLogin(MainActivity main) {
        main.findViewById(R.id.main_tab_mine).performClick();
        // Lets the mine tab show before its login button is looked up.
        settle();
        main.findViewById(R.id.gotologin).performClick();
        return next(main, LoginActivity.class);
    }

    private static SettingActivity openSettings(MainActivity main) {
        main.findViewById(R.id.main_tab_mine).performClick();
        settle();
        main.findViewById(R.id.mine_setting).performClick();
        return next(main, SettingActivity.class);
    }

    private static AccountManagerActivity openAccount(MainActivity main) {
        SettingActivity settings = openSettings(main);
        settings.findViewById(R.id.setting_account_manager).performClick();
        return next(settings, AccountManagerActivity.class);
    }

    /** Taps the phone step's button and opens the code step once the server has sent the code. */
    private static RegisterCodeActivity sendCode(RegisterActivity phoneStep) {
        phoneStep.findViewById(R.id.register_phone_btn).performClick();
        // The code step opens only after the server answers, so wait until some activity has been
        // started.
        waitFor(() -> shadowOf(phoneStep).peekNextStartedActivity() != null);
        return next(phoneStep, RegisterCodeActivity.class);
    }

    /** Types the code the server sent (the SMS) and the password; returns the confirmation step, filled in. */
    private static RegisterPassActivity enterCodeAndPassword(RegisterCodeActivity codeStep, String password) {
        // The phone step passes the sent code on as the "safecode" extra.
        type(codeStep, R.id.verification_code, codeStep.getIntent().getStringExtra("safecode"));
        RegisterPassActivity first = next(codeStep, RegisterPassActivity.class);
        type(first, R.id.register_password_content, password);
        first.findViewById(R.id.register_password_btv).performClick();
        RegisterPassActivity confirm = next(first, RegisterPassActivity.class);
        assertTrue(shows(confirm, "请确认密码"));
        type(confirm, R.id.register_password_content, password);
        return confirm;
    }

    /**
     * setText fires the field's text watchers: the login button's enabled state follows it, and a
     * full code moves to the next step with no tap.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
