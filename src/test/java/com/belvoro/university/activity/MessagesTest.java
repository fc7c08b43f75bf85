/*
 * Tests the home screen's messages tab, its notice icon, the system notice screens and the
 * left-message list. They run against Backend's in-process server and the EMClient chat client.
 * say and chatAs switch the client's current user so messages can be sent as another member, then
 * switch back. tab and the two text helpers read views. Lists and texts load asynchronously, so
 * the tests poll with Backend.until rather than asserting at once.
 */
package com.belvoro.university.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoro.university.Backend;
import com.belvoro.university.R;
import com.belvoro.university.hx.Hx1Activity;
import com.belvoro.university.hx.HxActivity;
import com.belvoro.university.hx.PublicStaticData;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import server.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * The tab posts this text into the school group as the current user; the first test counts
     * these posts to prove the text goes out only once.
     */
    private static final String WELCOME = "欢迎加入校内邦：校内转让各种闲置物品，提供更新、更优质的在校兼职。";

    @Test
    public void tabWelcomesOnceListsGroupFirstThenChatsByTimeWithCountsAndNames() throws Exception {
        Backend.register("13300006002", "abc123");
        Backend.register("13300006003", "abc123");
        // A 6 by 3 PNG serves as user6003's portrait; its width of 6 lets the later check tell it
        // apart from any other drawable.
        File face = File.createTempFile("face", ".png");
        ImageIO.write(new BufferedImage(6, 3, BufferedImage.TYPE_INT_RGB), "png", face);
        synchronized (Backend.SERVER.store()) {
            Backend.SERVER.store().account("13300006003").image = face.getPath();
        }
        Backend.login("13300006001");
        // 6002 sends 100 messages, then after a 5 ms pause 6003 sends one. This makes 6003's chat
        // strictly newer, so it sorts above 6002's.
        say("13300006002", "13300006001", 100);
        Thread.sleep(5);
        say("13300006003", "13300006001", 1);
        ListView list = tab(Backend.open(HomeActivity.class, null));
        // The group row comes first, followed by the private chats, newest first.
        Backend.until(() -> list.getChildCount() == 3 && "东湖大学".equals(text(list, 0, R.id.tv_chat_item_name))
                && "user6003".equals(text(list, 1, R.id.tv_chat_item_name)) && "user6002".equals(text(list, 2, R.id.tv_chat_item_name)));
        assertEquals(WELCOME, text(list, 0, R.id.tv_chat_item_context));
        assertEquals("1", text(list, 1, R.id.tv_chat_item_count));
        // Unread counts are capped for display: 100 shows as "99+", while 1 shows as "1".
        assertEquals("99+", text(list, 2, R.id.tv_chat_item_count));
        ImageView portrait = (ImageView) list.getChildAt(1).findViewById(R.id.civ_chat_item_portrait);
        Backend.until(() -> portrait.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth() == 6);
        // The member count in the title is the number of accounts with schoolId 1, counted under
        // the store lock; for example, 7 such accounts give "东湖大学(7)".
        int members = 0;
        synchronized (Backend.SERVER.store()) {
            for (Account a : Backend.SERVER.store().accountsById.values()) members += a.schoolId == 1 ? 1 : 0;
        }
        // The title view sits two levels above the list, outside the list's pull container.
        TextView title = (TextView) ((View) list.getParent().getParent()).findViewById(R.id.tv_title);
        String expected = "东湖大学(" + members + ")";
        Backend.until(() -> expected.equals(title.getText().toString()));

        // Opening home a second time must not post a second welcome.
        tab(Backend.open(HomeActivity.class, null));
        int welcomes = 0;
        for (EMMessage m : EMClient.getInstance().chatManager()
                .getConversation(PublicStaticData.groupid, EMConversation.EMConversationType.GroupChat).getAllMessages()) {
            welcomes += "13300006001".equals(m.getFrom()) && WELCOME.equals(m.getBody().getMessage()) ? 1 : 0;
        }
        assertEquals(1, welcomes);

        View reused = list.getAdapter().getView(1, null, list); // asks user6003's name, then scrolls offline to 6002's chat
        shadowOf((ConnectivityManager) list.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        list.getAdapter().getView(2, reused, list);
        // Polling for one second gives any pending lookup time to finish. The reused row must
        // still show 13300006002, so neither the late answer for 13300006003 nor the offline
        // rebind gives it another name.
        long late = System.currentTimeMillis() + 1000;
        Backend.until(() -> System.currentTimeMillis() > late);
        assertEquals("13300006002", ((TextView) reused.findViewById(R.id.tv_chat_item_name)).getText().toString());
    }

    @Test
    public void tabDeletesAChatRefreshesOnPullAndOpensGroupOrPrivateChat() throws Exception {
        Backend.register("13300006012", "abc123");
        Backend.login("13300006011");
        say("13300006012", "13300006011", 1);
        HomeActivity home = Backend.open(HomeActivity.class, null);
        ListView list = tab(home);
        Backend.until(() -> list.getChildCount() == 2);
        // The group row has no delete button, while private rows do.
        assertNull(list.getChildAt(0).findViewById(R.id.delete));
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        Backend.until(() -> list.getChildCount() == 1);
        // Deleting removes the conversation from the chat client itself, not just from the list.
        assertFalse(EMClient.getInstance().chatManager().getAllConversations().containsKey("13300006012"));

        // A new message does not appear until a refresh, so the adapter still holds one row.
        say("13300006012", "13300006011", 1);
        assertEquals(1, list.getAdapter().getCount());
        View pull = (View) list.getParent();
        // Dragging the list's parent down by 390 starts the pull refresh that brings the chat
        // back.
        Backend.drag(pull, 390);
        Backend.until(() -> list.getChildCount() == 2);

        // The group row opens HxActivity with userType 2 and the group id, and also stores that id
        // in PublicStaticData.tochatGroup. A private row opens Hx1Activity with the peer's number.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent group = Backend.started(home);
        assertEquals(HxActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(2, group.getIntExtra("userType", 0));
        assertEquals("1500000000001", group.getStringExtra("userName"));
        assertEquals("1500000000001", PublicStaticData.tochatGroup);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent chat = Backend.started(home);
        assertEquals(Hx1Activity.class.getName(), chat.getComponent().getClassName());
        assertEquals("13300006012", chat.getStringExtra("userName"));
    }

    @Test
    public void tabClearsConversationsWhenAnotherSchoolsGroupShows() throws Exception {
        Backend.login("13300006021");
        say("13300006022", "13300006021", 1);
        // Group 1500000000002 is not the school group seen in the previous test; once it exists,
        // the tab drops every conversation and lists nothing.
        EMClient.getInstance().chatManager().sendMessage(group("1500000000002"));
        ListView list = tab(Backend.open(HomeActivity.class, null));
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(EMClient.getInstance().chatManager().getAllConversations().isEmpty());
    }

    @Test
    public void noticeIconShowsItsNewMarkAndOpensTheCounts() throws Exception {
        Backend.login("13300006031");
        HomeActivity home = Backend.open(HomeActivity.class, null);
        View icon = home.findViewById(R.id.ib_message), fresh = home.findViewById(R.id.ib_message_new);
        // With three unread system notices, the new-mark icon shows in place of the plain one.
        Backend.until(() -> fresh.getVisibility() == View.VISIBLE && icon.getVisibility() == View.GONE);
        fresh.performClick();
        Intent counts = Backend.started(home);
        // The count reaches the notification screen only through the noticeCount extra.
        assertEquals(3, counts.getIntExtra("noticeCount", 0));
        MessageNotificationActivity n = Backend.open(MessageNotificationActivity.class, counts);
        Backend.until(() -> "您有3条系统消息".equals(text(n, R.id.tv_tv_system_msg_context)));
        assertEquals("3", text(n, R.id.tv_message_msg_count));
        assertEquals("还没有收到留言哦", text(n, R.id.tv_tv_leave_msg_context));
        // With no left messages, the count badge is hidden and a placeholder text shows instead.
        assertEquals(View.GONE, n.findViewById(R.id.tv_leave_msg_count).getVisibility());
        n.findViewById(R.id.rl_leave_msg).performClick();
        assertEquals(LeaveMessageActivity.class.getName(), Backend.started(n).getComponent().getClassName());

        // Posting notices 1 to 3 through api/message/notice marks them read, so a fresh home shows
        // the plain icon again.
        for (int id = 1; id <= 3; id++) {
            Backend.post("api/message/notice", "sessionId", PublicStaticData.sessionId, "id", "" + id);
        }
        HomeActivity again = Backend.open(HomeActivity.class, null);
        View read = again.findViewById(R.id.ib_message);
        Backend.until(() -> read.getVisibility() == View.VISIBLE && again.findViewById(R.id.ib_message_new).getVisibility() == View.GONE);
    }

    @Test
    public void systemNoticesListAndOneOpensItsDetails() throws Exception {
        Backend.login("13300006041");
        SystemMessageActivity s = Backend.open(SystemMessageActivity.class, null);
        ListView list = (ListView) s.findViewById(R.id.lv_system_notification);
        Backend.until(() -> list.getChildCount() == 3);
        assertEquals("发布须知", text(list, 1, R.id.tv_msg_item_title));
        // Row 1 carries its new mark before it is opened.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.v_msg_item_new).getVisibility());
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = Backend.started(s);
        // The id travels as a String extra, "2" for the second notice.
        assertEquals("2", open.getStringExtra("id"));
        SystemMessageDetailsActivity d = Backend.open(SystemMessageDetailsActivity.class, open);
        Backend.until(() -> "发布须知".equals(text(d, R.id.tv_system_msg_details_title)));
        assertEquals("请勿发布虚假信息，违规内容将被删除。", text(d, R.id.tv_system_msg_details_context));
        ListView after = (ListView) Backend.open(SystemMessageActivity.class, null).findViewById(R.id.lv_system_notification);
        // After the details load, reopening the list shows row 1's mark as INVISIBLE while row 0
        // keeps its mark, so opening a notice marks only that notice read.
        Backend.until(() -> after.getChildCount() == 3
                && after.getChildAt(1).findViewById(R.id.v_msg_item_new).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, after.getChildAt(0).findViewById(R.id.v_msg_item_new).getVisibility());
    }

    @Test
    public void leftMessagesListAndOneOpensItsPostAfterIsRead() throws Exception {
        // There are two members: other owns the transfer, and me owns the part job and the
        // want-buy.
        String other = Backend.member("13300006052");
        Backend.login("13300006051");
        String me = PublicStaticData.sessionId;
        String job = Backend.post("api/partJob/addPartJob", "sessionId", me, "ptid", "1", "linkman", "Li",
                "linkphone", "13912345678", "wages", "100", "needcount", "3", "worktime", "周末", "address", "A",
                "introduce", "I").getJSONObject("data").getString("id");
        String buy = Backend.post("api/wantBuy/addWantBuy", "sessionId", me, "description", "想买台灯", "typeid", "3")
                .getJSONObject("data").getString("id");
        String sell = Backend.post("api/transfer/addTransfer", "sessionId", other, "description", "旧自行车",
                "typeid", "3", "price", "50").getJSONObject("data").getString("id");
        Backend.post("api/partJob/insertPartJobMessage", "sessionId", other, "pId", job, "content", "我能来");
        Backend.post("api/wantBuy/addMessage", "sessionId", other, "wantBuyId", buy, "content", "我有一台");
        Backend.post("api/transfer/addMessage", "sessionId", me, "transferId", sell, "content", "还在吗");
        String mine;
        synchronized (Backend.SERVER.store()) {
            mine = "" + Backend.SERVER.store().account("13300006051").mId;
        }
        Backend.post("api/transfer/addMessage", "sessionId", other, "transferId", sell, "replayId", mine, "content", "在");

        // The list has three rows, newest first: the reply, then the want-buy message, then the
        // part-job message. My own message on the transfer is not listed.
        LeaveMessageActivity l = Backend.open(LeaveMessageActivity.class, null);
        ListView list = (ListView) l.findViewById(R.id.lv_leave_msg);
        Backend.until(() -> list.getChildCount() == 3);
        assertEquals("回复了我：旧自行车", text(list, 0, R.id.tv_msg_item_title));
        assertEquals("在", text(list, 0, R.id.tv_msg_item_context));
        assertEquals("留言：想买台灯", text(list, 1, R.id.tv_msg_item_title));
        assertEquals("留言：家教", text(list, 2, R.id.tv_msg_item_title));
        // Want-buy posts also open MyTransferDetailsActivity and are told apart by isBuy being
        // true.
        String[] opens = {MyTransferDetailsActivity.class.getName(), MyTransferDetailsActivity.class.getName(),
                PartTimeDetailsActivity.class.getName()};
        String[] ids = {sell, buy, job};
        for (int i = 0; i < 3; i++) {
            list.performItemClick(list.getChildAt(i), i, i);
            Intent post = Backend.started(l);
            assertEquals(opens[i], post.getComponent().getClassName());
            assertEquals(ids[i], "" + post.getIntExtra("id", 0));
            assertEquals(i == 1, post.getBooleanExtra("isBuy", false));
            // Each opened row lowers the unread count by one, giving 2, then 1, then 0.
            assertEquals(2 - i, Backend.post("api/message/haveMsg", "sessionId", me)
                    .getJSONObject("data").getIntValue("msgCount"));
        }
    }

    /**
     * Builds an outgoing text message and marks it as a group chat, so sendMessage files it under
     * the group conversation rather than a private one.
     */
    private static EMMessage group(String id) {
        EMMessage m = EMMessage.createTxtSendMessage("hello", id);
        m.setChatType(EMMessage.ChatType.GroupChat);
        return m;
    }

    /** The member "from" sends n private messages to "to"; the current chat user stays. */
    private static void say(String from, String to, int n) {
        // The current user is saved first because chatAs switches the client's user for the sends;
        // restoring it afterwards keeps later reads on the logged-in member.
        String me = EMClient.getInstance().getCurrentUser();
        chatAs(from);
        for (int i = 0; i < n; i++) {
            EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("m" + i, to));
        }
        chatAs(me);
    }

    private static void chatAs(String user) {
        // Logs in with an empty password and ignores every callback; the helpers carry on as soon
        // as login returns.
        EMClient.getInstance().login(user, "", new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
    }

    /** The messages tab's list; the tab is the home screen's first page. */
    private static ListView tab(HomeActivity home) {
        return (ListView) home.findViewById(R.id.lv_message);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * row indexes the list's child views, so it only reaches rows that are currently laid out, not
     * adapter positions.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
