/*
 * Tests the second registration screen under Robolectric: picking a school, choosing a portrait
 * from the album through the camera screen, and registering an account that can then log in. Each
 * test first validates a code for its phone number on the test server, then opens the screen with
 * that number as the "mobile" extra. Results between activities are passed by hand: the request
 * intent is peeked before follow consumes it, and receiveResult then hands back the child's
 * result. The stored account is read from the server's store under its lock.
 */
package com.belvoro.university.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoro.university.Backend;
import com.belvoro.university.R;
import com.belvoro.university.takepicture.PhotoChoiseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import server.Account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterNextActivityTest {
    private RegisterNextActivity next;

    @Before
    public void setUp() throws Exception {
        Backend.SERVER.getClass();
    }

    private void openFor(String mobile) throws Exception {
        // The code is requested and validated on the server first, as the first registration
        // screen would have done, before this screen opens with the number.
        Backend.post("api/register/getCaptcha", "mobile", mobile);
        Backend.post("api/register/validateCaptcha", "mobile", mobile, "validateNum", Backend.sms(mobile));
        next = Backend.open(RegisterNextActivity.class, new Intent().putExtra("mobile", mobile));
    }

    private void type(int id, String text) {
        ((EditText) next.findViewById(id)).setText(text);
    }

    /** Opens the activity that was started for a result, as the system would. */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // getNextStartedActivityForResult consumes the recorded start, so callers that need the
        // request intent must peek at it first.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Backend.open(cls, intent);
    }

    private void pickSchool() {
        next.findViewById(R.id.ll_register_next_school).performClick();
        // The intent is peeked before follow consumes it, because receiveResult needs the original
        // request.
        Intent request = shadowOf(next).peekNextStartedActivityForResult().intent;
        ChooseSchoolActivity choose = follow(next, ChooseSchoolActivity.class);
        final ListView list = (ListView) choose.findViewById(R.id.lv_chosecshool);
        Backend.until(() -> list.getAdapter().getCount() > 0);
        // Clicking the first school finishes the chooser with a result, which is then passed back
        // to the registration screen.
        list.performItemClick(null, 0, 0);
        shadowOf(next).receiveResult(request, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }

    @Test
    public void registerWithSchoolAndAlbumPortraitThenLogIn() throws Exception {
        openFor("13500000011");
        pickSchool();
        assertEquals("东湖大学", ((TextView) next.findViewById(R.id.tv_register_next_school)).getText().toString());

        byte[] picture = {1, 2, 3, 4, 5};
        // A five-byte file is written into DCIM so the album screen has a picture to offer, and
        // its bytes can later be compared with what the server stores.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        File file = new File(dcim, "me.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture);
        }
        // Both permissions are granted up front, so the portrait click goes straight to the camera
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final ImageView portrait = (ImageView) next.findViewById(R.id.civ_register_next_portrait);
        final Drawable before = portrait.getDrawable();
        portrait.performClick();
        Intent cameraIntent = shadowOf(next).peekNextStartedActivityForResult().intent;
        CameraActivity2 camera = follow(next, CameraActivity2.class);
        camera.findViewById(R.id.btn_from_album).performClick();
        Intent albumIntent = shadowOf(camera).peekNextStartedActivityForResult().intent;
        PhotoChoiseActivity album = follow(camera, PhotoChoiseActivity.class);
        final GridView grid = (GridView) album.findViewById(R.id.gv_photo_choise);
        Backend.until(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        album.findViewById(R.id.tv_photo_choise_ok).performClick();
        shadowOf(camera).receiveResult(albumIntent, shadowOf(album).getResultCode(), null);
        assertEquals(file.getAbsolutePath(), shadowOf(camera).getResultIntent().getStringExtra("path"));
        shadowOf(next).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The portrait is only known to be updated once its drawable is no longer the one captured
        // before the click.
        Backend.until(() -> portrait.getDrawable() != before);

        type(R.id.et_register_next_name, "Li Lei");
        type(R.id.et_register_next_psd, "abc123");
        type(R.id.et_register_next_location, "Dorm 3");
        next.findViewById(R.id.tv_register_next_register).performClick();
        Backend.toast("注册成功");
        Account account;
        // The store is read under its own lock so the lookup does not race with the server
        // handling requests.
        synchronized (Backend.SERVER.store()) {
            account = Backend.SERVER.store().account("13500000011");
        }
        assertEquals("Li Lei", account.username);
        // The account's image URL must serve back exactly the five bytes written to DCIM, so the
        // picture was uploaded unchanged.
        try (InputStream in = new URL(account.image).openStream()) {
            byte[] served = new byte[picture.length];
            assertEquals(picture.length, in.read(served));
            assertArrayEquals(picture, served);
        }
        // A login status of 0 with the new password shows the registration produced a working
        // account.
        assertEquals(0, Backend.post("api/login/login", "accountNo", "13500000011", "password", "abc123")
                .getJSONObject("msg").getIntValue("status"));
    }

    @Test
    public void registerChecksEachField() throws Exception {
        openFor("13500000012");
        View register = next.findViewById(R.id.tv_register_next_register);
        // The fields are checked in order: name, then password length, then school, then address;
        // each refusal is cleared before the next one shows.
        register.performClick();
        Backend.toast("用户名不能为空");
        type(R.id.et_register_next_name, "Han Mei");
        type(R.id.et_register_next_psd, "abc");
        register.performClick();
        Backend.toast("请输入6-16位字母或数字的密码");
        type(R.id.et_register_next_psd, "abc123");
        register.performClick();
        Backend.toast("请选择学校！");
        pickSchool();
        register.performClick();
        Backend.toast("地址不能为空");
        // After all the refusals the server holds no account for this number, and the screen is
        // still open.
        synchronized (Backend.SERVER.store()) {
            assertEquals(null, Backend.SERVER.store().account("13500000012"));
        }
        assertFalse(next.isFinishing());
    }
}
