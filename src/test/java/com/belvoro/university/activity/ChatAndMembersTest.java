/*
 * Drives private and school-group chats, the group member list, member search and the manager-only
 * mute and appoint screens under Robolectric, with members seeded through the Backend server's
 * API. Each test adds members with member(), logs one in, then opens screens. Those screens read
 * the session, group id and target member from PublicStaticData, so a login must come before the
 * screens and the who() checks it applies to. chat(), bar(), send() and message() reach into the
 * open chat's EaseChatFragment, opens() checks what a click started, and setTime() carries on in
 * the SetAdminActivity that a mute or appoint click started.
 */
package com.belvoro.university.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvoro.university.Backend;
import com.belvoro.university.R;
import com.belvoro.university.hx.Hx1Activity;
import com.belvoro.university.hx.HxActivity;
import com.belvoro.university.hx.PublicStaticData;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseChatMessageList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatAndMembersTest {
    /** The first member of school 5, so its manager; the school's group is these tests' own. */
    private static final String ADMIN = "13200000000";

    /** A member of school 5 with this name. */
    private static void member(String mobile, String name) throws Exception {
        // The session id returned for the mobile authenticates both updates, which move the member
        // into school 5 and set the name that rows and notices show.
        String s = Backend.member(mobile);
        Backend.post("api/member/updateSchool", "sessionId", s, "sId", "5");
        Backend.post("api/member/updateUserName", "sessionId", s, "userName", name);
    }

    @Before
    public void admin() throws Exception {
        // Runs before each test, so the admin exists before any member the test adds.
        member(ADMIN, "Admin");
    }

    /** Logs in through the app; the messages tab names the school's group as the one chatted in. */
    private static void login(String mobile) throws Exception {
        Backend.login(mobile);
        // Copies the group id that the login left in PublicStaticData, making the school group the
        // chat in focus for screens opened afterwards.
        PublicStaticData.tochatGroup = PublicStaticData.groupid;
    }

    /** isManager's answer about the member, asked as the logged-in member. */
    private static JSONObject who(String mobile) throws Exception {
        // Asks with whatever session the last login stored, so the answer depends on who is logged
        // in; tests read mId, type and isGag from it.
        return Backend.post("api/member/isManager", "sessionId", PublicStaticData.sessionId, "mobile", mobile)
                .getJSONObject("data");
    }

    private static HxActivity group() {
        // userType 2 with the group id as userName opens a group chat; the private chat test uses
        // userType 1 with a mobile instead.
        return Backend.open(HxActivity.class, new Intent().putExtra("userType", 2).putExtra("userName", PublicStaticData.groupid));
    }

    private static EaseChatFragment chat(FragmentActivity a) {
        return (EaseChatFragment) a.getSupportFragmentManager().findFragmentById(
                a instanceof HxActivity ? R.id.fragmentview_layout : R.id.fragmentview1_layout);
    }

    /** The chat's title bar: back image, title, right image. */
    private static ViewGroup bar(FragmentActivity a) {
        // Relies on the title bar being the first child of the view that holds the message list.
        return (ViewGroup) ((ViewGroup) chat(a).getMessageList().getParent()).getChildAt(0);
    }

    private static void send(FragmentActivity a, String text) {
        chat(a).getInputMenu().getPrimaryMenu().getEditText().setText(text);
        chat(a).getInputMenu().getPrimaryMenu().getSendButton().performClick();
    }

    /** The avatar (part 0) or the bubble (part 1) of the last message with this text. */
    private static View message(FragmentActivity a, String text, int part) {
        EaseChatMessageList list = chat(a).getMessageList();
        // Walks from the newest row down, so when several messages share the text the latest one
        // is used.
        for (int i = list.getCount() - 1; i >= 0; i--) {
            if (((EMMessage) list.getAdapter().getItem(i)).getBody().getMessage().equals(text)) {
                ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
                // Whichever child is an ImageView is the avatar. With child 0 an ImageView, part 0
                // picks index 0 and part 1 picks index 1; otherwise part 0 picks index 1 and part
                // 1 picks index 0.
                View v = row.getChildAt(row.getChildAt(0) instanceof ImageView == (part == 0) ? 0 : 1);
                // On the bubble side the clickable view is child 1 of that container; the avatar
                // is returned as is.
                return part == 0 ? v : ((ViewGroup) v).getChildAt(1);
            }
        }
        throw new AssertionError("no message " + text);
    }

    private static Intent opens(Activity from, Class<?> cls) {
        // The intent from Backend.started must name cls; it is returned so callers can check its
        // extras or open it with Backend.open.
        Intent intent = Backend.started(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Dialog dialogAfter(View click) {
        // The earlier dialog is compared by identity, so only a newly created Dialog satisfies the
        // condition; showing an old one again would not.
        Dialog before = ShadowDialog.getLatestDialog();
        click.performClick();
        Backend.until(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static EMMessage lastNotice() {
        return EMClient.getInstance().chatManager()
                .getConversation(PublicStaticData.groupid, EMConversation.EMConversationType.GroupChat).getLastMessage();
    }

    /** The member list as the group chat's right image opens it, once both its loads are in. */
    private static ListView members() {
        GroupsDyanmicActivity a = Backend.open(GroupsDyanmicActivity.class,
                new Intent().putExtra("userId", PublicStaticData.groupid).putExtra("chatType", 2));
        ListView list = (ListView) a.findViewById(R.id.country_lvcountry);
        // The deadline is fixed before the list is checked. The list must hold more than its
        // header row and at least 500 ms must pass, which gives the second load time to land after
        // the first fills rows.
        long settled = System.currentTimeMillis() + 500;
        Backend.until(() -> list.getCount() > 1 && System.currentTimeMillis() > settled);
        return list;
    }

    /** The member list's or the search's row showing this name. */
    private static View row(ListView list, int nameId, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            // The null check skips rows without the name view, such as the header row that holds
            // the admin list.
            if (v.findViewById(nameId) != null && text(v, nameId).equals(name)) {
                return v;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Opens SetAdminActivity as it was started, checks its choices, and confirms the one picked (if any). */
    private static void setTime(Activity from, String nick, String choices, int pick) {
        Intent intent = opens(from, SetAdminActivity.class);
        // The started intent must carry the member's name as nick before the screen is opened with
        // it.
        assertEquals(nick, intent.getStringExtra("nick"));
        SetAdminActivity set = Backend.open(SetAdminActivity.class, intent);
        // The five radio buttons in screen order; pick indexes this array, so 0 is the first
        // choice and 4 is the last.
        int[] ids = {R.id.radio1_setadmin, R.id.radio2_setadmin, R.id.radio3_setadmin, R.id.radio4_setadmin, R.id.radio5_setadmin};
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            shown.append(text(set.getWindow().getDecorView(), id)).append(' ');
        }
        assertEquals(choices, shown.toString().trim());
        // A negative pick only checks the labels and leaves the screen open without confirming
        // anything.
        if (pick >= 0) {
            ((RadioButton) set.findViewById(ids[pick])).setChecked(true);
            set.findViewById(R.id.ok_setadmin).performClick();
        }
    }

    @Test
    public void privateChatShowsWhatIsSentAndTheOtherSeesItAtItsNextLogin() throws Exception {
        Backend.login("13200000010");
        // The sender opens a private chat whose userName is the other member's mobile, and the
        // title must show that mobile.
        Hx1Activity chat = Backend.open(Hx1Activity.class, new Intent().putExtra("userType", 1).putExtra("userName", "13200000011"));
        ViewGroup bar = bar(chat);
        assertEquals("13200000011", ((TextView) bar.getChildAt(1)).getText().toString());
        send(chat, "在吗");
        message(chat, "在吗", 1);
        bar.getChildAt(0).performClick();
        assertTrue(chat.isFinishing());

        Backend.login("13200000011");
        HomeActivity home = Backend.open(HomeActivity.class, null);
        ListView tab = (ListView) home.findViewById(R.id.lv_message);
        // For the receiver, the messages tab must come to hold two children; the one at index 1
        // shows the text as preview and an unread count of 1.
        Backend.until(() -> tab.getChildCount() == 2);
        View row = tab.getChildAt(1);
        assertEquals("在吗", ((TextView) row.findViewById(R.id.tv_chat_item_context)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_chat_item_count)).getText().toString());
        tab.performItemClick(row, 1, 1);
        message(Backend.open(Hx1Activity.class, opens(home, Hx1Activity.class)), "在吗", 1);
    }

    @Test
    public void groupChatShowsTheGroupOpensPostsAndMembersAndGivesManagersTheirDialog() throws Exception {
        member("13200000021", "Pat");
        member("13200000022", "Quin");
        login("13200000022");
        send(group(), "大家好");
        // Each notice carries a post type in EXT_ISQIUGOU and an id in EXT_QZID, taken as the
        // type's first character: 81 gives 8, 91 gives 9, 101 gives 1.
        for (String type : new String[]{"81", "91", "101"}) {
            EMMessage notice = EMMessage.createTxtSendMessage("帖子" + type, PublicStaticData.groupid);
            notice.setChatType(EMMessage.ChatType.GroupChat);
            notice.setAttribute("EXT_ISQIUGOU", type);
            notice.setAttribute("EXT_QZID", type.substring(0, 1));
            notice.setAttribute("EXT_TITLE", "帖子" + type);
            EMClient.getInstance().chatManager().sendMessage(notice);
        }
        login(ADMIN);
        send(group(), "管理员在");

        login("13200000021");
        HxActivity chat = group();
        send(chat, "我是Pat");
        message(chat, "帖子81", 1).performClick();
        Intent post = opens(chat, MyTransferDetailsActivity.class);
        // Type 81 opens MyTransferDetailsActivity with id 8 and isBuy true, 91 opens the same
        // screen with isBuy false, and 101 opens PartTimeDetailsActivity with id 1.
        assertEquals(8, post.getIntExtra("id", 0));
        assertTrue(post.getBooleanExtra("isBuy", false));
        message(chat, "帖子91", 1).performClick();
        assertEquals(false, opens(chat, MyTransferDetailsActivity.class).getBooleanExtra("isBuy", true));
        message(chat, "帖子101", 1).performClick();
        assertEquals(1, opens(chat, PartTimeDetailsActivity.class).getIntExtra("id", 0));
        // The viewer's own avatar opens its profile screen, while other members' avatars open a
        // private chat with their mobile.
        message(chat, "我是Pat", 0).performClick();
        opens(chat, MyInformationActivity.class);
        message(chat, "大家好", 0).performClick();
        assertEquals("13200000022", opens(chat, Hx1Activity.class).getStringExtra("userName"));
        message(chat, "管理员在", 0).performClick();
        assertEquals(ADMIN, opens(chat, Hx1Activity.class).getStringExtra("userName"));
        EditText input = chat(chat).getInputMenu().getPrimaryMenu().getEditText();
        // Long-clicking another member's avatar inserts an @mention of its mobile, while
        // long-clicking one's own adds nothing, so only one mention remains.
        message(chat, "大家好", 0).performLongClick();
        message(chat, "我是Pat", 0).performLongClick();
        assertEquals("@13200000022：", input.getText().toString());
        bar(chat).getChildAt(2).performClick();
        assertEquals(PublicStaticData.groupid, opens(chat, GroupsDyanmicActivity.class).getStringExtra("userId"));

        login(ADMIN);
        chat = group();
        // For the admin, an avatar click shows a dialog instead of opening a chat; the dialog's
        // send-message entry then starts the private chat.
        dialogAfter(message(chat, "我是Pat", 0)).findViewById(R.id.tv_send_msg).performClick();
        assertEquals("13200000021", opens(chat, Hx1Activity.class).getStringExtra("userName"));
        Dialog dialog = dialogAfter(message(chat, "我是Pat", 0));
        assertEquals("设置禁言", text(dialog.getWindow().getDecorView(), R.id.tv_set_silence));
        dialog.findViewById(R.id.tv_set_silence).performClick();
        assertEquals(who("13200000021").getString("mId"), PublicStaticData.mid);
        // Only the mute choices are checked here; the mute itself is set straight through the API
        // with GagTime 600.
        setTime(chat, "Pat", "10分钟 1小时 12小时 1天 永久", -1);
        Backend.post("api/member/isGag", "sessionId", PublicStaticData.sessionId, "mId", PublicStaticData.mid, "GagTime", "600");
        dialog = dialogAfter(message(chat, "我是Pat", 0));
        // With the member muted, the same dialog entry offers to lift the mute; clicking it shows
        // the success toast, and the server then reports isGag 0.
        assertEquals("取消禁言", text(dialog.getWindow().getDecorView(), R.id.tv_set_silence));
        dialog.findViewById(R.id.tv_set_silence).performClick();
        Backend.toast("取消禁言成功");
        assertEquals(0, who("13200000021").getIntValue("isGag"));
    }

    @Test
    public void memberListShowsAdminsAndMembersFromAToZAndOpensTheirChats() throws Exception {
        List<String> names = Arrays.asList("李四", "Zed", "Anna", "张三");
        for (int i = 0; i < 4; i++) {
            member("1320000003" + i, names.get(i));
        }
        login("13200000030");
        synchronized (Backend.SERVER.store()) { // the list's answer can't come yet: a letter touched now finds no rows
            View early = Backend.open(GroupsDyanmicActivity.class, null).findViewById(R.id.sidrbar);
            // The touch lands at x 5, half way down the side bar, while no rows exist; the test
            // only needs it not to throw.
            early.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, early.getHeight() / 2f, 0));
        }
        ListView list = members();
        // Row 0 is a header holding a nested list of the school's managers, whose first entry is
        // the admin named in @Before.
        View header = list.getAdapter().getView(0, null, list);
        ListView admins = (ListView) header.findViewById(R.id.adnminlist_mylv);
        assertEquals("Admin", text(admins.getAdapter().getView(0, null, admins), R.id.name_item_mylist));
        List<String> rows = new ArrayList<>();
        // Rows from index 1 are members; only this test's four names are collected, since other
        // tests add members to the same school.
        for (int i = 1; i < list.getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (names.contains(text(v, R.id.name_item_groups))) {
                rows.add((v.findViewById(R.id.title_item_groups).getVisibility() == View.VISIBLE ? text(v, R.id.title_item_groups) + " " : "")
                        + text(v, R.id.name_item_groups) + (v.findViewById(R.id.me_item_groups).getVisibility() == View.VISIBLE ? " 我" : ""));
            }
        }
        // Latin and Chinese names sort together by first letter, with 李四 under L; 张三 follows Zed
        // with no title, so a title shows only on the first row of a letter.
        assertEquals(Arrays.asList("A Anna", "L 李四 我", "Z Zed", "张三"), rows);

        View bar = ((Activity) list.getContext()).findViewById(R.id.sidrbar);
        // The bar is treated as 27 equal bands, and 25.5/27 of its height is the middle of band 25
        // counted from 0, which the next check shows selects Z.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 27, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Zed", text(list.getAdapter().getView(list.getSelectedItemPosition(), null, list), R.id.name_item_groups));

        row(list, R.id.name_item_groups, "李四").findViewById(R.id.mylayout).performClick();
        opens((Activity) list.getContext(), MyInformationActivity.class);
        row(list, R.id.name_item_groups, "张三").findViewById(R.id.mylayout).performClick();
        assertEquals("13200000033", opens((Activity) list.getContext(), Hx1Activity.class).getStringExtra("userName"));
    }

    @Test
    public void anAdminNamesAManagerAndMutesAMemberFromTheList() throws Exception {
        member("13200000041", "Rex");
        member("13200000042", "Sam");
        login(ADMIN);
        ListView list = members();
        Activity screen = (Activity) list.getContext();
        row(list, R.id.name_item_groups, "Rex").findViewById(R.id.setadmin).performClick();
        // Appointing offers year terms; pick 4 confirms the last one, 永久, which then appears as
        // the Time attribute of the group notice.
        setTime(screen, "Rex", "1年 2年 3年 4年 永久", 4);
        Backend.toast("设置管理员成功");
        assertEquals(1, who("13200000041").getIntValue("type"));
        assertEquals("Rex被设为管理员", lastNotice().getBody().getMessage());
        assertEquals("永久", lastNotice().getStringAttribute("Time"));

        row(list, R.id.name_item_groups, "Sam").findViewById(R.id.gag).performClick();
        // Muting offers the shorter terms; pick 1 is 1小时, which is copied into the notice's Time
        // attribute in the same way.
        setTime(screen, "Sam", "10分钟 1小时 12小时 1天 永久", 1);
        Backend.toast("禁言成功");
        assertEquals(1, who("13200000042").getIntValue("isGag"));
        assertEquals("Sam被禁言", lastNotice().getBody().getMessage());
        assertEquals("1小时", lastNotice().getStringAttribute("Time"));

        // Reopening the list loads it again, so the appointed member now sits among the managers
        // and the muted member's gag button shows the muted label.
        list = members();
        ListView admins = (ListView) list.getAdapter().getView(0, null, list).findViewById(R.id.adnminlist_mylv);
        row(admins, R.id.name_item_mylist, "Rex");
        assertEquals("已被禁言", text(row(list, R.id.name_item_groups, "Sam"), R.id.gag));
    }

    /** The search as the member list's search box opens it, once it holds the members. */
    private static SeacherGroupsActivity search(ListView members) {
        Activity screen = (Activity) members.getContext();
        screen.findViewById(R.id.filter_edit).performClick();
        SeacherGroupsActivity search = Backend.open(SeacherGroupsActivity.class, opens(screen, SeacherGroupsActivity.class));
        // Waiting for MemberSumList keeps filter checks from running before the search has members
        // to match.
        Backend.until(() -> search.MemberSumList != null);
        return search;
    }

    @Test
    public void searchFindsMembersByNameOrPinyin() throws Exception {
        member("13200000051", "王小明");
        member("13200000052", "Wendy");
        login("13200000052");
        SeacherGroupsActivity search = search(members());
        EditText filter = (EditText) search.findViewById(R.id.filter_edit1);
        ListView found = (ListView) search.findViewById(R.id.country_lvcountry1);
        // The checks follow setText with no wait, so they rely on filtering finishing within the
        // text change; the pinyin spelling matches only the Chinese name.
        filter.setText("xiaoming");
        assertEquals(1, found.getCount());
        row(found, R.id.name_item_groups1, "王小明");
        filter.setText("Wen");
        assertEquals(View.VISIBLE, row(found, R.id.name_item_groups1, "Wendy").findViewById(R.id.me_item_groups1).getVisibility());
        filter.setText("Adm");
        assertEquals(View.VISIBLE, row(found, R.id.name_item_groups1, "Admin").findViewById(R.id.job_item_groups1).getVisibility());
        filter.setText("无此人");
        assertEquals(0, found.getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.title_layout_no_friends1).getVisibility());
        filter.setText("Wen");
        assertEquals(View.GONE, search.findViewById(R.id.title_layout_no_friends1).getVisibility());
    }

    @Test
    public void onlyManagersMuteOrAppointAndMyRowStaysMineAfterwards() throws Exception {
        member("13200000061", "Tom");
        member("13200000062", "Uma");
        login("13200000061");
        send(group(), "Tom在");
        String uma = who("13200000062").getString("mId");
        // SetAdminActivity is opened directly, with the type and target mId set in
        // PublicStaticData, once to appoint and once to mute, so the server's refusal is what is
        // tested.
        for (String type : new String[]{"admin", "aga"}) {
            PublicStaticData.type = type;
            PublicStaticData.mid = uma;
            SetAdminActivity set = Backend.open(SetAdminActivity.class, new Intent().putExtra("nick", "Uma"));
            ((RadioButton) set.findViewById(R.id.radio1_setadmin)).setChecked(true);
            // Clearing toasts first keeps the second pass from matching the refusal toast left by
            // the first.
            ShadowToast.reset();
            set.findViewById(R.id.ok_setadmin).performClick();
            Backend.toast("只有管理员可以操作");
        }
        assertEquals("只有管理员可以操作", Backend.post("api/member/cancelGag", "sessionId", PublicStaticData.sessionId, "mId", uma)
                .getJSONObject("msg").getString("desc"));
        assertEquals(0, who("13200000062").getIntValue("type") + who("13200000062").getIntValue("isGag"));

        login(ADMIN);
        ListView list = members();
        SeacherGroupsActivity search = search(list);
        EditText filter = (EditText) search.findViewById(R.id.filter_edit1);
        ListView found = (ListView) search.findViewById(R.id.country_lvcountry1);
        filter.setText("Tom");
        row(found, R.id.name_item_groups1, "Tom").findViewById(R.id.setadmin1).performClick();
        setTime(search, "Tom", "1年 2年 3年 4年 永久", 0);
        Backend.toast("设置管理员成功");
        filter.setText("Admin");
        View me = row(found, R.id.name_item_groups1, "Admin");
        assertEquals(View.VISIBLE, me.findViewById(R.id.me_item_groups1).getVisibility());
        // Clicking one's own search row, and then the admin's entry in the manager list, must
        // start nothing from the search screen, the only screen checked.
        me.findViewById(R.id.mylayout1).performClick();
        ListView admins = (ListView) list.getAdapter().getView(0, null, list).findViewById(R.id.adnminlist_mylv);
        row(admins, R.id.name_item_mylist, "Admin").performClick();
        assertNull(shadowOf(search).getNextStartedActivity());
        HxActivity chat = group();
        // The appointed member is now a manager, and clicking its avatar opens the private chat at
        // once, with no dialog step as for plain members.
        message(chat, "Tom在", 0).performClick();
        assertEquals("13200000061", opens(chat, Hx1Activity.class).getStringExtra("userName"));

        login("13200000062");
        // For a plain member, the appoint button is absent from its own row, not just hidden.
        assertNull(row(members(), R.id.name_item_groups, "Uma").findViewById(R.id.setadmin));
    }
}
