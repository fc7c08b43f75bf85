/*
 * Robolectric tests for the "my posts" screens: my want-buys, my transfers, post details, my
 * part-time jobs and their messages. Each test first creates posts, jobs, praises and messages
 * through `Backend` helpers or direct API posts. It then opens the screen and waits for the list
 * to reach an expected size. After that it drives edit mode, selection, deletion, paging and
 * failed pulls, and checks the result against both the widgets and fresh server queries. `cells`
 * and `mark` read grid cells and their selection icons from adapter-built views, so checks see the
 * adapter's data rather than views already on screen.
 */
package com.belvoro.university.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoro.university.Backend;
import com.belvoro.university.R;
import com.belvoro.university.hx.PublicStaticData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPostsTest {

    /** The picture cells of all rows of my posts' list (after its header row). */
    private static List<View> cells(ListView list) {
        List<View> cells = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            GridView grid = (GridView) ((ViewGroup) list.getAdapter().getView(i, null, list)).getChildAt(1);
            for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                cells.add(grid.getAdapter().getView(j, null, grid));
            }
        }
        return cells;
    }

    private static int mark(View cell) {
        ImageView mark = (ImageView) cell.findViewById(R.id.my_need_gridview_item_danxuan);
        // Returns the resource the selection icon was made from, or 0 when the icon is hidden
        // (outside edit mode).
        return mark.getVisibility() == View.VISIBLE ? shadowOf(mark.getDrawable()).getCreatedFromResId() : 0;
    }

    @Test
    public void myWantBuysArePagedAndTheChosenOnesDeleted() throws Exception {
        // Another member's want-buy and my own transfer must both stay out of the list below.
        Backend.addPost(Backend.member("15000000001"), true, "");
        Backend.login("15000000002");
        String me = PublicStaticData.sessionId;
        Backend.addPost(me, false, "");
        // Thirteen want-buys with distinct picture URLs, one cell each.
        for (int i = 0; i < 13; i++) Backend.addPost(me, true, "http://127.0.0.1:9/p" + i);
        MyNeedActivity my = Backend.open(MyNeedActivity.class, new Intent().putExtra("isNeed", true));
        PullToRefreshListView pull = (PullToRefreshListView) my.findViewById(R.id.my_need_lv);
        ListView list = pull.getRefreshableView();
        // The first load shows 12 of the 13 cells; the 13th only arrives after paging.
        Backend.until(() -> cells(list).size() == 12);
        assertEquals("我的求购", Backend.text(my, R.id.my_need_tv_title));
        // The list is scrolled to its last row and the main looper run so that the drag below
        // pulls up to load more instead of refreshing.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        Backend.drag(pull, -250);
        Backend.until(() -> cells(list).size() == 13);

        // Entering edit mode shows an unselected mark on each cell.
        my.findViewById(R.id.my_need_tv_edit).performClick();
        assertEquals(R.mipmap.danxuan_nor, mark(cells(list).get(0)));
        // The select-all control toggles: the first tap selects every cell and relabels itself,
        // the second clears them again.
        my.findViewById(R.id.my_need_ll_checkall).performClick();
        assertEquals("全不选", Backend.text(my, R.id.tv_me_select_all));
        assertEquals(R.mipmap.danxuan_sel, mark(cells(list).get(12)));
        my.findViewById(R.id.my_need_ll_checkall).performClick();
        assertEquals("全选", Backend.text(my, R.id.tv_me_select_all));
        // Deleting with nothing selected only shows a toast.
        my.findViewById(R.id.my_need_tv_delete).performClick();
        Backend.toast("请选择要删除的宝贝");
        // Selects the first and last cells by tapping their pictures, then confirms the delete
        // dialog. 13 − 2 leaves 11 cells.
        cells(list).get(0).findViewById(R.id.my_need_gridview_item_pic).performClick();
        cells(list).get(12).findViewById(R.id.my_need_gridview_item_pic).performClick();
        assertEquals(R.mipmap.danxuan_sel, mark(cells(list).get(12)));
        my.findViewById(R.id.my_need_tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.abandon_publishi_dialog_confirm).performClick();
        Backend.toast("删除成功");
        Backend.until(() -> cells(list).size() == 11);

        // Keeps a cell built while still in edit mode. After edit mode is turned off, that cell is
        // passed back as the recycled view, and its mark must be hidden again.
        View shown = cells(list).get(0);
        my.findViewById(R.id.my_need_tv_edit).performClick();
        GridView row = (GridView) ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(1);
        assertEquals(0, mark(row.getAdapter().getView(0, shown, row)));
        // Outside edit mode, tapping a picture opens the details screen flagged as a want-buy.
        cells(list).get(0).findViewById(R.id.my_need_gridview_item_pic).performClick();
        Intent details = Backend.started(my);
        assertEquals(MyNeedDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getBooleanExtra("isBuy", false));
        // With `isNeed` false the same activity lists transfers, where only my one transfer shows.
        MyNeedActivity transfers = Backend.open(MyNeedActivity.class, new Intent().putExtra("isNeed", false));
        ListView tl = ((PullToRefreshListView) transfers.findViewById(R.id.my_need_lv)).getRefreshableView();
        Backend.until(() -> cells(tl).size() == 1);
        assertEquals("我的转让", Backend.text(transfers, R.id.my_need_tv_title));
    }

    @Test
    public void myWantBuysAfterAReturnAndAFailedPull() throws Exception {
        Backend.login("15000000051");
        Backend.addPost(PublicStaticData.sessionId, true, "http://127.0.0.1:9/c");
        ActivityController<MyNeedActivity> c = Robolectric.buildActivity(MyNeedActivity.class,
                new Intent().putExtra("isNeed", true)).setup();
        PullToRefreshListView pull = (PullToRefreshListView) c.get().findViewById(R.id.my_need_lv);
        ListView list = pull.getRefreshableView();
        Backend.until(() -> cells(list).size() == 1);
        // Pausing and resuming, then a forced layout at 480×800, must still leave one cell, with
        // no duplicate from a reload.
        c.pause().resume();
        list.requestLayout();
        list.layout(0, 0, 480, 800);
        Backend.until(() -> cells(list).size() == 1);
        Backend.afterBackgroundTasks(); // the loads' FinishRefresh ends
        // Positive distance pulls down to refresh while the endpoint fails. The server error text
        // must surface as a toast.
        Backend.dragFailing(pull, 250, "api/wantBuy/myWantBuyInfo");
        Backend.toast("HTTP 500 Internal Server Error");
    }

    @Test
    public void myPostsDetailsPraiseAndMessageDelete() throws Exception {
        String other = Backend.member("15000000011");
        Backend.login("15000000012");
        // A transfer with two pictures, given as a comma-separated URL list.
        String id = Backend.addPost(PublicStaticData.sessionId, false, "http://127.0.0.1:9/a,http://127.0.0.1:9/b");
        // The other member praises and leaves two messages, so the screen starts with one praise
        // avatar and a count of 2.
        Backend.post("api/transfer/praise", "sessionId", other, "transferId", id, "isPraise", "false");
        for (String m : new String[]{"还在吗", "便宜点"}) {
            Backend.post("api/transfer/addMessage", "sessionId", other, "transferId", id, "replayId", "", "content", m);
        }
        MyNeedDetailsActivity d = Backend.open(MyNeedDetailsActivity.class,
                new Intent().putExtra("id", id).putExtra("isBuy", false));
        Backend.until(() -> Backend.text(d, R.id.my_transfer_detail_tv_name_1).length() > 0);
        assertEquals("user0012", Backend.text(d, R.id.my_transfer_detail_tv_name_1));
        assertEquals("我的转让", Backend.text(d, R.id.base_title_name));
        assertEquals("￥25", Backend.text(d, R.id.tv_transfer_details_money_1));
        assertEquals("九成新的书", Backend.text(d, R.id.my_transfer_detail_title_1));
        assertEquals("数码产品", Backend.text(d, R.id.tv_my_transfer_detail_update_1));
        assertEquals("2", Backend.text(d, R.id.my_transfer_detail_comment_count_1));
        assertEquals(2, ((LinearLayout) d.findViewById(R.id.ll_transfer_details_iv_1)).getChildCount());
        LinearLayout avatars = (LinearLayout) d.findViewById(R.id.ll_transfer_details_praise_pic_1);
        assertEquals(1, avatars.getChildCount());
        ImageView praise = (ImageView) d.findViewById(R.id.iv_my_transfer_detail_praise_1);
        // Each tap toggles my own praise: the first raises the count to 2, the second lowers it to
        // 1. The icon and the number of avatars follow the count.
        for (String count : new String[]{"2", "1"}) {
            praise.performClick();
            Backend.until(() -> Backend.text(d, R.id.tv_my_transfer_detail_praise_count_1).equals(count));
            assertEquals(count.equals("2") ? R.mipmap.zaned_big : R.mipmap.dianzan_da,
                    shadowOf(praise.getDrawable()).getCreatedFromResId());
            assertEquals(Integer.parseInt(count), avatars.getChildCount());
        }
        d.findViewById(R.id.iv_transfer_details_praise_toright_1).performClick();
        Intent praisers = Backend.started(d);
        assertEquals(PraiseListActivity.class.getName(), praisers.getComponent().getClassName());
        // The praise list receives the post id as an int extra, though it is created here as a
        // string.
        assertEquals(Integer.parseInt(id), praisers.getIntExtra("id", 0));

        assertEquals("留言(2）", Backend.text(d, R.id.tv_me_msg_size));
        ListView msgs = (ListView) d.findViewById(R.id.lvsv_transfer_details_1);
        // Row 0 holds the newest message, the second one posted.
        View row = msgs.getAdapter().getView(0, null, msgs);
        assertEquals("便宜点", Backend.text(row, R.id.tv_me_transfer_buy_context));
        row.findViewById(R.id.tv_me_transfer_buy_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.toast("删除成功");
        assertEquals("留言（1）", Backend.text(d, R.id.tv_me_msg_size));
        // Deleting a message with the dialog's positive button decrements the label, and the
        // details screen then finishes.
        assertTrue(d.isFinishing());
        // Only the older message remains on the server.
        assertEquals("还在吗", Backend.post("api/transfer/transferMessage", "sessionId", other, "id", id, "page", "1")
                .getJSONObject("data").getJSONArray("messages").getJSONObject(0).getString("content"));
        // The detail endpoint is overridden while a new details screen loads. The test waits until
        // the loading dialog has closed, and only then runs the `Runnable` that `Backend.answer`
        // returned.
        Runnable back = Backend.answer("api/transfer/myTransferDetail", Backend.BROKEN);
        Backend.open(MyNeedDetailsActivity.class, new Intent().putExtra("id", id).putExtra("isBuy", false));
        Backend.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        back.run();
    }

    @Test
    public void myRecruitmentSelectsAndDeletesAndOpensDetails() throws Exception {
        // Another member's job must not appear in my list.
        Backend.job(Backend.member("15000000021"), "1", "OtherAddr");
        Backend.login("15000000022");
        String me = PublicStaticData.sessionId;
        int first = Backend.job(me, "1", "Addr1");
        Backend.job(me, "1", "Addr2");
        RecruitInfoActivity r = Backend.open(RecruitInfoActivity.class, null);
        ListView list = (ListView) r.findViewById(R.id.lv_recruit_info);
        assertEquals("东湖大学", Backend.text(r, R.id.base_title_name));
        // The list shows my two jobs, with position 1 being `Addr1`, the first created. Tapping it
        // opens its details with that job's id.
        Backend.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("Addr1", Backend.text(list.getAdapter().getView(1, null, list), R.id.tv_type_details));
        list.performItemClick(null, 1, 1);
        assertEquals(first, Backend.started(r).getIntExtra("id", 0));

        r.findViewById(R.id.base_title_edit).performClick();
        // Edit mode shows each row's selection ball.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_part_job_ball).getVisibility());
        r.findViewById(R.id.tv_recruit_delete).performClick();
        Backend.toast("请选择要删除的兼职");
        r.findViewById(R.id.ll_recruit_select_all).performClick();
        assertEquals("全不选", Backend.text(r, R.id.tv_recruit_all));
        r.findViewById(R.id.ll_recruit_select_all).performClick();
        assertEquals("全选", Backend.text(r, R.id.tv_recruit_all));
        // In edit mode an item click selects the row instead of opening details. Only `Addr1` is
        // deleted, which leaves `Addr2` both on screen and on the server.
        list.performItemClick(null, 1, 1);
        r.findViewById(R.id.tv_recruit_delete).performClick();
        Backend.toast("删除成功");
        Backend.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("Addr2", Backend.post("api/partJob/partJobList", "sessionId", me, "ptId", "", "flag", "1")
                .getJSONObject("data").getJSONArray("partJobList").getJSONObject(0).getString("address"));
    }

    @Test
    public void myJobsDetailsShowMessagesAndDeleteOne() throws Exception {
        String other = Backend.member("15000000031");
        Backend.login("15000000032");
        String me = PublicStaticData.sessionId;
        int id = Backend.job(me, "1", "DetailAddr");
        Backend.post("api/partJob/insertPartJobMessage", "sessionId", other, "pId", id + "", "mId", "", "content", "hi");
        Backend.post("api/partJob/insertPartJobMessage", "sessionId", me, "pId", id + "", "mId",
                Backend.SERVER.store().account("15000000031").mId + "", "content", "ok");
        MyPartTimeDetailsActivity d = Backend.open(MyPartTimeDetailsActivity.class, new Intent().putExtra("id", id));
        Backend.until(() -> "留言（2）".equals(Backend.text(d, R.id.part_time_leave_msg_count)));
        assertEquals("DetailAddr", Backend.text(d, R.id.tv_part_time_details_address));
        assertEquals("100元/天", Backend.text(d, R.id.tv_part_time_details_salary));
        ListView msgs = (ListView) d.findViewById(R.id.lvsv_part_time);
        // Row 0 is the reply, shown with the replied-to member's name as a prefix.
        assertEquals("回复@user0031:ok", Backend.text(msgs.getAdapter().getView(0, null, msgs), R.id.tv_my_partime_detail_item_context));
        // Deletes row 1, the other member's message, so only my reply remains on the screen and on
        // the server.
        msgs.getAdapter().getView(1, null, msgs).findViewById(R.id.my_partime_detail_item_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.toast("删除成功");
        assertEquals("留言（1）", Backend.text(d, R.id.part_time_leave_msg_count));
        assertEquals(1, msgs.getAdapter().getCount());
        assertEquals("ok", Backend.post("api/partJob/partJobMessage", "sessionId", me, "pId", id + "", "page", "1")
                .getJSONObject("data").getJSONArray("partJobMessage").getJSONObject(0).getString("content"));
    }

    @Test
    public void myJobsDetailsPageOnAfterAFailedPull() throws Exception {
        Backend.login("15000000033");
        int id = Backend.job(PublicStaticData.sessionId, "1", "PagedAddr");
        // Eleven messages, while the first load shows 10.
        for (int i = 0; i < 11; i++) {
            Backend.post("api/partJob/insertPartJobMessage", "sessionId", PublicStaticData.sessionId,
                    "pId", id + "", "mId", "", "content", "m" + i);
        }
        MyPartTimeDetailsActivity d = Backend.open(MyPartTimeDetailsActivity.class, new Intent().putExtra("id", id));
        ListView msgs = (ListView) d.findViewById(R.id.lvsv_part_time);
        Backend.until(() -> msgs.getAdapter() != null && msgs.getAdapter().getCount() == 10);
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) d.findViewById(R.id.sv_part_time_details);
        // Scrolls the inner view to its bottom so a negative drag pulls up for the next page. A
        // failed pull must leave paging working, so the next pull brings the 11th message.
        pull.getRefreshableView().scrollTo(0, 100000);
        Backend.dragFailing(pull, -300, "api/partJob/partJobMessage");
        Backend.drag(pull, -300);
        Backend.until(() -> msgs.getAdapter().getCount() == 11);
    }

    @Test
    public void myTransferListsMyTransfers() throws Exception {
        // Another member's transfer and my own want-buy must both be left out, which leaves my two
        // transfers.
        Backend.addPost(Backend.member("15000000041"), false, "");
        Backend.login("15000000042");
        Backend.addPost(PublicStaticData.sessionId, true, "");
        Backend.addPost(PublicStaticData.sessionId, false, "");
        Backend.addPost(PublicStaticData.sessionId, false, "");
        MyTransferActivity my = Backend.open(MyTransferActivity.class, null);
        PullToRefreshListView pull = (PullToRefreshListView) my.findViewById(R.id.my_transfer_lv);
        ListView list = pull.getRefreshableView();
        Backend.until(() -> cells(list).size() == 2);
        // Refresh must be over before dragging, or the pulls below would not start a new request.
        Backend.afterBackgroundTasks(); // the first load ends its refresh half a second after it
        // A failed refresh followed by a good one must still show exactly 2 cells; the good one
        // does not append duplicates.
        Backend.dragFailing(pull, 300, "api/transfer/myTransferInfo");
        Backend.drag(pull, 300);
        Backend.until(() -> cells(list).size() == 2);
        // The edit control toggles: it shows the select-all bar and unselected marks, and a second
        // tap hides the marks again.
        my.findViewById(R.id.my_transfer_tv_edit).performClick();
        assertEquals(View.VISIBLE, my.findViewById(R.id.my_transfer_rl_checkall).getVisibility());
        assertEquals(R.mipmap.danxuan_nor, mark(cells(list).get(1)));
        my.findViewById(R.id.my_transfer_tv_edit).performClick();
        assertEquals(0, mark(cells(list).get(1)));
    }
}
