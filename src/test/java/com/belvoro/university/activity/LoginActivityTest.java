/*
 * Drives the login screen and the lead screen under Robolectric against Backend's server, and
 * checks which activity each one starts. setUp opens a fresh LoginActivity. tryLogin fills both
 * fields and clicks the login button. Each test then reads the started intent, the
 * PublicStaticData fields or the server's session store.
 */
package com.belvoro.university.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.belvoro.university.Backend;
import com.belvoro.university.R;
import com.belvoro.university.hx.PublicStaticData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity login;

    @Before
    public void setUp() {
        // Touching SERVER makes Backend's static initialization run before the activity is opened.
        Backend.SERVER.getClass();
        login = Backend.open(LoginActivity.class, null);
    }

    /**
     * Sets the phone, then the password, then clicks; the click reads both fields, so both must be
     * set before it.
     */
    private void tryLogin(String mobile, String password) {
        ((EditText) login.findViewById(R.id.et_login_name)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_login_psd)).setText(password);
        login.findViewById(R.id.tv_login_login).performClick();
    }

    @Test
    public void startWithoutSavedAccountOpensLogin() {
        LeadActivity lead = Backend.open(LeadActivity.class, null);
        // With no account remembered, the lead screen goes on to the login screen.
        assertEquals(LoginActivity.class.getName(), Backend.started(lead).getComponent().getClassName());
    }

    @Test
    public void registeredAccountLogsInToHome() throws Exception {
        Backend.register("13800000001", "abc123");
        tryLogin("13800000001", "abc123");
        assertEquals(HomeActivity.class.getName(), Backend.started(login).getComponent().getClassName());
        // Login finishes itself after starting home, so going back cannot return to it.
        assertTrue(login.isFinishing());
        assertEquals("13800000001", PublicStaticData.mid);
        assertEquals("13800000001", PublicStaticData.myPhonenumber);
        // The store is read under its own lock, as every store read in these tests is.
        synchronized (Backend.SERVER.store()) {
            assertTrue(Backend.SERVER.store().sessions.containsKey(PublicStaticData.sessionId));
        }
    }

    @Test
    public void loginChecksTheFieldsThenShowsTheServersReason() throws Exception {
        // The field checks come in order: a five-digit phone fails first, then an empty password,
        // then a badly formed password. Only after those does the server answer, first for an
        // unknown number and then for a wrong password.
        tryLogin("12345", "abc123");
        Backend.toast("请输入正确的手机号");
        tryLogin("13800000002", "");
        Backend.toast("密码不能为空");
        tryLogin("13800000002", "ab!");
        Backend.toast("密码格式不正确");
        tryLogin("13800000002", "abc123");
        Backend.toast("该手机号未注册");
        Backend.register("13800000002", "abc123");
        tryLogin("13800000002", "abc999");
        Backend.toast("密码错误");
        // None of the failed attempts started an activity.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void eyeIconTogglesPasswordVisibility() {
        EditText password = (EditText) login.findViewById(R.id.et_login_psd);
        // The first click shows the password and the second click hides it again.
        login.findViewById(R.id.iv_login_kejian).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.findViewById(R.id.iv_login_kejian).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void afterLoginANewStartLogsInByItself() throws Exception {
        Backend.register("13800000003", "abc123");
        tryLogin("13800000003", "abc123");
        // The home intent is read and dropped; this test only needs the login to have happened.
        Backend.started(login);
        // Clearing the session id means the non-empty id checked below can only come from the lead
        // screen's automatic login.
        PublicStaticData.sessionId = "";
        LeadActivity lead = Backend.open(LeadActivity.class, null);
        assertEquals(HomeActivity.class.getName(), Backend.started(lead).getComponent().getClassName());
        assertTrue(PublicStaticData.sessionId.length() > 0);
    }

    @Test
    public void rememberedLoginThatFailsOpensLogin() throws Exception {
        // After login, the password is changed through the SMS captcha. The remembered password
        // then no longer matches, so the lead screen's automatic login fails.
        Backend.login("13800000004");
        Backend.post("api/login/getCaptcha", "mobile", "13800000004");
        Backend.post("api/login/modifyPassword", "mobile", "13800000004", "password", "new456",
                "validateNum", Backend.sms("13800000004"));
        LeadActivity lead = Backend.open(LeadActivity.class, null);
        assertEquals(LoginActivity.class.getName(), Backend.started(lead).getComponent().getClassName());
    }
}
