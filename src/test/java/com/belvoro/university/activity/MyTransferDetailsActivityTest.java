/*
 * Robolectric tests for `MyTransferDetailsActivity`, the details screen for a transfer or want-buy
 * post, and for the screens it leads to. Those are the picture pager, the praise list and the
 * private chat. Posts, praises and messages are created on the `Backend` server under other
 * members, and then a fresh member logs in and opens the post through `open`. Tests check the
 * fields shown and the praise toggle. They also cover paging and posting messages and replies,
 * including the group-chat notice each post sends. Other tests replace endpoints with failing
 * answers or delete the post, to check that the screens keep working and keep the user's typed
 * text.
 */
package com.belvoro.university.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvoro.university.Backend;
import com.belvoro.university.R;
import com.belvoro.university.hx.Hx1Activity;
import com.belvoro.university.hx.PublicStaticData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Library_T;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyTransferDetailsActivityTest {
    /**
     * Base of the picture URLs. Tests append a suffix so each picture is a distinct string.
     */
    private static final String PIC = "http://127.0.0.1:9/pic";
    /**
     * The details screen last opened by `open` or by a test directly; `text` reads from it.
     */
    private MyTransferDetailsActivity details;

    private MyTransferDetailsActivity open(String id, boolean buy) {
        // This screen takes the id as an int extra, so the string id from `Backend.addPost` is
        // parsed first.
        details = Backend.open(MyTransferDetailsActivity.class,
                new Intent().putExtra("id", Integer.parseInt(id)).putExtra("isBuy", buy));
        // The owner's name is filled only after the detail load, so a non-empty name marks the
        // screen as loaded.
        Backend.until(() -> text(R.id.my_transfer_detail_tv_name).length() > 0);
        return details;
    }

    private String text(int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    private static int resource(ImageView view) {
        // The drawable resource an `ImageView` shows, used to tell icon states apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailsOfATransferAndOfAWantBuyWithTheirPictures() throws Exception {
        String owner = Backend.member("13600000001");
        String transfer = Backend.addPost(owner, false, PIC + "1");
        String buy = Backend.addPost(owner, true, PIC + "1," + PIC + "2," + PIC + "3," + PIC + "4");
        Backend.login("13600000002");

        open(transfer, false);
        JSONObject info = Backend.post("api/transfer/transferDetail", "id", transfer, "sessionId", owner)
                .getJSONObject("data").getJSONObject("data").getJSONObject("info");
        assertEquals("user0001", text(R.id.my_transfer_detail_tv_name));
        // The date is expected in the same pattern that `Library_T.getDateStr` produces from the
        // server's `createDate`.
        assertEquals(Library_T.getDateStr(info.getLongValue("createDate"), "yyyy-MM-dd HH:mm:ss"), text(R.id.my_transfer_detail_tv_date));
        assertEquals("￥25", text(R.id.tv_transfer_details_money));
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_transfer_details_money).getVisibility());
        assertEquals("九成新的书", text(R.id.my_transfer_detail_title));
        assertEquals("Dorm 1", text(R.id.my_transfer_tv_position));
        assertEquals("数码产品", text(R.id.tv_my_transfer_detail_update));
        assertEquals("0", text(R.id.tv_my_transfer_detail_praise_count));
        assertEquals("0", text(R.id.my_transfer_detail_comment_count));
        View one = details.findViewById(R.id.iv_transfer_details);
        assertEquals(View.VISIBLE, one.getVisibility());
        // A post with a single picture shows it in one view as wide as the display. Tapping it
        // opens the viewer at position 0.
        assertEquals(details.getWindowManager().getDefaultDisplay().getWidth(), one.getLayoutParams().width);
        one.performClick();
        assertEquals(0, Backend.started(details).getIntExtra("position", -1));

        open(buy, true);
        // For a want-buy the price is hidden but still takes its space (`INVISIBLE`).
        assertEquals(View.INVISIBLE, details.findViewById(R.id.tv_transfer_details_money).getVisibility());
        assertEquals("求购详情", text(R.id.base_title_name));
        LinearLayout row = (LinearLayout) details.findViewById(R.id.ll_transfer_details_iv);
        // Four pictures but only three thumbnails. Tapping the second opens the pager with the
        // full list of 4, starting at item 1.
        assertEquals(3, row.getChildCount());
        row.getChildAt(1).performClick();
        Intent pager = Backend.started(details);
        assertEquals(4, ((List<?>) pager.getSerializableExtra("list_pic")).size());
        TransferBuyPicPagerActivity pictures = Backend.open(TransferBuyPicPagerActivity.class, pager);
        ViewPager viewPager = (ViewPager) pictures.findViewById(R.id.vp_pic);
        ViewGroup dots = (ViewGroup) pictures.findViewById(R.id.ll_ball);
        assertEquals(1, viewPager.getCurrentItem());
        viewPager.setCurrentItem(3);
        // After moving to the last page, only dot 3 shows the selected image.
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 3 ? R.mipmap.lunbo_sel : R.mipmap.lunbo_nor, resource((ImageView) dots.getChildAt(i)));
        }
    }

    @Test
    public void praiseTogglesAndThePraiseListPagesAndOpensChats() throws Exception {
        String owner = Backend.member("13600000011");
        String id = Backend.addPost(owner, false, "");
        // A second member praises first, so one avatar is shown before the logged-in user acts.
        Backend.post("api/transfer/praise", "sessionId", Backend.member("13600000012"), "transferId", id, "isPraise", "false");
        Backend.login("13600000010");
        open(id, false);
        LinearLayout avatars = (LinearLayout) details.findViewById(R.id.ll_transfer_details_praise_pic);
        ImageView praise = (ImageView) details.findViewById(R.id.iv_my_transfer_detail_praise);
        assertEquals(1, avatars.getChildCount());
        // Taps toggle my praise as 2, 1, 2, so my praise is present afterwards. The icon and the
        // avatar count follow each step.
        for (String count : new String[]{"2", "1", "2"}) {
            praise.performClick();
            Backend.until(() -> text(R.id.tv_my_transfer_detail_praise_count).equals(count));
            assertEquals(count.equals("2") ? R.mipmap.zaned_big : R.mipmap.dianzan_da, resource(praise));
            assertEquals(Integer.parseInt(count), avatars.getChildCount());
        }
        // Of the two avatar taps, the first starts nothing. The second starts an activity carrying
        // the other praiser's number, and no further activity is queued.
        avatars.getChildAt(0).performClick();
        avatars.getChildAt(1).performClick();
        assertEquals("13600000012", Backend.started(details).getStringExtra("userName"));
        assertEquals(null, shadowOf(details).getNextStartedActivity());
        // `"136000000" + i` for 13 to 21 adds nine more praisers, eleven in all.
        for (int i = 13; i < 22; i++) {
            Backend.post("api/transfer/praise", "sessionId", Backend.member("136000000" + i), "transferId", id, "isPraise", "false");
        }

        details.findViewById(R.id.iv_transfer_details_praise_toright).performClick();
        Intent intent = Backend.started(details);
        assertEquals(Integer.parseInt(id), intent.getIntExtra("id", 0));
        PraiseListActivity praisers = Backend.open(PraiseListActivity.class, intent);
        PullToRefreshListView pull = (PullToRefreshListView) praisers.findViewById(R.id.plv_praise_list);
        ListView list = pull.getRefreshableView();
        // The first page leaves the list at 11 entries. After scrolling to entry 10 and pulling
        // up, one more arrives.
        Backend.until(() -> list.getCount() == 11);
        list.setSelection(10);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Backend.drag(pull, -250);
        Backend.until(() -> list.getCount() == 12);
        // Entry 10 opens a profile, while entry 11 opens a private chat with the earliest praiser.
        list.performItemClick(null, 10, 10);
        assertEquals(MyInformationActivity.class.getName(), Backend.started(praisers).getComponent().getClassName());
        list.performItemClick(null, 11, 11);
        Intent chat = Backend.started(praisers);
        assertEquals(Hx1Activity.class.getName(), chat.getComponent().getClassName());
        assertEquals("13600000012", chat.getStringExtra("userName"));
    }

    private EMMessage lastGroupNotice() {
        // The last message in the group conversation named by `PublicStaticData.groupid`, where
        // each posted message leaves a notice.
        return EMClient.getInstance().chatManager()
                .getConversation(PublicStaticData.groupid, EMConversation.EMConversationType.GroupChat).getLastMessage();
    }

    @Test
    public void messagesAndRepliesAreLeftAndOlderOnesLoaded() throws Exception {
        String owner = Backend.member("13600000031");
        String other = Backend.member("13600000032");
        String id = Backend.addPost(owner, true, "");
        // Eleven messages from another member; the first page shows 10 and a pull-up adds the
        // 11th.
        for (int i = 1; i <= 11; i++) {
            Backend.post("api/wantBuy/addMessage", "sessionId", other, "wantBuyId", id, "replayId", "", "content", "问题" + i);
        }
        Backend.login("13600000030");
        open(id, true);
        ListView messages = (ListView) details.findViewById(R.id.lvsv_transfer_details);
        assertEquals("留言（11）", text(R.id.tv_transfer_leave_num));
        assertEquals(10, messages.getCount());
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) details.findViewById(R.id.sv);
        pull.getRefreshableView().scrollTo(0, 100000);
        Backend.drag(pull, -250);
        Backend.until(() -> messages.getCount() == 11);

        // Publishing with an empty box only shows a toast.
        details.findViewById(R.id.tv_details_publish).performClick();
        Backend.toast("留言内容不能为空");
        ((EditText) details.findViewById(R.id.et_my_transfewr_details)).setText("还在吗");
        // Posting raises both counters to 12 and sends a group notice with the message text and a
        // detail line naming the owner.
        details.findViewById(R.id.tv_details_publish).performClick();
        Backend.until(() -> messages.getCount() == 12);
        assertEquals("留言（12）", text(R.id.tv_transfer_leave_num));
        assertEquals("12", text(R.id.my_transfer_detail_comment_count));
        assertEquals("还在吗", lastGroupNotice().getStringAttribute("EXT_TITLE"));
        assertEquals("评论了user0031的照片", lastGroupNotice().getStringAttribute("EXT_DETAIL"));

        View reply = details.findViewById(R.id.detrails_edit_tv_reply);
        // Row 0 is now my own message, so row 1 is the first one from the other member.
        View firstFromOther = messages.getAdapter().getView(1, null, messages);
        firstFromOther.findViewById(R.id.tv_transfer_details_leave_msg_reply).performClick();
        assertEquals(View.VISIBLE, reply.getVisibility());
        assertEquals("回复user0032", ((EditText) details.findViewById(R.id.et_my_transfewr_details_tv_reply)).getHint().toString());
        // While the reply bar is open, the back key closes it and restores the normal input bar
        // without finishing the screen.
        details.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, reply.getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.detrails_edit).getVisibility());
        assertTrue(!details.isFinishing());

        firstFromOther.findViewById(R.id.tv_transfer_details_leave_msg_reply).performClick();
        ((EditText) details.findViewById(R.id.et_my_transfewr_details_tv_reply)).setText("可以");
        // The reply is shown at row 0 with the replied-to name as a prefix. The server keeps the
        // bare content and stores the name in `replayName`.
        details.findViewById(R.id.tv_details_publish_tv_reply).performClick();
        Backend.until(() -> messages.getCount() == 13);
        View first = messages.getAdapter().getView(0, null, messages);
        assertEquals("回复@user0032:可以", ((TextView) first.findViewById(R.id.tv_transfer_details_leave_msg_context)).getText().toString());
        assertEquals(View.GONE, reply.getVisibility());
        assertEquals("回复了user0032", lastGroupNotice().getStringAttribute("EXT_DETAIL"));
        JSONObject stored = Backend.post("api/wantBuy/wantBuyMessage", "sessionId", owner, "id", id, "page", "1")
                .getJSONObject("data").getJSONArray("messages").getJSONObject(0);
        assertEquals("可以", stored.getString("content"));
        assertEquals("user0032", stored.getString("replayName"));
    }

    @Test
    public void failedLoadsAndRefusedMessagesLeaveTheScreensWorking() throws Exception {
        String owner = Backend.member("13600000051");
        String id = Backend.addPost(owner, true, "");
        for (int i = 1; i <= 11; i++) {
            Backend.post("api/wantBuy/addMessage", "sessionId", owner, "wantBuyId", id, "replayId", "", "content", "问题" + i);
        }
        Backend.login("13600000050");
        Intent post = new Intent().putExtra("id", Integer.parseInt(id)).putExtra("isBuy", true);
        // The detail endpoint answers `Backend.DOWN` while the screen opens. The normal answer is
        // set again only after the loading dialog closes.
        Runnable back = Backend.answer("api/wantBuy/wantBuyDetail", Backend.DOWN);
        details = Backend.open(MyTransferDetailsActivity.class, post);
        Backend.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        back.run();
        ListView messages = (ListView) details.findViewById(R.id.lvsv_transfer_details);
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) details.findViewById(R.id.sv);
        // A failed pull, then a good one, must still load messages onto the half-loaded screen.
        Backend.dragFailing(pull, -250, "api/wantBuy/wantBuyMessage");
        Backend.drag(pull, -250);
        Backend.until(() -> messages.getCount() == 1);
        assertEquals("问题1", Backend.text(messages.getAdapter().getView(0, null, messages), R.id.tv_transfer_details_leave_msg_context));

        // The praise list must also close its loading dialog on a failed load.
        back = Backend.answer("api/wantBuy/praiseList", Backend.DOWN);
        Backend.open(PraiseListActivity.class, post);
        Backend.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        back.run();
        // After the owner deletes the post, opening the praise list shows the not-found toast.
        Backend.post("api/wantBuy/delWantBuy", "sessionId", owner, "id", id);
        Backend.open(PraiseListActivity.class, post);
        Backend.toast("信息不存在或已删除");
        EMMessage notice = lastGroupNotice();
        // Toasts are cleared before each step so that each `Backend.toast` check sees only the
        // toast from that step.
        ShadowToast.reset();
        ((EditText) details.findViewById(R.id.et_my_transfewr_details)).setText("便宜卖吗");
        // Publishing to the deleted post shows the not-found toast. It keeps the typed text and
        // sends no group notice.
        details.findViewById(R.id.tv_details_publish).performClick();
        Backend.toast("信息不存在或已删除");
        assertEquals("便宜卖吗", text(R.id.et_my_transfewr_details));
        assertEquals(notice, lastGroupNotice());
        ShadowToast.reset();
        // Pulling for more on the deleted post shows the same toast and leaves the one loaded
        // message in place.
        Backend.drag(pull, -250);
        Backend.toast("信息不存在或已删除");
        assertEquals(1, messages.getCount());
    }

    @Test
    public void ownersAvatarOpensAPrivateChatWithTheOwner() throws Exception {
        String id = Backend.addPost(Backend.member("13600000041"), false, "");
        Backend.login("13600000040");
        open(id, false);
        // Tapping the owner's avatar opens `Hx1Activity`. Its chat fragment is given the owner's
        // number as `userId`.
        details.findViewById(R.id.me_activity_iv).performClick();
        Intent chat = Backend.started(details);
        assertEquals(Hx1Activity.class.getName(), chat.getComponent().getClassName());
        FragmentActivity screen = Backend.open(Hx1Activity.class, chat);
        assertEquals("13600000041", screen.getSupportFragmentManager().findFragmentById(R.id.fragmentview1_layout)
                .getArguments().getString("userId"));
    }
}
