/*
 * Covers the forgot-password screen. With a registered mobile, an SMS code and a matching new
 * password, the screen finishes and only the new password logs in. With bad input, each check
 * shows its toast in the order the screen tests the fields. login() posts straight to the login
 * endpoint and returns msg.status, where 0 means success.
 */
package com.belvoro.university.activity;

import android.widget.EditText;

import com.belvoro.university.Backend;
import com.belvoro.university.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgetPsdActivityTest {
    private ForgetPsdActivity forget;

    @Before
    public void setUp() {
        // Touching Backend's static field runs its class initialization before the screen opens.
        Backend.SERVER.getClass();
        forget = Backend.open(ForgetPsdActivity.class, null);
    }

    private void type(int id, String text) {
        ((EditText) forget.findViewById(id)).setText(text);
    }

    private int login(String mobile, String password) throws Exception {
        return Backend.post("api/login/login", "accountNo", mobile, "password", password)
                .getJSONObject("msg").getIntValue("status");
    }

    @Test
    public void codeAndNewPasswordChangeThePassword() throws Exception {
        // The account is registered first, since a code request for an unregistered mobile gets a
        // toast instead.
        Backend.register("13500000031", "abc123");
        type(R.id.et_forgetpsd_name, "13500000031");
        forget.findViewById(R.id.tv_forgetpsd_getCode).performClick();
        Backend.toast("验证码已发送");
        // Backend.sms supplies the code sent to this mobile, typed in as a user would.
        type(R.id.et_register_code, Backend.sms("13500000031"));
        type(R.id.et_forgetpsd_newPsd, "new456");
        type(R.id.et_forgetpsd_newPsdAgain, "new456");
        forget.findViewById(R.id.tv_forgetPsd_finish).performClick();
        Backend.until(forget::isFinishing);
        assertTrue(login("13500000031", "abc123") != 0);
        assertEquals(0, login("13500000031", "new456"));
    }

    @Test
    public void forgetPasswordChecksEachField() throws Exception {
        // Each click fixes only the field just rejected, showing the order of checks: mobile,
        // password present, at least six characters, both entries equal, then the code.
        forget.findViewById(R.id.tv_forgetPsd_finish).performClick();
        Backend.toast("手机号为空");
        type(R.id.et_forgetpsd_name, "999");
        forget.findViewById(R.id.tv_forgetpsd_getCode).performClick();
        Backend.toast("请输入正确的手机号");
        type(R.id.et_forgetpsd_name, "13500000032");
        forget.findViewById(R.id.tv_forgetpsd_getCode).performClick();
        Backend.toast("该手机号未注册");
        forget.findViewById(R.id.tv_forgetPsd_finish).performClick();
        Backend.toast("密码不能为空");
        type(R.id.et_forgetpsd_newPsd, "ab12");
        type(R.id.et_forgetpsd_newPsdAgain, "ab12");
        forget.findViewById(R.id.tv_forgetPsd_finish).performClick();
        Backend.toast("密码至少为六位");
        type(R.id.et_forgetpsd_newPsd, "abc123");
        type(R.id.et_forgetpsd_newPsdAgain, "abc124");
        forget.findViewById(R.id.tv_forgetPsd_finish).performClick();
        Backend.toast("两次密码输入不一致！");
        // Registering now lets the finish click get past the mobile to the code check; code 0 is
        // refused, and the old password still logs in.
        Backend.register("13500000032", "abc123");
        type(R.id.et_forgetpsd_newPsdAgain, "abc123");
        type(R.id.et_register_code, "0");
        forget.findViewById(R.id.tv_forgetPsd_finish).performClick();
        Backend.toast("验证码错误");
        assertEquals(0, login("13500000032", "abc123"));
    }
}
