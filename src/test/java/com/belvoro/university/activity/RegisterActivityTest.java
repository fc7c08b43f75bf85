/*
 * Tests the first registration screen under Robolectric: a valid phone number and the code sent by
 * SMS open the second screen with the number, and each wrong input is refused with its own toast.
 * The SMS code is read back from the test server with Backend.sms.
 */
package com.belvoro.university.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvoro.university.Backend;
import com.belvoro.university.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private RegisterActivity register;

    @Before
    public void setUp() {
        // Reading Backend.SERVER forces Backend's static setup to run before the activity sends
        // any request.
        Backend.SERVER.getClass();
        register = Backend.open(RegisterActivity.class, null);
    }

    private void type(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    @Test
    public void rightCodeOpensTheSecondScreenWithThePhone() {
        type(R.id.et_register_phone, "13500000001");
        register.findViewById(R.id.tv_register_getCode).performClick();
        final TextView getCode = (TextView) register.findViewById(R.id.tv_register_getCode);
        // After a code is sent, the button shows a countdown and stops taking clicks.
        Backend.until(() -> getCode.getText().toString().endsWith("秒后重新获取"));
        assertFalse(getCode.isClickable());
        type(R.id.et_register_code, Backend.sms("13500000001"));
        register.findViewById(R.id.tv_register_next).performClick();
        Intent next = Backend.started(register);
        assertEquals(RegisterNextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13500000001", next.getStringExtra("mobile"));
    }

    @Test
    public void registerChecksThePhoneAndTheCode() throws Exception {
        register.findViewById(R.id.tv_register_getCode).performClick();
        Backend.toast("手机号为空");
        type(R.id.et_register_phone, "1350000");
        register.findViewById(R.id.tv_register_getCode).performClick();
        Backend.toast("请输入正确的手机号");
        register.findViewById(R.id.tv_register_next).performClick();
        Backend.toast("请输入正确手机号");
        type(R.id.et_register_phone, "13500000002");
        register.findViewById(R.id.tv_register_next).performClick();
        Backend.toast("验证码为空");
        register.findViewById(R.id.tv_register_getCode).performClick();
        Backend.toast("验证码已发送");
        String code = Backend.sms("13500000002");
        // A code other than the sent one is chosen, so the entry is wrong whatever code the server
        // sent.
        type(R.id.et_register_code, code.equals("0000") ? "1111" : "0000");
        register.findViewById(R.id.tv_register_next).performClick();
        Backend.toast("验证码错误");
        assertNull(shadowOf(register).getNextStartedActivity());
        // Registering this number beforehand makes the code request fail with the "already
        // registered" toast.
        Backend.register("13500000003", "abc123");
        type(R.id.et_register_phone, "13500000003");
        register.findViewById(R.id.tv_register_getCode).performClick();
        Backend.toast("该手机号已注册");
    }
}
