/*
 * Drives the part-time job screens end to end under Robolectric against the Backend test server:
 * the home tab's job list and its type filter, the job details page with messages, replies and
 * paging, the publish form with its field checks, and the user's own job list. Each test logs in,
 * seeds jobs or messages through Backend calls, then opens activities and waits on visible text or
 * adapter counts with Backend.until. Results between activities are handed over by hand with
 * receiveResult, and group notices are checked on the last chat message. The private helpers at
 * the end locate rows, pick types and assert notices.
 */
package com.belvoro.university.activity;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoro.university.Backend;
import com.belvoro.university.R;
import com.belvoro.university.hx.PublicStaticData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PartTimeTest {

    /** The user works the screens by touch, as on a phone (no list keeps a selected row). */
    @Before
    public void setUp() {
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
    }

    @Test
    public void tabListsJobsFiltersByTypeAndOpensDetails() throws Exception {
        Backend.login("13900000001");
        Backend.job(PublicStaticData.sessionId, "1", "TabTutor");
        int promo = Backend.job(PublicStaticData.sessionId, "2", "TabPromo");
        Backend.job(Backend.memberElsewhere("15300000002"), "2", "TabElsewhere");
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        home.findViewById(R.id.tv_home_part_time).performClick();
        Backend.until(() -> home.findViewById(R.id.lv_part_time_category) != null);
        View pull = home.findViewById(R.id.lv_part_time_category);
        ListView list = ((PullToRefreshBase<ListView>) pull).getRefreshableView();
        TextView type = (TextView) home.findViewById(R.id.typetext_part_time_category);
        Backend.until(() -> row(list, "TabTutor") > 0 && row(list, "TabPromo") > 0);
        assertTrue(row(list, "TabElsewhere") < 0);
        long settled = System.currentTimeMillis() + 1000; // the tab loads both when created and when resumed
        Backend.until(() -> System.currentTimeMillis() > settled);
        pickCategory(home, 1);
        assertEquals("促销", type.getText().toString());
        Backend.until(() -> row(list, "TabTutor") < 0 && row(list, "TabPromo") > 0);
        c.pause().resume(); // back from a job's details: all types again
        Backend.until(() -> row(list, "TabTutor") > 0);
        assertEquals("类型", type.getText().toString());
        pickCategory(home, 1);
        Backend.until(() -> row(list, "TabTutor") < 0);
        // A pull-down refresh also clears the type filter, so the tutor job returns and the label
        // goes back to its default text.
        Backend.drag(pull, 300);
        Backend.until(() -> row(list, "TabTutor") > 0);
        assertEquals("类型", type.getText().toString());
        list.performItemClick(null, row(list, "TabPromo"), 0);
        Intent details = Backend.started(home);
        assertEquals(PartTimeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(promo, details.getIntExtra("id", 0));
    }

    @Test
    public void detailsShowTheJobTakeMessagesRepliesAndPages() throws Exception {
        Backend.login("13900000002");
        int id = Backend.job(PublicStaticData.sessionId, "1", "DetailsAddr");
        // Eleven messages are one more than the first page holds, so the header count (11) and the
        // list size (10) differ and paging can be tested later.
        for (int i = 0; i < 11; i++) {
            Backend.post("api/partJob/insertPartJobMessage", "sessionId", PublicStaticData.sessionId,
                    "pId", id + "", "mId", "", "content", "m" + i);
        }
        // Logging in as a second user makes the later reply name the first user ("user0002") as
        // the one replied to.
        Backend.login("13900000003");
        PartTimeDetailsActivity d = Backend.open(PartTimeDetailsActivity.class,
                new Intent().putExtra("id", id));
        TextView count = (TextView) d.findViewById(R.id.part_time_leave_msg_count);
        Backend.until(() -> "留言（11）".equals(count.getText().toString()));
        int[] ids = {R.id.tv_part_time_details_category, R.id.tv_part_time_details_num,
                R.id.tv_part_time_details_salary, R.id.tv_part_time_details_time, R.id.tv_part_time_details_address,
                R.id.tv_part_time_details_describe, R.id.tv_part_time_details_name, R.id.tv_part_time_details_tel};
        String[] shown = {"家教", "3", "100元/天", "周末", "DetailsAddr", "Intro", "Li", "13912345678"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], ((TextView) d.findViewById(ids[i])).getText().toString());
        }
        ListView msgs = (ListView) d.findViewById(R.id.lvsv_part_time);
        assertEquals(10, msgs.getAdapter().getCount());

        // Publishing with an empty message box must only raise a toast; the count stays at 11
        // until text is entered.
        d.findViewById(R.id.tv_part_time_details_leave_msg_publish).performClick();
        Backend.toast("请输入留言内容");
        ((EditText) d.findViewById(R.id.et_part_time_leave_msg)).setText("hello");
        d.findViewById(R.id.tv_part_time_details_leave_msg_publish).performClick();
        Backend.until(() -> "留言（12）".equals(count.getText().toString()));
        assertNotice("评论兼职《家教》", "hello");

        View leave = d.findViewById(R.id.ll_part_time_details_leave_msg_edit);
        View reply = d.findViewById(R.id.ll_part_time_details_reply);
        // Pressing reply on a message swaps the leave-message bar for the reply bar, and the back
        // key first undoes that swap without finishing the screen.
        replyTo(msgs, "m10");
        assertEquals(View.VISIBLE, reply.getVisibility());
        assertEquals(View.GONE, leave.getVisibility());
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, reply.getVisibility());
        assertEquals(View.VISIBLE, leave.getVisibility());
        assertFalse(d.isFinishing());

        replyTo(msgs, "m10");
        ((EditText) d.findViewById(R.id.et_part_time_details_reply)).setText("thanks");
        d.findViewById(R.id.tv_part_time_details_reply).performClick();
        Backend.until(() -> "留言（13）".equals(count.getText().toString()));
        assertNotice("回复兼职《家教》", "thanks");
        // After the new message and the reply the total is 13, and the reply is the newest first
        // row, its text prefixed with the replied author's name.
        View first = msgs.getAdapter().getView(0, null, msgs);
        assertEquals("user0003", Backend.text(first, R.id.tv_transfer_details_leave_msg_name));
        assertEquals("回复@user0002:thanks", Backend.text(first, R.id.tv_transfer_details_leave_msg_context));

        View scroll = ((PullToRefreshBase<?>) d.findViewById(R.id.sv_part_time_details)).getRefreshableView();
        // Scrolling to the bottom first makes the upward drag a load-more pull rather than a
        // refresh.
        scroll.scrollTo(0, 100000);
        // The first page load is made to fail; the following successful drag must still bring the
        // list to exactly 13 (10 plus the remaining 3), with no page lost or doubled.
        Backend.dragFailing(d.findViewById(R.id.sv_part_time_details), -300, "api/partJob/partJobMessage");
        Backend.drag(d.findViewById(R.id.sv_part_time_details), -300);
        Backend.until(() -> msgs.getAdapter().getCount() == 13);
        // With no reply bar open, the back key now finishes the activity.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(d.isFinishing());
    }

    @Test
    public void replyLeftByTheTitleBarsBackDoesNotCarryToTheNextJob() throws Exception {
        Backend.login("15200000001");
        int first = Backend.job(PublicStaticData.sessionId, "1", "ReplyFirst");
        int second = Backend.job(PublicStaticData.sessionId, "1", "ReplySecond");
        Backend.post("api/partJob/insertPartJobMessage", "sessionId", PublicStaticData.sessionId,
                "pId", first + "", "mId", "", "content", "q1");
        Backend.login("15200000002");
        PartTimeDetailsActivity d = Backend.open(PartTimeDetailsActivity.class, new Intent().putExtra("id", first));
        ListView msgs = (ListView) d.findViewById(R.id.lvsv_part_time);
        Backend.until(() -> msgs.getAdapter().getCount() == 1);
        replyTo(msgs, "q1");
        // The reply bar is left open and the title bar's back button is used instead of the back
        // key, so the reply state is never cleared by the key handler.
        d.findViewById(R.id.base_title_back).performClick();
        assertTrue(d.isFinishing());
        PartTimeDetailsActivity d2 = Backend.open(PartTimeDetailsActivity.class, new Intent().putExtra("id", second));
        TextView count = (TextView) d2.findViewById(R.id.part_time_leave_msg_count);
        Backend.until(() -> "留言（0）".equals(count.getText().toString()));
        ((EditText) d2.findViewById(R.id.et_part_time_leave_msg)).setText("plain");
        // On the second job a plain publish must go out as a new message, moving the count from 0
        // to 1, not as a reply to the first job's message.
        d2.findViewById(R.id.tv_part_time_details_leave_msg_publish).performClick();
        Backend.until(() -> "留言（1）".equals(count.getText().toString()));
    }

    @Test
    public void publishFromHomeStoresTheJobNotifiesTheGroupAndListsIt() throws Exception {
        Backend.login("13900000004");
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        home.findViewById(R.id.tv_home_publish).performClick();
        // Item 0 of the publish choice dialog starts the part-time publish screen; its intent is
        // kept so the result can be delivered back to home later.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent start = Backend.started(home);
        c.pause().stop();
        PublishPartimeJobActivity p = Backend.open(PublishPartimeJobActivity.class, start);
        pickType(p, 2);
        assertEquals("服务员", Backend.text(p, R.id.publish_partime_job_tv_type));
        p.findViewById(R.id.publish_partime_job_rl_type).performClick();
        // Reopening the type list after picking position 2 must show that row marked with the
        // selected mipmap.
        PartTimeTypeActivity again = Backend.open(PartTimeTypeActivity.class, Backend.started(p));
        ListView types = (ListView) again.findViewById(R.id.part_time_type_lv);
        Backend.until(() -> types.getAdapter().getCount() > 2);
        ImageView mark = (ImageView) types.getAdapter().getView(2, null, types).findViewById(R.id.iv_part_time_type_item);
        assertEquals(R.mipmap.danxuan_sel, shadowOf(mark.getDrawable()).getCreatedFromResId());

        fill(p, "Wang", "13911112222", "80元/天", "2", "周六", "PublishAddr", "Serve tea");
        p.findViewById(R.id.publish_partime_job_btn).performClick();
        Backend.toast("发布成功");
        assertTrue(p.isFinishing());
        assertNotice("发布兼职《服务员》", "Serve tea");
        // Home is restarted, given the publish screen's result, then resumed, the order in which
        // Android delivers a result before onResume, so the new job appears after the reload.
        c.restart();
        shadowOf(home).receiveResult(start, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        c.resume();
        ListView list = ((PullToRefreshBase<ListView>) home.findViewById(R.id.lv_part_time_category)).getRefreshableView();
        Backend.until(() -> row(list, "PublishAddr") > 0);
    }

    @Test
    public void publishChecksEachFieldInTheScreensOrder() throws Exception {
        Backend.login("13900000005");
        PublishPartimeJobActivity p = Backend.open(PublishPartimeJobActivity.class, null);
        String[] values = {"张3", "张三", "13911112222", "80元/天", "2", "周六", "CheckAddr"};
        String[] refusals = {"请选择兼职类型", "请填写联系人姓名", "姓名只能是英文或汉字", "请填写正确的联系人电话",
                "请填写工资", "请填写人数", "请填写时间", "请填写地址", "请填写用人单位描述"};
        int[] fields = {R.id.publish_partime_job_et_contact, R.id.publish_partime_job_et_contact,
                R.id.publish_partime_job_et_phone, R.id.publish_partime_job_et_salary,
                R.id.publish_partime_job_et_number, R.id.publish_partime_job_et_time, R.id.publish_partime_job_et_address};
        // The loop adds one valid field per pass. At i = 0 no type is picked; at i = 1 a type is
        // picked but the contact is empty; at i = 2 the contact "张3" is refused for its digit; at
        // i = 3 it becomes "张三" and the phone is refused as empty; and so on until i = 8, where
        // only the description is missing.
        for (int i = 0; i < refusals.length; i++) {
            if (i == 1) pickType(p, 0);
            if (i >= 2) ((EditText) p.findViewById(fields[i - 2])).setText(values[i - 2]);
            p.findViewById(R.id.publish_partime_job_btn).performClick();
            Backend.toast(refusals[i]);
        }
        EditText describe = (EditText) p.findViewById(R.id.publish_partime_job_et_desctibe);
        // One hundred 'a' characters fill the description to its limit, and the next insert must
        // be refused with a toast, leaving length and counter at 100.
        describe.setText(new String(new char[100]).replace('\0', 'a'));
        assertEquals("100/100", Backend.text(p, R.id.publish_partime_job_tv_count));
        describe.setSelection(100);
        describe.getText().insert(100, "b");
        Backend.toast("最多输入100个字!");
        assertEquals(100, describe.length());
        assertEquals("100/100", Backend.text(p, R.id.publish_partime_job_tv_count));
        // The server's job list for this session is still empty, so none of the refused attempts
        // stored a job.
        assertEquals(0, Backend.post("api/partJob/partJobList", "sessionId", PublicStaticData.sessionId,
                "ptId", "", "flag", "1").getJSONObject("data").getJSONArray("partJobList").size());

        // The back button asks for confirmation: cancel keeps the form open, and confirm finishes
        // it.
        p.findViewById(R.id.publish_partime_job_iv_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.abandon_publishi_dialog_cancel).performClick();
        assertFalse(p.isFinishing());
        p.findViewById(R.id.publish_partime_job_iv_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.abandon_publishi_dialog_confirm).performClick();
        assertTrue(p.isFinishing());
    }

    @Test
    public void myPartTimeListsOnlyMyJobsFiltersAndOpensDetails() throws Exception {
        Backend.login("13900000006");
        Backend.job(PublicStaticData.sessionId, "2", "MyOther");
        Backend.login("13900000007");
        Backend.job(PublicStaticData.sessionId, "1", "MyTutor");
        int promo = Backend.job(PublicStaticData.sessionId, "2", "MyPromo");
        MyPartTimeActivity my = Backend.open(MyPartTimeActivity.class, null);
        ListView list = (ListView) my.findViewById(R.id.lv_part_time_category);
        // Only the two jobs of the second account may appear; the job from the first account must
        // not.
        Backend.until(() -> list.getAdapter().getCount() == 2 && row(list, "MyTutor") >= 0 && row(list, "MyPromo") >= 0);
        pickCategory(my, 1);
        Backend.until(() -> list.getAdapter().getCount() == 1 && row(list, "MyPromo") == 0);
        list.performItemClick(null, 0, 0);
        Intent details = Backend.started(my);
        assertEquals(PartTimeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(promo, details.getIntExtra("id", 0));
    }

    @Test
    public void anUnknownSessionNeitherBlocksMyJobsNorBreaksTheTab() throws Exception {
        Backend.login("13900000008");
        HomeActivity home = Backend.open(HomeActivity.class, null);
        // Overwriting the stored session id after login makes the following requests use a session
        // the server does not know.
        Lib_StaticClass.preferences.edit().putString("sessionId", "ended").commit();
        home.findViewById(R.id.tv_home_part_time).performClick();
        Backend.open(MyPartTimeActivity.class, null);
        // The loading dialog must still be dismissed even though the request's session is unknown.
        Backend.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The wait keeps the test alive while the late answers are handled, so any failure in
        // handling them shows up here.
        long settled = System.currentTimeMillis() + 1000; // the type lists' answers arrive too
        Backend.until(() -> System.currentTimeMillis() > settled);
    }

    /** The list position of the job row showing this address, or -1. */
    private static int row(ListView list, String address) {
        // Each row is built fresh with a null convert view; the first match wins, and a null
        // adapter counts as no rows.
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            TextView t = (TextView) a.getView(i, null, list).findViewById(R.id.tv_part_time_item_address);
            if (t != null && address.equals(t.getText().toString())) return i;
        }
        return -1;
    }

    /** Opens the type bar's popup and picks the type at position. */
    private static void pickCategory(Activity a, int position) {
        a.findViewById(R.id.ll_part_time_category).performClick();
        // The type choices live in the application's latest popup window, not in the activity's
        // own views.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView types = (ListView) content.findViewById(R.id.lv_part_time_category_);
        // The popup's adapter is filled by a request, so the pick waits until it exists.
        Backend.until(() -> types.getAdapter() != null);
        types.performItemClick(null, position, 0);
    }

    /** Opens the type list from the publish screen, picks position and hands the pick back. */
    private static void pickType(PublishPartimeJobActivity p, int position) {
        p.findViewById(R.id.publish_partime_job_rl_type).performClick();
        Intent start = Backend.started(p);
        PartTimeTypeActivity t = Backend.open(PartTimeTypeActivity.class, start);
        ListView types = (ListView) t.findViewById(R.id.part_time_type_lv);
        // The wait needs more rows than position, so the row to be clicked exists before it is
        // clicked.
        Backend.until(() -> types.getAdapter().getCount() > position);
        types.performItemClick(null, position, 0);
        assertTrue(t.isFinishing());
        // Robolectric does not deliver results between activities by itself, so the type screen's
        // result code and intent are passed to the publish screen here.
        shadowOf(p).receiveResult(start, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
    }

    /**
     * Sets the seven publish fields in screen order from contact to description; values must hold
     * at least seven strings in that same order.
     */
    private static void fill(Activity a, String... values) {
        int[] ids = {R.id.publish_partime_job_et_contact, R.id.publish_partime_job_et_phone,
                R.id.publish_partime_job_et_salary, R.id.publish_partime_job_et_number, R.id.publish_partime_job_et_time,
                R.id.publish_partime_job_et_address, R.id.publish_partime_job_et_desctibe};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(values[i]);
        }
    }

    /** Presses the reply button of the message with this text. */
    private static void replyTo(ListView msgs, String content) {
        // Only the first message whose text matches is used; if none matches, an AssertionError
        // names the missing text.
        for (int i = 0; i < msgs.getAdapter().getCount(); i++) {
            View row = msgs.getAdapter().getView(i, null, msgs);
            if (content.equals(Backend.text(row, R.id.tv_transfer_details_leave_msg_context))) {
                row.findViewById(R.id.tv_transfer_details_leave_msg_reply).performClick();
                return;
            }
        }
        throw new AssertionError("no message " + content);
    }

    /** The group's last chat message is the notice with this title and detail. */
    private static void assertNotice(String title, String detail) throws Exception {
        // The notice is read from the last message of the group conversation
        // PublicStaticData.groupid, and its detail is checked through the string attribute
        // EXT_DETAIL.
        EMMessage m = EMClient.getInstance().chatManager()
                .getConversation(PublicStaticData.groupid, EMConversation.EMConversationType.GroupChat).getLastMessage();
        assertEquals(title, m.getBody().getMessage());
        assertEquals(detail, m.getStringAttribute("EXT_DETAIL"));
        assertEquals(EMMessage.ChatType.GroupChat, m.getChatType());
    }
}
