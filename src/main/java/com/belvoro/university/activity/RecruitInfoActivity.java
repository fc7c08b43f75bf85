/*
 * Shows the signed-in user's part-time job postings as a list and lets them select several and
 * delete them in one request. getData posts the session id to the list endpoint and, on a zero
 * status, refills the one jobList that the adapter was built on, so a notify is enough to redraw.
 * The edit and finish buttons flip the static isShow flag and the bottom bar. While isShow is
 * true, item taps and the select-all row change each entry's choose flag. Otherwise a tap opens
 * the details screen. Delete sends the chosen IDs and then runs getData again.
 */
package com.belvoro.university.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.adapter.RecruitInfoAdapter;
import com.belvoro.university.bean.DeleteRecruitInfoBean;
import com.belvoro.university.bean.PartTimeList;
import com.belvoro.university.tools.Url;
import com.belvoro.university.tools.T;

import java.util.ArrayList;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;

public class RecruitInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private TextView tv_edit,tv_finish;
    private ListView lv;
    private RecruitInfoAdapter adapter;
    private List<PartTimeList.Data.PartJobList> jobList;
    /**
     * Static, so its value is shared by every instance of this screen and outlives any one of
     * them; true means edit (selection) mode. onDestroy sets it back to false so the next instance
     * opens in browse mode.
     */
    public static boolean isShow=false;
    /**
     * Tells the select-all row which way its next tap goes: true clears every choose flag, false
     * sets them all. It changes only in onClick and is not reset when the list reloads.
     */
    private boolean isAll=false;
    private LinearLayout ll_bottom_all,ll_all;
    private ImageView iv_all;
    private TextView tv_delete ,tv_recruit_all;
    private ProgressDialog dialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);
        // The dialog is not cancelable and is dismissed only from the getData and delete
        // callbacks. A request that never calls back leaves it on screen.
        dialog=ProgressDialog.show(RecruitInfoActivity.this, "", "正在加载...",
                false, false);
        initView();
        initListener();
        getData();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, and also right after onCreate. The list is
        // therefore refetched whenever the user comes back, for example from the details screen.
        getData();
        super.onResume();
    }

    private void initListener() {
        lv.setOnItemClickListener(this);
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShow=true;
                adapter.notifyDataSetChanged();
                ll_bottom_all.setVisibility(View.VISIBLE);
                tv_finish.setVisibility(View.VISIBLE);
                tv_edit.setVisibility(View.GONE);
            }
        });
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShow=false;
                adapter.notifyDataSetChanged();
                tv_finish.setVisibility(View.GONE);
                tv_edit.setVisibility(View.VISIBLE);
                ll_bottom_all.setVisibility(View.GONE);
            }
        });
        ll_all.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
    }

    /**
     * An empty ptId together with flag "1" is what this call sends to get the whole list. The
     * sessionId comes from shared preferences and is "" if none is stored.
     */
    private void getData() {
        String sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        RequestParams params=new RequestParams();
        params.addBodyParameter("sessionId",sessionId);
        params.addBodyParameter("ptId","");
        params.addBodyParameter("flag","1");

        Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, Url.part_time_list, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try{
                    String result=responseInfo.result;
                    PartTimeList bean= JSON.parseObject(result,PartTimeList.class);
                    if(bean.getMsg().getStatus()==0){
                        // Clear and addAll keep the same list object the adapter holds; assigning
                        // a new list here would leave the adapter showing stale rows.
                        jobList.clear();
                        jobList.addAll(bean.getData().getPartJobList());
                        adapter.notifyDataSetChanged();
                    }
                    // After every successful response, whatever the status, the select-all icon
                    // and label go back to the unselected state, because freshly parsed entries
                    // start without choose flags.
                    iv_all.setImageResource(R.mipmap.danxuan_nor);
                    tv_recruit_all.setText("全选");
                    if(dialog!=null){
                        dialog.dismiss();
                    }

                }catch (Exception e){
                    // Any parse or null error in the response lands here, and the only effect is
                    // that the dialog closes; the list keeps its old contents.
                    if(dialog!=null){
                        dialog.dismiss();
                    }
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        });
    }

    private void initView() {
        tv_edit = showEdit();
        tv_finish = showFinish();
        tv_edit.setVisibility(View.VISIBLE);
        lv = (ListView) findViewById(R.id.lv_recruit_info);

        ll_all = (LinearLayout) findViewById(R.id.ll_recruit_select_all);
        iv_all = (ImageView) findViewById(R.id.iv_recruit_select_all);
        tv_delete = (TextView) findViewById(R.id.tv_recruit_delete);
        ll_bottom_all = (LinearLayout) findViewById(R.id.ll_recruit_all);
        tv_recruit_all = (TextView) findViewById(R.id.tv_recruit_all);

        ll_bottom_all.setVisibility(View.GONE);

         jobList=new ArrayList<>();
        // The adapter gets the list by reference but gets isShow's value at this moment, which
        // onDestroy keeps false for a new instance.
        adapter = new RecruitInfoAdapter(this, jobList,isShow);
        lv.setAdapter(adapter);

    }
    @Override
    public boolean showBack() {
        return true;
    }

    @Override
    public int setMyContentView() {
        return R.layout.recruitinfo;
    }

    @Override
    public String setTitile() {

        // The screen title is the stored school name, or empty if none was saved.
        String school=Lib_StaticClass.preferences.getString("school", "");
        return school;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap toggles that row's choose flag; in browse mode it opens the details
        // screen with the row's ID as "id".
        if(isShow){
           boolean choose =jobList.get(position).isChoose();
            if(choose){
                jobList.get(position).setChoose(false);
            }else {
                jobList.get(position).setChoose(true);
            }
            adapter.notifyDataSetChanged();
            // Returns at the first unchosen row so the label says select all; only when every row
            // is chosen, for example 3 of 3, does it switch to "全不选" with the selected icon.
            for (int i = 0; i < jobList.size(); i++) {
                if(!jobList.get(i).isChoose()){
                    tv_recruit_all.setText("全选");
                    iv_all.setImageResource(R.mipmap.danxuan_nor);
                    return;
                }
            }
            tv_recruit_all.setText("全不选");
            iv_all.setImageResource(R.mipmap.danxuan_sel);


        }else {
            Intent intent=new Intent();
            intent.setClass(this,MyPartTimeDetailsActivity.class);
            int id1 = jobList.get(position).getID();
            intent.putExtra("id",id1);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_recruit_select_all:
                // With an empty list the row shows a toast and leaves isAll and the label
                // untouched.
                if(jobList.size()==0){
                    T.showToast(this,"没有兼职信息");
                    break;
                }
                if(isAll){ //当其值为true的时候全不选
                    for (int i = 0; i < jobList.size(); i++) {
                        jobList.get(i).setChoose(false);
                    }
                    tv_recruit_all.setText("全选");
                    iv_all.setImageResource(R.mipmap.danxuan_nor);
                }else {
                    for (int i = 0; i < jobList.size(); i++) {
                        jobList.get(i).setChoose(true);
                    }
                    tv_recruit_all.setText("全不选");
                    iv_all.setImageResource(R.mipmap.danxuan_sel);
                }
                // Flipped only after a non-empty list has been set to all-on or all-off, so the
                // next tap does the opposite.
                isAll=!isAll;
                adapter.notifyDataSetChanged();

                break;
            case R.id.tv_recruit_delete:
                String ids="";
                // Builds a comma-separated list with a trailing comma: chosen IDs 3 and 7 give
                // "3,7,", which the substring below trims to "3,7".
                for(int i=0;i<jobList.size();i++){

                    if(jobList.get(i).isChoose()){
                        ids+=jobList.get(i).getID()+",";
                    }
                }
                // An empty string means no row is chosen, so nothing is sent.
                if(TextUtils.isEmpty(ids)){
                    T.showToast(this,"请选择要删除的兼职");
                    break;
                }
                ids=ids.substring(0,ids.lastIndexOf(","));

                String sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
                RequestParams params= new RequestParams();
                params.addBodyParameter("sessionId",sessionId);
                params.addBodyParameter("pIds",ids);
                Library_T.getHttpUtils().send(HttpRequest.HttpMethod.POST, Url.deleteRecruitInfo, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try{
                            String result=responseInfo.result;
                            DeleteRecruitInfoBean bean= JSON.parseObject(result,DeleteRecruitInfoBean.class);
                            // On a zero status the list is reloaded from the server, and that
                            // reload clears the old choose flags.
                            if(bean.getMsg().getStatus()==0){
                                T.showToast(RecruitInfoActivity.this,"删除成功");
                                getData();
                            }
                        }catch (Exception e){

                        }
                        if(dialog!=null){
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if(dialog!=null){
                            dialog.dismiss();
                        }
                    }
                });
                // Runs right after the request is queued, before any reply, so the rows still show
                // as they were until getData refills them.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static flag so a later instance does not start with selection controls shown.
        isShow=false;
    }
}
