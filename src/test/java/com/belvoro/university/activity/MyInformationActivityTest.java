/*
 * Robolectric tests for the personal-information screen, run against the in-process server that
 * `Backend` drives. Each test logs in a fresh mobile number, opens `MyInformationActivity`, and
 * then does one of four things: checks the fields the server sent, or drives the portrait dialog,
 * or edits a field through its edit screen, or walks the province and city pickers. After each
 * step the test checks both the widget text and the account kept by `Backend.SERVER.store()`.
 * Child screens are opened by hand from the intent the parent started. Their result is passed back
 * with `receiveResult`, or by restarting the parent's `ActivityController`.
 */
package com.belvoro.university.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoro.university.Backend;
import com.belvoro.university.R;
import com.belvoro.university.hx.PublicStaticData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import server.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyInformationActivityTest {

    /**
     * The screen under test. `open`, the area test and the name test reassign it. `until` and
     * `shows` read it each time they run, so they always look at the latest instance.
     */
    private MyInformationActivity info;

    /** Logs in a new user and opens my information once it has shown the user's name. */
    private Account open(String mobile) throws Exception {
        // Logs in before opening, so the screen's first load already has the session for this
        // number.
        Backend.login(mobile);
        info = Backend.open(MyInformationActivity.class, null);
        // The expected default name is "user" plus the last four digits of the number. For
        // example, "13700000003".substring(7) is "0003", which gives "user0003".
        until(R.id.my_information_tv_username, "user" + mobile.substring(7));
        // Reads the account while holding the store's monitor, the same lock the other store reads
        // in these tests take.
        synchronized (Backend.SERVER.store()) {
            return Backend.SERVER.store().account(mobile);
        }
    }

    private String text(Activity a, int id) {
        // Assumes the view with `id` is a `TextView`; any other view type throws
        // `ClassCastException`.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void until(int id, String text) {
        // The lambda reads the `info` field on every check rather than capturing its value, so a
        // screen reopened after `until` is called is still the one compared.
        Backend.until(() -> text.equals(text(info, id)));
    }

    private static void click(ListView list, String name) {
        // Waits for the adapter to hold rows before scanning; otherwise the loop below would find
        // nothing and click nothing.
        Backend.until(() -> list.getCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            // Builds a fresh row view from the adapter with no recycled view, and assumes each row
            // is a `TextView`. Every row whose text equals `name` is clicked. If no row matches,
            // nothing happens.
            if (name.equals(((TextView) list.getAdapter().getView(i, null, list)).getText().toString())) {
                // Passes the position as the item id as well.
                list.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void showsNameSchoolAddressAndAreaFromTheServer() throws Exception {
        Backend.login("13700000001");
        // Sets the area code on the server before the screen opens, so the first load already
        // returns the chosen city.
        Backend.post("api/member/updateArea", "sessionId", PublicStaticData.sessionId, "area", "401");
        info = Backend.open(MyInformationActivity.class, null);
        until(R.id.my_information_tv_username, "user0001");
        assertEquals("东湖大学", text(info, R.id.my_information_tv_university));
        assertEquals("Dorm 1", text(info, R.id.my_information_tv_address));
        assertEquals("广州市", text(info, R.id.my_information_tv_location));
    }

    /** Clicks an entry of the portrait dialog; returns the intent it starts. */
    private Intent portraitEntry(int view, int entry) {
        // The tapped view opens a dialog. The entry is clicked on the newest dialog, and that
        // click must both dismiss it and start exactly the intent returned here.
        info.findViewById(view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(entry).performClick();
        assertFalse(dialog.isShowing());
        return Backend.started(info);
    }

    /** Waits for the portrait of this width; returns the URL the server now serves it at. */
    private String shows(Account account, int width) {
        ImageView portrait = (ImageView) info.findViewById(R.id.my_information_iv);
        // Waits for a bitmap of exactly `width` pixels. The album image is 7 wide and the camera
        // image 9 wide, so this tells the second upload apart from the first.
        Backend.until(() -> portrait.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth() == width);
        synchronized (Backend.SERVER.store()) {
            // The stored portrait URL must sit under the server's `upload/` path; callers compare
            // these URLs between uploads.
            assertTrue(account.image.startsWith(Backend.SERVER.baseUrl() + "upload/"));
            return account.image;
        }
    }

    @Test
    public void portraitFromAlbumOrCameraIsUploadedAndShown() throws Exception {
        Account me = open("13700000002");
        // The camera entry needs both permissions and mounted external storage; without them the
        // camera intent checked below would not be started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Intent pick = portraitEntry(R.id.my_information_ll_headimage, R.id.choose_headimage_dialog_photo_album);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 7×5 PNG on disk. The result intent carries its file URI as the picked image.
        File picked = File.createTempFile("picked", ".png");
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String first = shows(me, 7);

        Intent camera = portraitEntry(R.id.my_information_iv, R.id.choose_headimage_dialog_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names its output file in `EXTRA_OUTPUT`. The test writes a 9×4 PNG to
        // that path and returns a null result intent, so the screen must read the file it chose.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The output path's folders may not exist yet, so `ImageIO.write` needs them created
        // first.
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(9, 4, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        // A second upload must give a new server URL, not reuse the first.
        assertFalse(first.equals(shows(me, 9)));

        info.findViewById(R.id.my_information_iv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel only closes the dialog: no intent may be queued afterwards.
        dialog.findViewById(R.id.choose_headimage_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void nameIsEditedAndKept() throws Exception {
        open("13700000003");
        info.findViewById(R.id.my_information_ll_username).performClick();
        Intent edit = Backend.started(info);
        assertEquals("user0003", edit.getStringExtra("userName"));
        AlterUsernameActivity alter = Backend.open(AlterUsernameActivity.class, edit);
        assertEquals("user0003", text(alter, R.id.alter_username_et));
        ((EditText) alter.findViewById(R.id.alter_username_et)).setText(" ");
        alter.findViewById(R.id.alter_username_btn).performClick();
        Backend.toast("用户名不能为空！");
        ((EditText) alter.findViewById(R.id.alter_username_et)).setText("小明");
        alter.findViewById(R.id.alter_username_btn).performClick();
        Backend.until(alter::isFinishing);
        // Sends the edit screen's own result code and intent back to the info screen, as the
        // platform would on return.
        shadowOf(info).receiveResult(edit, shadowOf(alter).getResultCode(), shadowOf(alter).getResultIntent());
        assertEquals("小明", text(info, R.id.my_information_tv_username));
        // Reopening a new instance shows the edited name, so it was stored on the server, not only
        // shown locally.
        info = Backend.open(MyInformationActivity.class, null);
        until(R.id.my_information_tv_username, "小明");
    }

    @Test
    public void addressIsEdited() throws Exception {
        Account me = open("13700000004");
        info.findViewById(R.id.my_information_ll_address).performClick();
        Intent edit = Backend.started(info);
        AlterAddressActivity alter = Backend.open(AlterAddressActivity.class, edit);
        assertEquals("Dorm 1", text(alter, R.id.alter_address_et));
        ((EditText) alter.findViewById(R.id.alter_address_et)).setText("");
        alter.findViewById(R.id.alter_address_btn).performClick();
        Backend.toast("请填写宝贝地址");
        ((EditText) alter.findViewById(R.id.alter_address_et)).setText("Dorm 9");
        alter.findViewById(R.id.alter_address_btn).performClick();
        Backend.until(alter::isFinishing);
        shadowOf(info).receiveResult(edit, shadowOf(alter).getResultCode(), shadowOf(alter).getResultIntent());
        assertEquals("Dorm 9", text(info, R.id.my_information_tv_address));
        // The server's account must hold the new address as well as the screen.
        synchronized (Backend.SERVER.store()) {
            assertEquals("Dorm 9", me.address);
        }
    }

    @Test
    public void areaIsPickedFromProvinceThenCity() throws Exception {
        Backend.login("13700000005");
        // Controllers are used here, not `Backend.open`, so each screen can be paused, stopped and
        // later resumed like a real back stack.
        ActivityController<MyInformationActivity> infoScreen = Robolectric.buildActivity(MyInformationActivity.class).setup();
        info = infoScreen.get();
        info.findViewById(R.id.my_information_ll_location).performClick();
        Intent provinces = Backend.started(info);
        infoScreen.pause().stop();
        ActivityController<SelectAreaActivity> areaScreen = Robolectric.buildActivity(SelectAreaActivity.class, provinces).setup();
        click((ListView) areaScreen.get().findViewById(R.id.select_area_lv), "湖北");
        Intent cities = Backend.started(areaScreen.get());
        // The province picked by name is passed to the city list as `parentId` 3.
        assertEquals(3, cities.getIntExtra("parentId", 0));
        areaScreen.pause().stop();
        SelectCityActicity city = Backend.open(SelectCityActicity.class, cities);
        ListView list = (ListView) city.findViewById(R.id.select_area_lv);
        click(list, "宜昌市");
        Backend.until(city::isFinishing);
        // The province has two cities, and the picked one finishes the city screen.
        assertEquals(2, list.getCount());
        areaScreen.restart().resume();
        // Resuming the province screen after a city was chosen makes it finish itself.
        assertTrue(areaScreen.get().isFinishing());
        infoScreen.restart().resume();
        // The info screen picks up the new location only on resume, after the chain of pickers has
        // closed.
        until(R.id.my_information_tv_location, "宜昌市");
    }

    @Test
    public void schoolAsksThenOpensTheSchoolList() throws Exception {
        open("13700000006");
        info.findViewById(R.id.my_information_ll_university).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping the school row only asks first; no activity starts before confirming.
        assertEquals(null, shadowOf(info).getNextStartedActivity());
        dialog.findViewById(R.id.change_school_dialog_confirm).performClick();
        Intent school = Backend.started(info);
        assertEquals(ChooseSchoolActivity.class.getName(), school.getComponent().getClassName());
        // The school list is told it is changing an existing choice, through `isAlter`.
        assertTrue(school.getBooleanExtra("isAlter", false));
        assertFalse(dialog.isShowing());
    }
}
