/*
 * Loads every member of the groups for the current session, turns each one into a GroupMemberBean
 * with pinyin, and filters the rows as the user types. initView wires up the text watcher and an
 * adapter that shares the filterDateList instance, so filtering only has to change that list and
 * notify the adapter. initData posts the session id to the AllMember endpoint. Its callback
 * flattens each member sub-list into memberlistsum and rebuilds MemberSumList, which the watcher
 * reads on every keystroke. Until that response arrives, filtering works on an empty list.
 */
package com.belvoro.university.activity;

import com.belvoro.university.tools.Url;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.belvoro.university.groupTools.SeacherGroupsAdapter;
import com.belvoro.university.hx.PublicStaticData;
import com.belvoro.university.tools.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;

public class SeacherGroupsActivity extends BaseActivity {

    /**
     * This exact instance is handed to the adapter. It must be cleared and refilled, never
     * reassigned, or the adapter would keep showing the old object.
     */
    List<GroupMemberBean> filterDateList = new ArrayList<GroupMemberBean>();
    private CharacterParser characterParser;
    ClearEditText mClearEditText;
    private PinyinComparator pinyinComparator ;
    private SlideListView mylist;
    SeacherGroupsAdapter seacherGroupsAdapter;
    /**
     * Null until the member request succeeds.
     */
    List<GroupMemberBean> MemberSumList;
    public HttpUtils http;
    /**
     * Raw members from all groups, appended by the response callback.
     */
    ArrayList<myList> memberlistsum = new ArrayList<>();
    private TextView tvNofriends;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);
        initView();
        initData();
    }

    public void initView(){
        http= Library_T.getHttpUtils();
        mClearEditText=(ClearEditText)findViewById(R.id.filter_edit1);
        mylist=(SlideListView)findViewById(R.id.country_lvcountry1);
        tvNofriends = (TextView)findViewById(R.id.title_layout_no_friends1);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cleared first because filterData only appends to the list.
                filterDateList.clear();
                filterData(s.toString(), MemberSumList);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        seacherGroupsAdapter=new SeacherGroupsAdapter(this,filterDateList,this);
        mylist.setAdapter(seacherGroupsAdapter);

    }

    @Override
    public boolean showBack() {
        return true;
    }

    @Override
    public int setMyContentView() {
        return R.layout.activity_seacher_groups;
    }

    @Override
    public String setTitile() {
        return "查询群成员";
    }

    /**
     * An empty query copies every member. Otherwise it keeps members whose name or pinyin contains
     * the query, using case-sensitive String.contains. For example, "zh" keeps a member whose
     * pinyin is "zhangsan", but "ZH" does not.
     */
    private void filterData(String filterStr,List<GroupMemberBean> mMemberSumList) {
        // members not loaded yet
        if (mMemberSumList == null) {
            mMemberSumList = new ArrayList<GroupMemberBean>();
        }

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList.addAll(mMemberSumList);
            tvNofriends.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < mMemberSumList.size(); i++) {
                GroupMemberBean sortModel=mMemberSumList.get(i);
                if (sortModel.getName().contains(filterStr) || sortModel.getPy().contains(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // Decides visibility after either branch, so even an empty query shows the no-results text
        // when no members are loaded.
        tvNofriends.setVisibility(filterDateList.size() == 0 ? View.VISIBLE : View.GONE);
        seacherGroupsAdapter.notifyDataSetChanged();

    }

    public void initData(){
        if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("sessionId", PublicStaticData.sessionId);
            http.send(HttpRequest.HttpMethod.POST, Url.AllMember, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            System.out.println(responseInfo.result);
                            GetGroupDynamic GetGroupDynamic  = JSON.parseObject(responseInfo.result,GetGroupDynamic.class);
                            // Only status 0 adds members. With any other status memberlistsum is
                            // unchanged, but MemberSumList is still rebuilt from it below.
                            if(GetGroupDynamic.getMsg().getStatus()==0){

                                for(int i=0;i<GetGroupDynamic.getData().getMemberList().size();i++){
                                    memberlistsum.addAll(GetGroupDynamic.getData().getMemberList().get(i).getList());
                                }
                            }

                            // Runs whatever the status was.
                            MemberSumList=filledData(memberlistsum);

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            System.out.println("失败"+s);
                        }
                    });
        } else {
            Toast.makeText(getApplicationContext(), "亲，请检查网络！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Copies each raw member's fields into a GroupMemberBean. An mType of 1 is labelled "管理员" and
     * any other value "other". It also stores the full pinyin and a sort letter.
     */
    private List<GroupMemberBean> filledData(ArrayList<myList> adminlist){
        List<GroupMemberBean> mSortList = new ArrayList<GroupMemberBean>();

        for(int i=0; i<adminlist.size(); i++){
            GroupMemberBean sortModel = new GroupMemberBean();
            sortModel.setName(adminlist.get(i).getUserName());
            sortModel.setChatRoomId(adminlist.get(i).getChatRoomId());
            sortModel.setImage(adminlist.get(i).getImage());
            sortModel.setIsGag(adminlist.get(i).getIsGag());
            sortModel.setmId(adminlist.get(i).getmId());
            sortModel.setmType(adminlist.get(i).getmType());
            sortModel.setTelphone(adminlist.get(i).getTelphone());
            if(adminlist.get(i).getmType()==1){
                sortModel.setType("管理员");
            }else{
                sortModel.setType("other");
            }
            String pinyin = characterParser.getSelling(adminlist.get(i).getUserName());
            sortModel.setPy(pinyin);
            // The sort letter is the first pinyin character in upper case. "zhangsan" gives "Z",
            // while a name starting with a digit, such as "3a", gives "3", which fails the A–Z
            // check and becomes "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

}
