/*
 * Robolectric tests of the settings screens, driven end to end through Backend: each test logs in
 * its own mobile number (15100000001 to 15100000007), clicks views and checks the result. A
 * click's effect is read back through the Intent that Backend.started returns, a toast through
 * Backend.toast with the exact expected text, and server state through Backend.SERVER.store().
 * Every read of the store is made inside a synchronized block on that store object. Conditions
 * that may not hold at once are handed to Backend.until as lambdas rather than asserted directly.
 */
package com.belvoro.university.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvoro.university.Backend;
import com.belvoro.university.R;
import com.belvoro.university.hx.PublicStaticData;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.publicData.StaticData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Collections;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import server.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Set only by open(), so it is null in tests that call Backend.login directly, such as
     * qrCodeShowsMyAccount.
     */
    private SettingActivity settings;
    /**
     * The store's account record for the logged-in number; its fields are read only while holding
     * the store's lock.
     */
    private Account me;

    /** Logs in a new user and opens settings. */
    private void open(String mobile) throws Exception {
        // Logs in first, so SettingActivity is opened with a null Intent for a signed-in user and
        // the account can be looked up right after.
        Backend.login(mobile);
        settings = Backend.open(SettingActivity.class, null);
        synchronized (Backend.SERVER.store()) {
            me = Backend.SERVER.store().account(mobile);
        }
    }

    /** Clicks a settings row and opens the screen it starts. */
    private <T extends Activity> T row(int id, Class<T> cls) {
        // The row must start exactly cls; the same Intent is then used to open cls, so any extras
        // the row put on it reach the new screen.
        settings.findViewById(id).performClick();
        Intent intent = Backend.started(settings);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Backend.open(cls, intent);
    }

    /**
     * Gives the resource id the ImageView's drawable was made from, through Robolectric's shadow;
     * the tests compare it with R.mipmap.kai and R.mipmap.guan.
     */
    private static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Sets all three fields on every call, so reusing one ChangePasswordActivity for several tries
     * leaves nothing from the previous try.
     */
    private static void fill(Activity a, String current, String password, String again) {
        ((EditText) a.findViewById(R.id.change_password_et_currently)).setText(current);
        ((EditText) a.findViewById(R.id.change_password_et_new)).setText(password);
        ((EditText) a.findViewById(R.id.change_password_et_commit)).setText(again);
        a.findViewById(R.id.change_password_btn).performClick();
    }

    @Test
    public void qrCodeShowsMyAccount() throws Exception {
        // The decoded QR text must be exactly this mobile number.
        Backend.login("15100000001");
        QRCodeActivity qr = Backend.open(QRCodeActivity.class, null);
        ImageView view = (ImageView) qr.findViewById(R.id.me_activity_iv_qrcode);
        // The image may not be a BitmapDrawable yet, so the cast below comes only after this
        // condition holds.
        Backend.until(() -> view.getDrawable() instanceof BitmapDrawable);
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // One int per pixel; getPixels writes rows of b.getWidth() values with offset 0, the
        // layout RGBLuminanceSource reads.
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels);
        assertEquals("15100000001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        qr.findViewById(R.id.activity_qrcode_iv_back).performClick();
        assertTrue(qr.isFinishing());
    }

    @Test
    public void remindersAreKeptAndGivenBackByTheNextLogin() throws Exception {
        open("15100000002");
        MessageRemindActivity remind = row(R.id.setting_tv_tixing, MessageRemindActivity.class);
        // Each pair is {view to click, image to check}; for the chat-room switch the click goes to
        // the row layout, while the other two click the image button itself.
        int[][] rows = {{R.id.message_remind_ib_siliao, R.id.message_remind_ib_siliao},
                {R.id.message_remind_ll_chatroom, R.id.message_remind_ib_chatroom},
                {R.id.message_remind_ib_aboutme, R.id.message_remind_ib_aboutme}};
        for (int[] r : rows) {
            // Every switch starts on; one click must turn it off.
            assertEquals(R.mipmap.kai, image(remind, r[1]));
            remind.findViewById(r[0]).performClick();
            Backend.until(() -> image(remind, r[1]) == R.mipmap.guan);
        }
        // Clicks the private-chat row layout, not its button, turning that switch back on, so the
        // final state is private on, group off, notice off.
        remind.findViewById(R.id.message_remind_ll_siliao).performClick();
        Backend.until(() -> image(remind, R.id.message_remind_ib_siliao) == R.mipmap.kai);
        synchronized (Backend.SERVER.store()) {
            // The three fields concatenate in the order private, group, notice, and must print as
            // "1", "0", "0".
            assertEquals("100", "" + me.isPrivate + me.isGroup + me.isNotice);
        }
        // Clears the local preferences, so the switches shown after the next sign-in can only come
        // from what the login returns.
        Lib_StaticClass.preferences.edit().clear().commit();
        // "abc123" is the password a fresh account holds in the store, as
        // passwordChecksEachGiveTheirMessage asserts.
        Backend.signIn("15100000002", "abc123");
        MessageRemindActivity again = Backend.open(MessageRemindActivity.class, null);
        assertEquals(R.mipmap.kai, image(again, R.id.message_remind_ib_siliao));
        assertEquals(R.mipmap.guan, image(again, R.id.message_remind_ib_chatroom));
        assertEquals(R.mipmap.guan, image(again, R.id.message_remind_ib_aboutme));
    }

    @Test
    public void passwordIsChangedAndTheNewOneLogsIn() throws Exception {
        open("15100000003");
        ChangePasswordActivity change = row(R.id.setting_tv_gaimi, ChangePasswordActivity.class);
        // A wrong current password must be refused with its toast before the right one is tried on
        // the same screen.
        fill(change, "abc999", "new456", "new456");
        Backend.toast("原密码错误");
        fill(change, "abc123", "new456", "new456");
        // A successful change sends the user to LoginActivity and closes the change screen.
        assertEquals(LoginActivity.class.getName(), Backend.started(change).getComponent().getClassName());
        assertTrue(change.isFinishing());
        Intent home = Backend.signIn("15100000003", "new456");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void passwordChecksEachGiveTheirMessage() throws Exception {
        open("15100000004");
        ChangePasswordActivity change = Backend.open(ChangePasswordActivity.class, null);
        // Each case is {new password, confirmation, expected toast}, with the current password
        // always "abc123". "new45!" has six characters and matches its confirmation, so only the
        // character rule rejects it.
        String[][] cases = {{"", "", "新密码不能为空"}, {"ab12", "ab12", "密码长度至少为6位"},
                {"abc123", "abc123", "新密码不能和旧密码相同"}, {"new456", "new457", "两次密码不一致！"},
                {"new45!", "new45!", "请输入6-16位字母或数字的密码"}};
        for (String[] c : cases) {
            fill(change, "abc123", c[0], c[1]);
            Backend.toast(c[2]);
        }
        // None of the refused tries may start a screen or change the stored password.
        assertNull(shadowOf(change).getNextStartedActivity());
        synchronized (Backend.SERVER.store()) {
            assertEquals("abc123", me.password);
        }
    }

    @Test
    public void clearingTheCacheEmptiesPicturesAndCacheAndTheVersionIsReported() throws Exception {
        open("15100000005");
        // Set before any file is made, so getExternalCacheDir is asked while storage counts as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = new File(StaticData.picpath, "a.jpg");
        picture.getParentFile().mkdirs();
        File[] files = {picture, new File(settings.getFilesDir(), "f"), new File(settings.getExternalCacheDir(), "c")};
        for (File f : files) {
            // createNewFile returning true proves each file did not exist before the clear, so its
            // absence afterwards is caused by the click.
            assertTrue(f.createNewFile());
        }
        settings.findViewById(R.id.setting_tv_huancun).performClick();
        Backend.toast("清除缓存成功");
        for (File f : files) {
            assertFalse(f.exists());
        }
        settings.findViewById(R.id.setting_tv_gengxin).performClick();
        // The version row answers with a toast naming version 1.0.
        Backend.toast("当前已是最新版本：1.0");
    }

    @Test
    public void feedbackIsKeptAndAnEmptyOneRefused() throws Exception {
        open("15100000006");
        FeedBackActivity feedback = row(R.id.setting_tv_fankui, FeedBackActivity.class);
        // The first send goes out with the field still empty.
        feedback.findViewById(R.id.feed_back_btn).performClick();
        Backend.toast("请填写反馈意见");
        ((EditText) feedback.findViewById(R.id.feed_back_et)).setText("很好用");
        feedback.findViewById(R.id.feed_back_btn).performClick();
        Backend.toast("发送反馈成功");
        assertTrue(feedback.isFinishing());
        synchronized (Backend.SERVER.store()) {
            // Opinions are keyed by the member id; the list holds only the second text, so the
            // refused empty send left nothing.
            assertEquals(Collections.singletonList("很好用"), Backend.SERVER.store().opinions.get(me.mId));
        }
    }

    @Test
    public void logoutAsksSignsOutClosesTheScreensAndTheNextStartShowsLogin() throws Exception {
        open("15100000007");
        HomeActivity home = Backend.open(HomeActivity.class, null);
        // Saved before logout, so the store can be checked afterwards for that session's removal.
        String session = PublicStaticData.sessionId;
        settings.findViewById(R.id.setting_btn_exit).performClick();
        // Clicking exit only opens a confirmation dialog; the chat user is still signed in until
        // it is confirmed.
        assertNotNull(EMClient.getInstance().getCurrentUser());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.exit_dialog_commit).performClick();
        assertEquals(LoginActivity.class.getName(), Backend.started(settings).getComponent().getClassName());
        // Logout must finish every open screen, here both home and settings.
        Backend.until(() -> home.isFinishing() && settings.isFinishing());
        assertFalse(dialog.isShowing());
        assertNull(EMClient.getInstance().getCurrentUser());
        synchronized (Backend.SERVER.store()) {
            assertNull(Backend.SERVER.store().session(session));
        }
        // A fresh start through LeadActivity goes straight to LoginActivity once logged out.
        LeadActivity lead = Backend.open(LeadActivity.class, null);
        assertEquals(LoginActivity.class.getName(), Backend.started(lead).getComponent().getClassName());
    }
}
