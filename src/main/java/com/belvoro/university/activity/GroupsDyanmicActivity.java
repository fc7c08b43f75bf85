/*
 * Loads the chat room's members for the current session and lists them sorted by pinyin, with an
 * A–Z side bar and a header that is pushed up at section boundaries. initData posts the sessionId
 * to the member endpoint. Its callback splits member groups into admin and regular lists and
 * converts them with filledData and setadminlist. setadminlist then calls paixu, which sorts the
 * regular list, builds the adapter and attaches the scroll and search listeners. initData runs
 * from both onCreate and onResume, and each successful reply clears and refills the shared lists.
 * The SectionIndexer methods map list positions to sort-letter chars and back by scanning
 * SourceDateList.
 */
package com.belvoro.university.activity;

import com.belvoro.university.tools.Url;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.roamer.slidelistview.SlideListView;
import com.belvoro.university.R;
import com.belvoro.university.bean.GetGroupDynamic;
import com.belvoro.university.bean.myList;
import com.belvoro.university.groupTools.CharacterParser;
import com.belvoro.university.groupTools.ClearEditText;
import com.belvoro.university.groupTools.GroupMemberBean;
import com.belvoro.university.groupTools.PinyinComparator;
import com.belvoro.university.groupTools.SideBar;
import com.belvoro.university.groupTools.SortGroupMemberAdapter;
import com.belvoro.university.hx.PublicStaticData;
import com.belvoro.university.tools.NetWorkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;

public class GroupsDyanmicActivity extends BaseActivity implements SectionIndexer {
    private SlideListView sortListView;// ListView
    private SideBar sideBar;// 右侧的A-Z
    private TextView dialog;// 中间显示A-Z的TextView
    private SortGroupMemberAdapter adapter;//适配器
    private ClearEditText mClearEditText;// 过滤字符编辑
    private CharacterParser characterParser;//汉字转换成拼音的工具类
    private PinyinComparator pinyinComparator;// 根据拼音来排列ListView里面的数据类
    private TextView title;
    private TextView tvNofriends;
    private LinearLayout titleLayout;
    public HttpUtils http;
    /**
     * Regular members only, sorted by paixu. Both section lookups read it, and it stays null until
     * the first reply is processed.
     */
    private List<GroupMemberBean> SourceDateList;   //存储所有成员的数据的列表
    /**
     * Admins are handed to the adapter separately and are never sorted.
     */
    private List<GroupMemberBean> SourceDateListadmin;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);
        http = Library_T.getHttpUtils();
        initview();
        initData();
    }

    @Override
    protected void onResume() {
        initData();
        super.onResume();
    }

    public void initview() {
        titleLayout = ((LinearLayout) this.findViewById(R.id.title_layout));
        title = ((TextView) this.findViewById(R.id.title_layout_catalog));
        tvNofriends = ((TextView) this.findViewById(R.id.title_layout_no_friends));
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Before the first load the adapter is null, so the -1 result leaves the list
                // unmoved. The lookup goes through the adapter, not this activity's
                // getPositionForSection.
                int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position + 1);
                }
            }
        });
        sortListView = (SlideListView) findViewById(R.id.country_lvcountry);
    }

    @Override
    public boolean showBack() {
        return true;
    }

    @Override
    public int setMyContentView() {
        return R.layout.activity_groups_dyanmic;
    }

    @Override
    public String setTitile() {
        return "聊天室群成员";
    }

    /**
     * Starts at -1 so the first onScroll always differs and resets the header margin.
     */
    private int lastFirstVisibleItem = -1;

    ArrayList<myList> memberlist1 = new ArrayList<myList>();
    ArrayList<myList> adminlist = new ArrayList<myList>();
    ArrayList<myList> memberlist = new ArrayList<myList>();
    /**
     * Every member, admins and regular, converted into allMemberList for the search screen.
     */
    ArrayList<myList> memberlistsum = new ArrayList<myList>();
    List<GroupMemberBean> allMemberList =new ArrayList<>();
    public void initData() {
        if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("sessionId", PublicStaticData.sessionId);
            http.send(HttpRequest.HttpMethod.POST, Url.AllMember, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            GetGroupDynamic ggd = JSON.parseObject(responseInfo.result, GetGroupDynamic.class);
                            // The clearing runs only on status 0. On any other status the rebuild
                            // after this block reuses whatever the lists held from the previous
                            // load.
                            if (ggd.getMsg().getStatus() == 0) {

                                memberlist.clear();
                                adminlist.clear();
                                memberlistsum.clear();
                                if (SourceDateList!=null){
                                    SourceDateList.clear();
                                }

                                allMemberList.clear();
                                PublicStaticData.isAdmin = false;
                                for (int i = 0; i < ggd.getData().getMemberList().size(); i++) {
                                    // A group whose type contains the admin label goes to
                                    // adminlist; every other group goes to memberlist. Every group
                                    // also goes to memberlistsum, so an admin group of 2 and a
                                    // member group of 5 give sizes 2, 5 and 7.
                                    if (ggd.getData().getMemberList().get(i).getType().contains("管理员")) {
                                        adminlist.addAll(ggd.getData().getMemberList().get(i).getList());
                                        memberlistsum.addAll(ggd.getData().getMemberList().get(i).getList());
                                    } else {
                                        memberlist.addAll(ggd.getData().getMemberList().get(i).getList());
                                        memberlistsum.addAll(ggd.getData().getMemberList().get(i).getList());
                                    }
                                }
                            }
                            // The regular list becomes the displayed, indexed source, while
                            // allMemberList covers everyone.
                            SourceDateList = filledData(memberlist);
                            allMemberList = filledData(memberlistsum);
                            // Called last so that paixu builds the adapter only after
                            // SourceDateList and the admin list both exist.
                            setadminlist(adminlist);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            System.out.println("失败" + s);
                        }
                    });

        } else {
            Toast.makeText(getApplicationContext(), "亲，请检查网络！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 为ListView填充管理员数据
     *
     * @param adminlist
     */
    public void setadminlist(ArrayList<myList> adminlist) {
        // Admin beans keep the server's py value and get no sort letter, unlike the beans from
        // filledData.
        SourceDateListadmin = new ArrayList<GroupMemberBean>();
        for (int i = 0; i < adminlist.size(); i++) {
            GroupMemberBean sortModel = new GroupMemberBean();
            sortModel.setName(adminlist.get(i).getUserName());//设置名字
            sortModel.setChatRoomId(adminlist.get(i).getChatRoomId());//设置聊天室id
            sortModel.setImage(adminlist.get(i).getImage());//头像
            sortModel.setIsGag(adminlist.get(i).getIsGag());//是否禁言
            sortModel.setmId(adminlist.get(i).getmId());
            sortModel.setmType(adminlist.get(i).getmType());
            sortModel.setPy(adminlist.get(i).getPy());
            sortModel.setTelphone(adminlist.get(i).getTelphone());
            sortModel.setType("管理员");
            SourceDateListadmin.add(sortModel);
        }
        paixu();
    }

    /**
     * 为adapter填充数据
     */
    public void paixu() {

        // Sorting must come before the adapter and the section lookups, which expect each letter's
        // rows to be contiguous.
        Collections.sort(SourceDateList, pinyinComparator);
        System.out.println(SourceDateList.size() + "SourceDateList.size()");
        System.out.println(SourceDateListadmin.size() + "SourceDateListadmin.size()");

        // A new adapter and scroll listener are created on every load, replacing the ones from the
        // previous load.
        adapter = new SortGroupMemberAdapter(this, SourceDateList, this, SourceDateListadmin);
        sortListView.setAdapter(adapter);
        sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                getSectionForPosition(firstVisibleItem);
                // nextSection is the sort-letter char of the row below the first visible one.
                // nextSecPosition is the first index with that letter. If the two indices match,
                // the next row opens a new section and the header must be pushed.
                int nextSection = getSectionForPosition(firstVisibleItem + 1);
                int nextSecPosition = getPositionForSection(+nextSection);
                // The margin resets whenever the top row changes, so a header pushed at the
                // previous boundary snaps back.
                if (firstVisibleItem != lastFirstVisibleItem) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                            .getLayoutParams();
                    params.topMargin = 0;
                    titleLayout.setLayoutParams(params);
                }
                if (nextSecPosition == firstVisibleItem + 1) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = titleLayout.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                                .getLayoutParams();
                        if (bottom < titleHeight) {
                            // A negative margin slides the header up. With a 40 px header and a
                            // child bottom of 25, topMargin becomes -15.
                            float pushedDistance = bottom - titleHeight;
                            params.topMargin = (int) pushedDistance;
                            titleLayout.setLayoutParams(params);
                        } else {
                            // The layout is updated only when the margin is non-zero, which avoids
                            // a redundant layout pass on every scroll event.
                            if (params.topMargin != 0) {
                                params.topMargin = 0;
                                titleLayout.setLayoutParams(params);
                            }
                        }
                    }
                }
                lastFirstVisibleItem = firstVisibleItem;
            }
        });


        //点击输入框进入成员搜索页面
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        mClearEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static field is assigned at click time, so the search screen receives the
                // list from the most recent load.
                PublicStaticData.memberlistsum =allMemberList;
                Intent intent = new Intent(GroupsDyanmicActivity.this, SeacherGroupsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 为ListView填充数据
     *
     * @param list
     * @return
     */

    private List<GroupMemberBean> filledData(ArrayList<myList> list) {
        // Each bean gets type "other" and a pinyin from characterParser. The first pinyin
        // character, uppercased, becomes the sort letter if it is A–Z; anything else becomes "#".
        // So pinyin "zhang" gives "Z", and "3abc" gives "#".
        List<GroupMemberBean> mSortList = new ArrayList<GroupMemberBean>();
        for (int i = 0; i < list.size(); i++) {
            GroupMemberBean sortModel = new GroupMemberBean();
            sortModel.setName(list.get(i).getUserName());
            sortModel.setChatRoomId(list.get(i).getChatRoomId());
            sortModel.setImage(list.get(i).getImage());
            sortModel.setIsGag(list.get(i).getIsGag());
            sortModel.setmId(list.get(i).getmId());
            sortModel.setmType(list.get(i).getmType());
            sortModel.setTelphone(list.get(i).getTelphone());
            sortModel.setType("other");
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(list.get(i).getUserName());
            sortModel.setPy(pinyin);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }


    /**
     * 根据输入框中的值来过滤数据并且更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<GroupMemberBean> filterDateList = new ArrayList<GroupMemberBean>();
        if (TextUtils.isEmpty(filterStr)) {
            // Here filterDateList aliases allMemberList, so the sort below reorders allMemberList
            // itself.
            filterDateList = allMemberList;
            tvNofriends.setVisibility(View.GONE);
        } else {
            filterDateList.clear();
            for (GroupMemberBean sortModel : allMemberList) {
                String name = sortModel.getName();
                // A member matches if the filter appears anywhere in the name or starts the name's
                // pinyin.
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name)
                        .startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);

        // The empty-result label appears only when nothing matched.
        tvNofriends.setVisibility(filterDateList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public Object[] getSections() {
        // Sections are identified by a letter's char code rather than an array index, so no
        // section array is returned.
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        char firstChar = 0;
        try {
            // Returns the letter as its char code, so 'B' gives 66. An out-of-range position, such
            // as firstVisibleItem + 1 past the end, is caught and yields 0, which no section
            // letter matches.
            firstChar = SourceDateList.get(position).getSortLetters().charAt(0);
        } catch (Exception e) {
        }
        return firstChar;
    }

    @Override
    public int getPositionForSection(int section) {
        // A linear scan returns the first index whose letter matches, which is the section start
        // because the list is sorted. For letters [A, A, B, C], section 'B' gives 2, and a letter
        // that is absent gives -1.
        for (int i = 0; i < SourceDateList.size(); i++) {
            String sortStr = SourceDateList.get(i).getSortLetters();
            char firstAlpha = sortStr.toUpperCase().charAt(0);
            if (firstAlpha == section)
                return i;
        }
        return -1;
    }
}
