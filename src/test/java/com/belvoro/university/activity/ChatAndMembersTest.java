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
        Backend.register(mobile, "abc123");
        String s = Backend.post("api/login/login", "accountNo", mobile, "password", "abc123")
                .getJSONObject("data").getString("sessionId");
        Backend.post("api/member/updateSchool", "sessionId", s, "sId", "5");
        Backend.post("api/member/updateUserName", "sessionId", s, "userName", name);
    }

    @Before
    public void admin() throws Exception {
        member(ADMIN, "Admin");
    }

    /** Logs in through the app; the messages tab names the school's group as the one chatted in. */
    private static void login(String mobile) throws Exception {
        Backend.login(mobile);
        PublicStaticData.tochatGroup = PublicStaticData.groupid;
    }

    /** isManager's answer about the member, asked as the logged-in member. */
    private static JSONObject who(String mobile) throws Exception {
        return Backend.post("api/member/isManager", "sessionId", PublicStaticData.sessionId, "mobile", mobile)
                .getJSONObject("data");
    }

    private static HxActivity group() {
        return Backend.open(HxActivity.class, new Intent().putExtra("userType", 2).putExtra("userName", PublicStaticData.groupid));
    }

    private static EaseChatFragment chat(FragmentActivity a) {
        return (EaseChatFragment) a.getSupportFragmentManager().findFragmentById(
                a instanceof HxActivity ? R.id.fragmentview_layout : R.id.fragmentview1_layout);
    }

    /** The chat's title bar: back image, title, right image. */
    private static ViewGroup bar(FragmentActivity a) {
        return (ViewGroup) ((ViewGroup) chat(a).getMessageList().getParent()).getChildAt(0);
    }

    private static void send(FragmentActivity a, String text) {
        chat(a).getInputMenu().getPrimaryMenu().getEditText().setText(text);
        chat(a).getInputMenu().getPrimaryMenu().getSendButton().performClick();
    }

    /** The avatar (part 0) or the bubble (part 1) of the last message with this text. */
    private static View message(FragmentActivity a, String text, int part) {
        EaseChatMessageList list = chat(a).getMessageList();
        for (int i = list.getCount() - 1; i >= 0; i--) {
            if (((EMMessage) list.getAdapter().getItem(i)).getBody().getMessage().equals(text)) {
                ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
                View v = row.getChildAt(row.getChildAt(0) instanceof ImageView == (part == 0) ? 0 : 1);
                return part == 0 ? v : ((ViewGroup) v).getChildAt(1);
            }
        }
        throw new AssertionError("no message " + text);
    }

    private static Intent opens(Activity from, Class<?> cls) {
        Intent intent = Backend.started(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Dialog dialogAfter(View click) {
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
        long settled = System.currentTimeMillis() + 500;
        Backend.until(() -> list.getCount() > 1 && System.currentTimeMillis() > settled);
        return list;
    }

    /** The member list's or the search's row showing this name. */
    private static View row(ListView list, int nameId, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (v.findViewById(nameId) != null && text(v, nameId).equals(name)) {
                return v;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Opens SetAdminActivity as the list started it, checks its choices, picks one and confirms. */
    private static void setTime(Activity from, String nick, String choices, int pick) {
        Intent intent = opens(from, SetAdminActivity.class);
        assertEquals(nick, intent.getStringExtra("nick"));
        SetAdminActivity set = Backend.open(SetAdminActivity.class, intent);
        int[] ids = {R.id.radio1_setadmin, R.id.radio2_setadmin, R.id.radio3_setadmin, R.id.radio4_setadmin, R.id.radio5_setadmin};
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            shown.append(text(set.getWindow().getDecorView(), id)).append(' ');
        }
        assertEquals(choices, shown.toString().trim());
        ((RadioButton) set.findViewById(ids[pick])).setChecked(true);
        set.findViewById(R.id.ok_setadmin).performClick();
    }

    @Test
    public void privateChatShowsWhatIsSentAndTheOtherSeesItAtItsNextLogin() throws Exception {
        Backend.login("13200000010");
        Hx1Activity chat = Backend.open(Hx1Activity.class, new Intent().putExtra("userType", 1).putExtra("userName", "13200000011"));
        ViewGroup bar = bar(chat);
        assertEquals("13200000011", ((TextView) bar.getChildAt(1)).getText().toString());
        send(chat, "在吗");
        message(chat, "在吗", 1);
        bar.getChildAt(0).performClick();
        assertTrue(chat.isFinishing());

        Backend.login("13200000011");
        EMConversation tab = EMClient.getInstance().chatManager().getAllConversations().get("13200000010");
        assertEquals(1, tab.getUnreadMsgCount());
        assertEquals("在吗", tab.getLastMessage().getBody().getMessage());
        chat = Backend.open(Hx1Activity.class, new Intent().putExtra("userType", 1).putExtra("userName", "13200000010"));
        message(chat, "在吗", 1);
    }
}
