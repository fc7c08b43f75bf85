/*
 * Lets the user pick a school from a server list that is filtered by the text in a search box. On
 * creation it fetches the unfiltered list, and every text change sends the current keyword to the
 * school list endpoint again. Each reply refills the shared schoolList that the adapter draws, and
 * switches between the list, the result label and the empty view. Tapping a row either hands the
 * chosen name and id back to the caller, or, when the activity was started with isAlter true,
 * posts the school id to the update endpoint. On success that path stores the new school, deletes
 * every local chat conversation and stores the returned chat room id before closing.
 */
package com.belvoro.university.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.adapter.SchoolListAdapter;
import com.belvoro.university.bean.SchoolBean;
import com.belvoro.university.bean.ding.AlterSchoolBean;
import com.belvoro.university.hx.PublicStaticData;
import com.belvoro.university.tools.Url;
import com.belvoro.university.tools.T;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;

public class ChooseSchoolActivity extends BaseActivity implements TextWatcher,AdapterView.OnItemClickListener {

    /**
     * Backing list shared with the adapter; replies clear and refill it in place, so the adapter
     * keeps the same reference.
     */
    private List<SchoolBean.Data.School> schoolList;
    private EditText et_search;
    private TextView tv_searchResult;
    private ListView lv_school;
    private SchoolListAdapter adapter;
    private String Keyword;
    private HttpUtils http;
    private RelativeLayout tv_no_data;
    /**
     * Read from the starting intent; decides whether a tap returns the pick to the caller or
     * changes the school on the server.
     */
    private boolean isAlter;
    private String sessionId;
    /**
     * Set from the tapped row in onItemClick and read later by alterSchool and its callback.
     */
    private int id;
    private String name="";
    /**
     * True when the latest request carried an empty keyword; the reply handler uses it to decide
     * whether the result label is shown.
     */
    private boolean isAll;
    private ProgressDialog dialog;


    @Override
    public int setMyContentView() {
        return R.layout.chooseschool;
    }

    @Override
    public String setTitile() {
        return "选择学校";
    }

    @Override
    public boolean showBack() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);
        showMessage().setVisibility(View.INVISIBLE);
        isAlter=getIntent().getBooleanExtra("isAlter",false);
        http=Library_T.getHttpUtils();
        sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        initView();
        initListener();
        getSchool("");
    }

    /**
     * Posts the keyword with the stored session id; an empty keyword asks for the full list.
     */
    private void getSchool(final String data) {
        RequestParams params=new RequestParams();
        params.addBodyParameter("sessionId",sessionId);
        params.addBodyParameter("Keyword",data);
        if("".equals(data)||data==null){
          isAll=true;
        }else{
            isAll=false;
        }

        http.send(HttpRequest.HttpMethod.POST, Url.schoolList, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Drops replies whose keyword no longer matches the box. For example, typing "ab"
                // sends "a" and then "ab", and a late reply for "a" is ignored, so the list
                // follows the current text.
                if (!data.equals(et_search.getText().toString())) {
                    return;
                }
                try {
                    String result=responseInfo.result;
                    SchoolBean bean= JSON.parseObject(result,SchoolBean.class);
                    int code=bean.getMsg().getStatus();
                    // Cleared before the status check, so a non-zero status falls into the
                    // empty-view case instead of keeping old rows.
                    schoolList.clear();
                    if(code==0){
                        schoolList.addAll(bean.getData().getSchool());
                    }
                    // Three cases: rows for a keyword show the result label, rows for the full
                    // list hide it, and no rows shows only the empty view.
                    if( schoolList.size()!=0&&!isAll){
                        lv_school.setVisibility(View.VISIBLE);
                        tv_no_data.setVisibility(View.GONE);
                        tv_searchResult.setVisibility(View.VISIBLE);
                    }else if( schoolList.size()!=0&&isAll){
                        lv_school.setVisibility(View.VISIBLE);
                        tv_searchResult.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.GONE);
                    }else if( schoolList.size()==0){
                        lv_school.setVisibility(View.GONE);
                        tv_searchResult.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                T.showToast(getApplicationContext(), msg);
            }
        });
    }

    /**
     * Must run after initView, because it attaches listeners to the views found there.
     */
    private void initListener() {
        http = Library_T.getHttpUtils();
        et_search .addTextChangedListener(this);
        lv_school.setOnItemClickListener(this);

    }

    /**
     * Creates schoolList before the adapter so that both hold one list instance.
     */
    private void initView() {
        tv_no_data = (RelativeLayout) findViewById(R.id.tv_no_data);
        et_search= (EditText) findViewById(R.id.et_chooseschool_search);
        tv_searchResult= (TextView) findViewById(R.id.tv_chooseschool_result);
        lv_school= (ListView) findViewById(R.id.lv_chosecshool);
        schoolList=new ArrayList<>();
        adapter=new SchoolListAdapter(this,schoolList);
        lv_school.setAdapter(adapter);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Sends one request for each edit, with no delay, and uses the full text of the box rather
     * than the changed range.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        getSchool(et_search.getText().toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * The position indexes schoolList directly; this matches the rows because the adapter was
     * built on that same list.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent=new Intent();
        name = schoolList.get(i).getName();
        id = schoolList.get(i).getId();
        if(isAlter){
            alterSchool();
        }else{
            T.showToast(getApplicationContext(),name);
            intent.putExtra("school",name);
            intent.putExtra("schoolId",id);
            // Returns result code 0 with the extras school and schoolId. The name is also saved
            // under both preference keys, school and schoolName.
            setResult(0,intent);
            Lib_StaticClass.preferences.edit().putString("school",name).commit();
            Lib_StaticClass.preferences.edit().putString("schoolName", name).commit();
            finish();
        }

    }

    /**
     * Shows a cancelable progress dialog, then posts the chosen id as sId; both callbacks dismiss
     * the dialog.
     */
    private void alterSchool() {
      dialog=ProgressDialog.show(this, "", "请稍等", true, true);
        RequestParams params=new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("sId",id+"");

        http.send(HttpRequest.HttpMethod.POST, Url.updateSchool, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Log.e("切换学校",responseInfo.result);
                    String result=responseInfo.result;
                    AlterSchoolBean bean= JSON.parseObject(result,AlterSchoolBean.class);
                    // Status and description come from public fields, and the description is shown
                    // as a toast whatever the status.
                    int code=bean.msg.status;
                    String msg=bean.msg.desc;
                    T.showToast(getApplicationContext(),msg);
                    if(dialog!=null){
                        dialog.dismiss();
                    }
                    // Only status 0 saves the new school and closes the screen; otherwise the
                    // screen stays open for another pick.
                    if(code==0){
                        Lib_StaticClass.preferences.edit().putString("school",name).commit();
                        Lib_StaticClass.preferences.edit().putString("schoolName", name).commit();
                        // Switching school clears all local chat conversations
                        Map<String, EMConversation> conversations =  EMClient.getInstance().chatManager().getAllConversations();
                        Set<Map.Entry<String, EMConversation>> entries = conversations.entrySet();
                        // Deletes each conversation by its key through the chat manager.
                        for (Iterator<Map.Entry<String, EMConversation>> iterator = entries.iterator(); iterator.hasNext(); ) {
                            Map.Entry<String, EMConversation> next = iterator.next();
                            String hxid=next.getKey();
                            EMClient.getInstance().chatManager().deleteConversation(hxid, true);
                        }
                        // Resets the counter to zero both in memory and in preferences, sets
                        // isNeedRefresh, and stores the returned chat room id as groupid in both
                        // places.
                        PublicStaticData.number=0;
                        Lib_StaticClass.preferences.edit().putInt("number",0).commit();
                        Lib_StaticClass.preferences.edit().putBoolean("isNeedRefresh",true).commit();
                        Lib_StaticClass.preferences.edit().putString("groupid",bean.data.chatRoomId).commit();
                        PublicStaticData.groupid=bean.data.chatRoomId;
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                T.showToast(getApplicationContext(), msg);
                if(dialog!=null){
                    dialog.dismiss();

                }
            }
        });

    }
}
