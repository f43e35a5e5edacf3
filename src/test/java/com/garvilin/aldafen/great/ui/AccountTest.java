/*
 * Runs the account screens against the local BackendServer: login, registration with an SMS code
 * and a new password, the forgotten-password flow, and the mall login redirects inside
 * OpenWebActivity. setUp clears the user profile and the push alias, so each test starts logged
 * out. The helpers type into EditTexts, press the screen's button and wait on a toast, a finishing
 * activity or a code the backend recorded.
 */
package com.garvilin.aldafen.great.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.garvilin.aldafen.great.Await;
import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.val.IProfile;
import com.garvilin.aldafen.great.val.UProfile;
import com.garvilin.aldafen.great.val.VProfile;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.AccountApi;
import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        IProfile.clearU();
        // Clearing the alias lets loginChecksFieldsAndFillsTheProfile show that a successful login
        // sets it to the mobile.
        JPushInterface.alias = null;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void awaitToast(String text) {
        Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in through LoginActivity and returns it once the answer is handled. */
    private static LoginActivity login(String mobile, String password) {
        // Resetting first stops a toast from an earlier step from ending the wait below.
        ShadowToast.reset();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_loginname, mobile);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.tv_login).performClick();
        // Success finishes LoginActivity while a refusal only shows a toast, so either outcome
        // ends the wait.
        Await.until(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login;
    }

    /** Asks for an SMS code on a code screen and returns the code the stand-in gateway sent. */
    private static String sendCode(Activity activity, String mobile) {
        ShadowToast.reset();
        type(activity, R.id.et_mobile, mobile);
        activity.findViewById(R.id.tv_code).performClick();
        // The backend records a code in AccountApi.codes only when it sends one; a refused number
        // just produces a toast, and this returns null.
        Await.until(() -> AccountApi.codes.containsKey(mobile) || ShadowToast.getTextOfLatestToast() != null);
        return AccountApi.codes.get(mobile);
    }

    @Test
    public void loginChecksFieldsAndFillsTheProfile() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Empty fields are rejected on the spot, so the toast is read without waiting.
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("账号或密码不能为空！", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.tv_reg).performClick();
        assertEquals(VProfile.URL_Reg, shadowOf(login).getNextStartedActivity().getStringExtra("URL"));
        login.findViewById(R.id.tv_forget).performClick();
        assertEquals(VProfile.URL_Forgot, shadowOf(login).getNextStartedActivity().getStringExtra("URL"));

        // A wrong password leaves the screen open and uId at the empty string clearClearU left.
        login = login("13800000000", "wrong");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", UProfile.uId);

        login = login("13800000000", "123456");
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        // A successful login answers 999 with exit "0", the same answer CaptureActivity gives
        // after a binding.
        assertEquals(999, shadowOf(login).getResultCode());
        assertEquals("0", shadowOf(login).getResultIntent().getStringExtra("exit"));
        assertEquals("1", UProfile.uId);
        assertEquals("张三", UProfile.uTrueName);
        assertEquals("mall-token-1", UProfile.MallToken);
        assertEquals("13800000000", login.getSharedPreferences("qinyuangreat", 0).getString("uBindMobile", null));
        // Only the bound mobile is saved to the preferences; the password key is absent.
        assertFalse(login.getSharedPreferences("qinyuangreat", 0).contains("uPassword"));
        assertFalse(server.plain.contains("/WebApi/Member/login"));
        assertEquals("13800000000", JPushInterface.alias);
    }

    @Test
    public void registerThenLogIn() throws Exception {
        RegActivity reg = Robolectric.setupActivity(RegActivity.class);
        reg.findViewById(R.id.tv_code).performClick();
        assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
        // 13800000000 already exists on the backend, so no code is sent and the screen reports it
        // as registered.
        assertNull(sendCode(reg, "13800000000"));
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

        // This mobile is used by this test alone, so its new member cannot clash with the member
        // forgotPasswordSetsANewOne adds.
        String mobile = "13900000004";
        String code = sendCode(reg, mobile);
        reg.findViewById(R.id.tv_reg).performClick();
        assertEquals("手机号或验证码不能为空！", ShadowToast.getTextOfLatestToast());
        // Prefixing "x" makes a code that can never match the one sent.
        type(reg, R.id.et_code, "x" + code);
        reg.findViewById(R.id.tv_reg).performClick();
        awaitToast("验证码错误");

        type(reg, R.id.et_code, code);
        reg.findViewById(R.id.tv_reg).performClick();
        // A matching code starts NewPasswordActivity for a result, with flag "NEW" and the mobile.
        Await.until(() -> shadowOf(reg).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(reg).getNextStartedActivityForResult().intent;
        assertEquals("NEW", next.getStringExtra("flag"));
        assertEquals(mobile, next.getStringExtra("mobile"));

        NewPasswordActivity pw = Robolectric.buildActivity(NewPasswordActivity.class, next).setup().get();
        pw.findViewById(R.id.tv_reg).performClick();
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        type(pw, R.id.et_password1, "abc123");
        type(pw, R.id.et_password2, "abc124");
        pw.findViewById(R.id.tv_reg).performClick();
        assertEquals("两次密码输入不正确！", ShadowToast.getTextOfLatestToast());
        type(pw, R.id.et_password2, "abc123");
        pw.findViewById(R.id.tv_reg).performClick();
        awaitToast("注册成功！");
        assertTrue(pw.isFinishing());
        JSONObject member = server.members.get(mobile);
        assertEquals(member.getString("ID"), UProfile.uId);
        assertEquals(mobile, pw.getSharedPreferences("qinyuangreat", 0).getString("uBindMobile", null));

        // Handing the password screen's result back to RegActivity makes it finish as well.
        shadowOf(reg).receiveResult(next, shadowOf(pw).getResultCode(), null);
        assertTrue(reg.isFinishing());

        // Clearing the profile and logging in again proves the password was stored on the backend,
        // not just kept in memory.
        IProfile.clearU();
        LoginActivity login = login(mobile, "abc123");
        assertEquals(999, shadowOf(login).getResultCode());
        assertEquals(member.getString("ID"), UProfile.uId);
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        String mobile = "13900000005";
        // Copying member 13800000000 through its text gives a separate member with ID 905 and a
        // known old password.
        JSONObject member = new JSONObject(server.members.get("13800000000").toString());
        member.put("ID", "905").put("BindMobile", mobile).put("PassWord", "old111");
        synchronized (server) {
            server.members.put(mobile, member);
        }

        ForgetActivity forget = Robolectric.setupActivity(ForgetActivity.class);
        assertNull(sendCode(forget, "13900000999"));
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        String code = sendCode(forget, mobile);
        type(forget, R.id.et_code, "x" + code);
        forget.findViewById(R.id.tv_forget).performClick();
        awaitToast("验证码错误");

        type(forget, R.id.et_code, code);
        forget.findViewById(R.id.tv_forget).performClick();
        // ForgetActivity finishes itself and starts NewPasswordActivity with flag "EDIT", the
        // member's ID and the mobile.
        Await.until(forget::isFinishing);
        Intent next = shadowOf(forget).getNextStartedActivity();
        assertEquals("EDIT", next.getStringExtra("flag"));
        assertEquals("905", next.getStringExtra("ID"));
        assertEquals(mobile, next.getStringExtra("mobile"));

        NewPasswordActivity pw = Robolectric.buildActivity(NewPasswordActivity.class, next).setup().get();
        type(pw, R.id.et_password1, "new222");
        type(pw, R.id.et_password2, "new222");
        pw.findViewById(R.id.tv_reg).performClick();
        awaitToast("修改成功！");
        assertTrue(pw.isFinishing());

        // After the change the old password is refused and only the new one logs in as member 905.
        login(mobile, "old111");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(999, shadowOf(login(mobile, "new222")).getResultCode());
        assertEquals("905", UProfile.uId);
    }

    @Test
    public void webPageAndMallLoginRedirects() {
        // The cart address carries a full, encoded redirect, while the edit address carries only
        // an encoded path.
        String cart = "http://store.example/mobile/login/index.jhtml?redirectUrl=http%3A%2F%2Fstore.example%2Fmobile%2Fcart%2Flist.jhtml";
        String edit = "http://store.example/mobile/login/index.jhtml?redirectUrl=%2Fmobile%2Fmember%2Fprofile%2Fedit.jhtml";
        String page = "http://store.example/mobile/index.jhtml";
        Intent start = new Intent().putExtra("URL", page).putExtra("Flag", "0");
        OpenWebActivity web = Robolectric.buildActivity(OpenWebActivity.class, start).setup().get();
        WebView view = web.findViewById(R.id.wv_openweb);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        WebViewClient client = shadowOf(view).getWebViewClient();

        // 未登录商城：经登录页，999 后带 token 重新加载
        assertTrue(client.shouldOverrideUrlLoading(view, cart));
        // Without a mall token the cart link is caught and LoginActivity is started instead of
        // loading the page.
        Intent login = shadowOf(web).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // These fields are set by hand in place of what a real login fills in before answering
        // 999.
        UProfile.MallToken = "tok";
        UProfile.uBindMobile = "13800000000";
        shadowOf(web).receiveResult(login, 999, new Intent());
        view = web.findViewById(R.id.wv_openweb);
        // The reload keeps the redirect exactly as encoded and adds the token and mobile:
        // requestUrl is the cart address, token is "tok" and username is 13800000000, on the https
        // token_login page.
        assertEquals("https://store.example/mobile/login/token_login.jhtml?requestUrl=http%3A%2F%2Fstore.example%2Fmobile%2Fcart%2Flist.jhtml&token=tok&username=13800000000",
                shadowOf(view).getLastLoadedUrl());

        // 已有 token：直接带 token 加载，其他地址照常加载
        assertTrue(client.shouldOverrideUrlLoading(view, edit));
        // Once a token exists, no login screen is started and the edit path is loaded through
        // token_login straight away.
        assertNull(shadowOf(web).getNextStartedActivity());
        assertEquals("https://store.example/mobile/login/token_login.jhtml?requestUrl=%2Fmobile%2Fmember%2Fprofile%2Fedit.jhtml&token=tok&username=13800000000",
                shadowOf(view).getLastLoadedUrl());
        // An address that is not a mall login page is still handled by the client, which loads it
        // unchanged.
        assertTrue(client.shouldOverrideUrlLoading(view, page + "?p=2"));
        assertEquals(page + "?p=2", shadowOf(view).getLastLoadedUrl());

        // 商城登录页载完即关闭
        client.onPageFinished(view, VProfile.URL_Login);
        // Finishing the mall login page closes the whole web screen.
        assertTrue(web.isFinishing());
    }
}
