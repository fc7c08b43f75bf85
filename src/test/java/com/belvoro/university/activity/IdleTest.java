/*
 * Exercises the idle market: the home idle tab's want-buy and transfer pages, category rows, pull
 * refresh and details paging. It also covers publishing with a category, a camera photo and an
 * album picture, the publish screens' input checks and leave dialog, and CameraActivity's capture,
 * album, crop and no-camera paths. Posts are seeded through the API with add(), which returns the
 * new id, and results are delivered with receiveResult. picture() writes PNG files whose noise
 * makes the camera photo large enough that the upload must be compressed.
 */
package com.belvoro.university.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoro.university.Backend;
import com.belvoro.university.R;
import com.belvoro.university.bean.Info;
import com.belvoro.university.hx.HxActivity;
import com.belvoro.university.hx.PublicStaticData;
import com.belvoro.university.image.CameraActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;


import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics gives real bitmap decoding and encoding, which the size and width checks on
 * compressed photos rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdleTest {
    private static final String PIC = "http://127.0.0.1:9/pic";

    private static int add(boolean buy, String type, String images) throws Exception {
        // The description embeds the image list, so a details row can be matched to its post by
        // text, as with d followed by the 10th post's images.
        return Backend.post(buy ? "api/wantBuy/addWantBuy" : "api/transfer/addTransfer", "sessionId", PublicStaticData.sessionId,
                "description", "d" + images, "typeid", type, "price", "25", "images", images).getJSONObject("data").getIntValue("id");
    }

    private static ListView list(Activity a, int id) {
        // The pull-to-refresh wrapper can appear after the screen opens, so the lookup waits for
        // it before taking the inner ListView.
        Backend.until(() -> a.findViewById(id) != null);
        return ((PullToRefreshBase<ListView>) a.findViewById(id)).getRefreshableView();
    }

    /** The picture grid of a row of the list. */
    private static GridView grid(ListView list, int position, int id) {
        return (GridView) list.getAdapter().getView(position, null, list).findViewById(id);
    }

    /** A picture file; noisy ones are over 800 KB. */
    private static File picture(File f, int size, boolean noisy) throws Exception {
        f.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        // A fixed seed gives the same noise on each run. A 600 by 600 noisy image holds 360,000
        // random pixels that PNG cannot shrink, so the file exceeds 800 KB; without noise every
        // pixel stays black and the file is tiny.
        Random random = new Random(1);
        for (int i = 0; noisy && i < size * size; i++) image.setRGB(i % size, i / size, random.nextInt());
        ImageIO.write(image, "png", f);
        return f;
    }

    @Test
    public void idleTabPagesCategoriesRefreshPostsByTypeAndDetails() throws Exception {
        Backend.login("13100000001");
        int oldest = add(true, "4", PIC + "0," + PIC + "x0"); // type 4 and 5: posted by no other test
        // Ten more type-4 posts follow, each with two pictures named by its number; the 10th is
        // the newest.
        for (int i = 1; i < 11; i++) add(true, "4", PIC + i + "," + PIC + "x" + i);
        Backend.post("api/wantBuy/addWantBuy", "sessionId", Backend.memberElsewhere("15300000001"),
                "description", "elsewhere", "typeid", "4", "price", "1", "images", PIC + "elsewhere"); // not this school's
        // With transferInfo answered broken, the want-buy page must still fill; the Runnable that
        // Backend.answer returns is run once that has happened.
        Runnable back = Backend.answer("api/transfer/transferInfo", Backend.BROKEN);
        HomeActivity home = Backend.open(HomeActivity.class, null);
        home.findViewById(R.id.tv_home_idle).performClick();
        ListView buy = list(home, R.id.lv_idle_buy);
        ViewPager vp = (ViewPager) home.findViewById(R.id.vp_idle);
        // There are six category rows, and row position matches typeid here: row 4 shows the
        // seeded posts, and row 5 stays empty until a type-5 post is added below.
        Backend.until(() -> buy.getAdapter() != null && buy.getAdapter().getCount() == 6);
        Backend.until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        back.run();
        assertEquals("运动户外", ((TextView) buy.getAdapter().getView(4, null, buy).findViewById(R.id.tv_idle_buy_item_name)).getText().toString());
        GridView newest = grid(buy, 4, R.id.gv_idle_buy_item);
        assertEquals(4, newest.getAdapter().getCount());
        // Row 4's grid holds four pictures, and the first is the newest post's first image, PIC10.
        assertEquals(PIC + "10", ((Info) newest.getAdapter().getItem(0)).getPath());
        assertEquals(0, grid(buy, 5, R.id.gv_idle_buy_item).getAdapter().getCount());

        home.findViewById(R.id.rl_tansfer).performClick();
        // The transfer header moves the pager to page 1, and the underlines follow the current
        // page in both directions.
        assertEquals(1, vp.getCurrentItem());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_idle_title_transfer_line).getVisibility());
        vp.setCurrentItem(0);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_idle_title_transfer_line).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_idle_title_buy_line).getVisibility());

        back = Backend.answer("api/wantBuy/wantBuyInfo", Backend.BROKEN);
        // A pull with wantBuyInfo broken must show the parse-failure toast. Once the normal answer
        // is back, a type-5 post and another pull fill row 5's grid with its one picture.
        Backend.drag(home.findViewById(R.id.lv_idle_buy), 300);
        Backend.toast("解析失败");
        back.run();
        add(true, "5", PIC);
        Backend.drag(home.findViewById(R.id.lv_idle_buy), 300);
        Backend.until(() -> grid(buy, 5, R.id.gv_idle_buy_item).getAdapter().getCount() == 1);

        buy.performItemClick(null, 4, 0);
        IdleItemDetailsActivity d = Backend.open(IdleItemDetailsActivity.class, Backend.started(home));
        ListView posts = list(d, R.id.plv_details);
        // This school has 11 type-4 posts. The 11 rows are row 0 plus a first page of 10 with the
        // newest at row 1, so the oldest post arrives only with the next page, as row 11.
        Backend.until(() -> posts.getAdapter().getCount() == 11);
        assertEquals("d" + PIC + "10," + PIC + "x10",
                ((TextView) posts.getAdapter().getView(1, null, posts).findViewById(R.id.tv_idle_details_item_describe)).getText().toString());
        posts.setSelection(10);
        Backend.until(() -> !posts.canScrollList(1));
        // At the bottom, a load-more with wantBuyInfoByType failing comes first; after the main
        // looper idles, a second drag loads the page that brings the count to 12.
        Backend.dragFailing(d.findViewById(R.id.plv_details), -300, "api/wantBuy/wantBuyInfoByType");
        shadowOf(Looper.getMainLooper()).idle();
        Backend.drag(d.findViewById(R.id.plv_details), -300);
        Backend.until(() -> posts.getAdapter().getCount() == 12);

        GridView pictures = grid(posts, 11, R.id.gv_idle_details_item);
        assertEquals(2, pictures.getAdapter().getCount());
        // The oldest post's first picture opens its want-buy details with its id.
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.iv_idle_details_item_pic_item).performClick();
        Intent details = Backend.started(d);
        assertEquals(MyTransferDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getBooleanExtra("isBuy", false));
        assertEquals(oldest, details.getIntExtra("id", 0));
    }

    @Test
    public void publishAWantBuyFromHome() throws Exception {
        publish(true, "13100000002");
    }

    @Test
    public void publishATransferWithAPriceFromHome() throws Exception {
        publish(false, "13100000003");
    }

    /** Publishes a post with a camera photo (over 800 KB) and an album picture, as a new user. */
    private void publish(boolean buy, String mobile) throws Exception {
        Backend.login(mobile);
        // Camera and storage permissions plus mounted storage let the publish screen start the
        // camera and the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        home.findViewById(R.id.tv_home_publish).performClick();
        // Item 1 of the home publish dialog starts the want-buy screen and item 2 starts the
        // transfer screen, which is opened here from the started intent's class name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(buy ? 1 : 2);
        Intent start = Backend.started(home);
        c.pause().stop();
        Activity p = Backend.open((Class<Activity>) Class.forName(start.getComponent().getClassName()), start);
        // Both publish screens name their views with the same suffixes after this prefix, so id()
        // resolves them by name.
        String k = "publish_" + (buy ? "need" : "transfer");
        Backend.until(() -> "Dorm 1".equals(text(p, k + "_et_address")));

        p.findViewById(id(k + "_rl_update")).performClick();
        Intent pick = Backend.started(p);
        ClassifyActivity types = Backend.open(ClassifyActivity.class, pick);
        ListView typeList = (ListView) types.findViewById(R.id.classify_lv);
        Backend.until(() -> typeList.getCount() == 5);
        // ClassifyActivity lists five categories; item 1's result is handed back to the publish
        // screen by hand, and the screen then shows 数码产品.
        typeList.performItemClick(null, 1, 1);
        shadowOf(p).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("数码产品", text(p, k + "_tv"));

        GridView gv = (GridView) p.findViewById(id(k + "_gv"));
        Intent camera = photoEntry(p, gv, R.id.choose_headimage_dialog_camera);
        // The noisy 600-pixel PNG is written to the path that the camera intent named in
        // EXTRA_OUTPUT, then RESULT_OK is delivered with no data.
        File photo = picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 600, true);
        assertTrue(photo.length() > 800 * 1024);
        shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
        Backend.until(() -> gv.getAdapter().getCount() == 2);
        // The grid holds the photo followed by the add tile. Item 0 is the uploaded URL, and its
        // served length under 800 KB shows the photo was compressed before upload.
        String first = (String) gv.getAdapter().getItem(0);
        assertTrue(new URL(first).openConnection().getContentLength() < 800 * 1024);
        Intent album = photoEntry(p, gv, R.id.choose_headimage_dialog_photo_album);
        File picked = picture(File.createTempFile("album", ".png"), 30, false);
        shadowOf(p).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Backend.until(() -> gv.getAdapter().getCount() == 3);
        // Long-clicking the add tile, last at position 2, is refused with a toast. Long-clicking
        // position 1, the album picture, removes it, leaving the add tile at position 1 as its
        // mipmap id in string form.
        gv.getOnItemLongClickListener().onItemLongClick(gv, null, 2, 2);
        Backend.toast("拍照功能不能删除");
        gv.getOnItemLongClickListener().onItemLongClick(gv, null, 1, 1);
        assertEquals(2, gv.getAdapter().getCount());
        assertEquals(String.valueOf(R.mipmap.tianjiatupian), gv.getAdapter().getItem(1));

        ((EditText) p.findViewById(id(k + "_et"))).setText("Nice bike");
        if (!buy) ((EditText) p.findViewById(R.id.publish_transfer_et_price)).setText("25");
        p.findViewById(id(k + "_btn")).performClick();
        Backend.toast("发布成功");
        assertTrue(p.isFinishing());
        EMMessage notice = EMClient.getInstance().chatManager()
                .getConversation(PublicStaticData.groupid, EMConversation.EMConversationType.GroupChat).getLastMessage();
        // The group notice names the post kind and category, counts one picture (the photo left
        // after the removal) and carries the uploaded URL as EXT_IMG1.
        assertEquals((buy ? "求购" : "转让") + "《数码产品》新增1张", notice.getBody().getMessage());
        assertEquals(first, notice.getStringAttribute("EXT_IMG1"));

        // Home is restarted, given the publish result and resumed; it must then switch its pager
        // to the matching page and list the new picture in row 2's grid.
        c.restart();
        shadowOf(home).receiveResult(start, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        c.resume();
        assertEquals(buy ? 0 : 1, ((ViewPager) home.findViewById(R.id.vp_idle)).getCurrentItem());
        ListView idle = list(home, buy ? R.id.lv_idle_buy : R.id.lv_idle_transfer);
        Backend.until(() -> idle.getAdapter() != null && grid(idle, 2, R.id.gv_idle_buy_item).getCount() > 0);
        assertEquals(first, ((Info) grid(idle, 2, R.id.gv_idle_buy_item).getAdapter().getItem(0)).getPath());

        HxActivity chat = Backend.open(HxActivity.class, new Intent().putExtra("userType", 2).putExtra("userName", PublicStaticData.groupid));
        ListView messages = ((EaseChatFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fragmentview_layout)).getMessageList();
        // The last row's first child is treated as the bubble container, and clicking its child 1
        // opens details whose isBuy matches the post kind and whose id equals the notice's
        // EXT_QZID.
        View row = messages.getAdapter().getView(messages.getCount() - 1, null, messages);
        ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(1).performClick();
        Intent opened = Backend.started(chat);
        assertEquals(MyTransferDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(buy, opened.getBooleanExtra("isBuy", !buy));
        assertEquals(notice.getStringAttribute("EXT_QZID"), opened.getIntExtra("id", 0) + "");
    }

    private static int id(String name) {
        // Looks an id up by resource name in the app's package; Resources.getIdentifier gives 0
        // for an unknown name, so a misspelled name ends in a null view.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.belvoro.university");
    }

    private static String text(Activity a, String id) {
        return ((TextView) a.findViewById(id(id))).getText().toString();
    }

    /** Clicks the add tile (kept last) and an entry of the camera or album dialog; returns the intent started. */
    private static Intent photoEntry(Activity p, GridView gv, int entry) {
        gv.performItemClick(null, gv.getAdapter().getCount() - 1, 0);
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        return Backend.started(p);
    }

    @Test
    public void publishRefusesMissingFieldsLimitsTheDescriptionAndAsksBeforeLeaving() throws Exception {
        Backend.login("13100000004");
        PublishNeedActivity need = Backend.open(PublishNeedActivity.class, null);
        // The need screen checks the description and then the category; the transfer screen checks
        // pictures, category and price in that order.
        need.findViewById(R.id.publish_need_btn).performClick();
        Backend.toast("请添加描述");
        EditText describe = (EditText) need.findViewById(R.id.publish_need_et);
        // A new char array starts zeroed, so replacing each null character yields 100 copies of
        // 'a', exactly the limit shown in the counter.
        describe.setText(new String(new char[100]).replace('\0', 'a'));
        assertEquals("100/100", text(need, "publish_need_tv_count"));
        describe.setSelection(100);
        // Inserting a 101st character is refused with a toast, and the length stays 100.
        describe.getText().insert(100, "b");
        Backend.toast("最多输入100个字!");
        assertEquals(100, describe.length());
        need.findViewById(R.id.publish_need_btn).performClick();
        Backend.toast("请选择上传类型");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView needGv = (GridView) need.findViewById(R.id.publish_need_gv);
        // An album result given as this content URI leaves the need grid with only its add tile.
        shadowOf(need).receiveResult(photoEntry(need, needGv, R.id.choose_headimage_dialog_photo_album), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(1, needGv.getCount());
        need.findViewById(R.id.publish_need_rl_update).performClick();
        // The category result is delivered directly with code 100, id 3 and its name, without
        // going through ClassifyActivity.
        shadowOf(need).receiveResult(Backend.started(need), 100, new Intent().putExtra("id", 3).putExtra("name", "生活用品"));
        // With addWantBuy broken, the submit must still end with its dialog dismissed; the normal
        // answer is restored afterwards.
        Runnable back = Backend.answer("api/wantBuy/addWantBuy", Backend.BROKEN);
        need.findViewById(R.id.publish_need_btn).performClick();
        Backend.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        back.run();

        PublishTransferActivity transfer = Backend.open(PublishTransferActivity.class, null);
        ((EditText) transfer.findViewById(R.id.publish_transfer_et)).setText("Lamp");
        transfer.findViewById(R.id.publish_transfer_btn).performClick();
        Backend.toast("请上传宝贝图片");
        GridView gv = (GridView) transfer.findViewById(R.id.publish_transfer_gv);
        Intent album = photoEntry(transfer, gv, R.id.choose_headimage_dialog_photo_album);
        shadowOf(transfer).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture(File.createTempFile("album", ".png"), 20, false))));
        Backend.until(() -> gv.getCount() == 2);
        album = photoEntry(transfer, gv, R.id.choose_headimage_dialog_photo_album);
        shadowOf(transfer).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertEquals(2, gv.getCount());
        transfer.findViewById(R.id.publish_transfer_btn).performClick();
        Backend.toast("请选择上传类型");
        transfer.findViewById(R.id.publish_transfer_rl_update).performClick();
        shadowOf(transfer).receiveResult(Backend.started(transfer), 100, new Intent().putExtra("id", 3).putExtra("name", "生活用品"));
        transfer.findViewById(R.id.publish_transfer_btn).performClick();
        Backend.toast("请输入价格");
        assertEquals(0, Backend.post("api/transfer/transferInfoByType", "sessionId", PublicStaticData.sessionId,
                "id", "3", "page", "0").getJSONObject("data").getJSONArray("data").size());

        // A back key down on the transfer screen asks before leaving, and cancelling keeps the
        // screen open.
        transfer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.abandon_publishi_dialog_cancel).performClick();
        assertFalse(transfer.isFinishing());
        need.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // On the need screen, a back key down and up leave it open; confirming the dialog opened
        // from the back image finishes it.
        need.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(need.isFinishing());
        need.findViewById(R.id.publish_need_iv_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.abandon_publishi_dialog_confirm).performClick();
        assertTrue(need.isFinishing());
    }

    @Test
    public void cameraActivityReturnsThePhotoCompressedOrCroppedOrTheAlbumPictureAndEndsWithoutACamera() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With isCompress, the activity starts the camera at once with an EXTRA_OUTPUT path; after
        // RESULT_OK it returns a smaller file and deletes the original.
        CameraActivity camera = Backend.open(CameraActivity.class, new Intent().putExtra("isCompress", true));
        Intent shot = shadowOf(camera).getNextStartedActivity();
        File photo = picture(new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 600, true);
        shadowOf(camera).receiveResult(shot, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        File small = new File(shadowOf(camera).getResultIntent().getStringExtra("path"));
        assertTrue(small.length() > 0 && small.length() < 800 * 1024);
        assertFalse(photo.exists());
        // The compressed file still decodes at 600 pixels wide, so compression kept the image's
        // width.
        assertEquals(600, BitmapFactory.decodeByteArray(Files.readAllBytes(small.toPath()), 0, (int) small.length()).getWidth());

        CameraActivity album = Backend.open(CameraActivity.class, new Intent().putExtra("type", CameraActivity.CODE_ALBUM));
        Intent pick = shadowOf(album).getNextStartedActivity();
        File picked = picture(File.createTempFile("album", ".png"), 20, false);
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(picked.getPath(), shadowOf(album).getResultIntent().getStringExtra("path"));

        File given = File.createTempFile("given", ".jpg");
        // With a path and isCrop, the camera writes to that path, a crop of that file follows, and
        // the crop intent's output extra becomes the returned path.
        CameraActivity crop = Backend.open(CameraActivity.class, new Intent().putExtra("path", given.getPath()).putExtra("isCrop", true));
        shot = shadowOf(crop).getNextStartedActivity();
        assertEquals(given.getPath(), ((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(crop).receiveResult(shot, Activity.RESULT_OK, null);
        Intent cut = shadowOf(crop).getNextStartedActivity();
        assertEquals(given.getPath(), cut.getData().getPath());
        shadowOf(crop).receiveResult(cut, Activity.RESULT_OK, null);
        assertEquals(((Uri) cut.getParcelableExtra("output")).getPath(), shadowOf(crop).getResultIntent().getStringExtra("path"));

        // checkActivities(true) makes intents resolve only to activities that exist, so
        // CameraActivity finishes right away with an empty path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no camera app
        CameraActivity none = Backend.open(CameraActivity.class, null);
        assertTrue(none.isFinishing());
        assertEquals("", shadowOf(none).getResultIntent().getStringExtra("path"));
    }
}
