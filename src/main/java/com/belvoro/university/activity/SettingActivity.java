/*
 * A settings screen that sends taps on five text rows and one button to other screens, a local
 * cache wipe, a version check, or a logout flow. The logout confirm tap starts two requests
 * together. One is a POST of the stored sessionId to Url.signOut; on status 0 it finishes every
 * activity in the shared Lib_StaticClass.lib_list_activity and then empties that list. The other
 * is an EMClient logout; on success it updates preferences and opens LoginActivity. The code does
 * not order these two callbacks against each other. sessionId is read once in onCreate and reused
 * by signOut.
 */
package com.belvoro.university.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.publicData.StaticData;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.bean.CodeBean;
import com.belvoro.university.checkversion.MyCheckVersion;
import com.belvoro.university.tools.DataCleanManager;
import com.belvoro.university.tools.Url;
import com.belvoro.university.tools.T;

import java.io.File;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Row views assigned in initView; onClick tells them apart by view id, not by these
     * references.
     */
    private TextView settingTvGaimi;
    private TextView settingTvGengxin;
    private TextView settingTvFankui;
    private TextView settingTvHuancun;
    private TextView settingTvTixing;
    private Button settingBtnExit;
    /**
     * Set in onCreate from Library_T and used only by signOut.
     */
    private HttpUtils http;
    /**
     * Read once in onCreate, defaulting to "" when no value is stored, and sent as is.
     */
    private String sessionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);
        showMessage().setVisibility(View.INVISIBLE);
        // initView must run before initListener, because initListener calls setOnClickListener on
        // the fields initView assigns; in the other order those calls would throw
        // NullPointerException.
        initView();//查找控件
        initListener();//监听方法
        // Because this screen joins the shared list, a successful signOut response finishes it
        // along with the others.
        Lib_StaticClass.lib_list_activity.add(this);
        http = Library_T.getHttpUtils();
        // Read only here, so a sessionId stored after this screen opens is not seen by signOut.
        sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
    }

    /**
     * 监听方法
     */
    private void initListener() {
        settingTvTixing.setOnClickListener(this);
        settingTvGaimi.setOnClickListener(this);
        settingTvHuancun.setOnClickListener(this);
        settingTvGengxin.setOnClickListener(this);
        settingTvFankui.setOnClickListener(this);
        settingBtnExit.setOnClickListener(this);
    }

    /**
     * 查找控件
     */
    private void initView() {
        settingTvTixing = (TextView) findViewById(R.id.setting_tv_tixing);
        settingTvGaimi = (TextView) findViewById(R.id.setting_tv_gaimi);
        settingTvHuancun = (TextView) findViewById(R.id.setting_tv_huancun);
        settingTvGengxin = (TextView) findViewById(R.id.setting_tv_gengxin);
        settingTvFankui = (TextView) findViewById(R.id.setting_tv_fankui);
        settingBtnExit = (Button) findViewById(R.id.setting_btn_exit);
    }

    @Override
    public boolean showBack() {
        return true;
    }

    @Override
    public int setMyContentView() {
        return R.layout.setting;
    }

    @Override
    public String setTitile() {
        return "设置";
    }

    @Override
    public void onClick(View v) {
        // An id not listed below falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.setting_tv_tixing:
                Intent intentTIXING = new Intent(SettingActivity.this, MessageRemindActivity.class);
                startActivity(intentTIXING);
                break;
            case R.id.setting_tv_gaimi:
                Intent intent = new Intent(this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_tv_huancun:
                DataCleanManager.cleanFiles(SettingActivity.this);
                DataCleanManager.cleanExternalCache(SettingActivity.this);

                /**
                 * 清除缓存
                 */
                File dir = new File(StaticData.picpath);
                // Deletes only the direct children of the picture folder; File.delete fails on a
                // subfolder that still holds files, and every delete result is ignored.
                if (dir != null && dir.exists() && dir.isDirectory()) {
                    for (File file : dir.listFiles()) {
                        file.delete();
                    }
                }

                // The success toast is shown whatever the deletes returned.
                T.showToast(SettingActivity.this, "清除缓存成功");
                break;
            case R.id.setting_tv_gengxin:
                // The instance is built only for what its constructor does; no reference is kept.
                new MyCheckVersion(this, this);
                break;
            case R.id.setting_tv_fankui:
                Intent intent2 = new Intent(this, FeedBackActivity.class);
                startActivity(intent2);
                break;
            case R.id.setting_btn_exit:
                Exit();
                break;
        }
    }

    /**
     * 退出对话框
     */
    private void Exit() {
        // Declared final so the button and logout callbacks below can dismiss it.
        final Dialog exit = new Dialog(this);
        exit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(this, R.layout.exit_dialog, null);
        exit.setContentView(view);
        exit.show();

        TextView tv_exit = (TextView) view.findViewById(R.id.exit_dialog_commit);
        TextView tv_cancel = (TextView) view.findViewById(R.id.exit_dialog_cancel);

        //确定退出登录
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // signOut only queues the HTTP request and returns at once, so the EMClient logout
                // starts without waiting for the server's answer.
                signOut();
                EMClient.getInstance().logout(true, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        System.out.println("退出登录");
                        // Both values are written in a single commit, which writes synchronously
                        // before the dialog closes and LoginActivity opens.
                        SharedPreferences.Editor edit = Lib_StaticClass.preferences.edit();
                        edit.putString("RememberPassword", "1");
                        edit.putInt("number", 0);
                        edit.commit();
                        exit.dismiss();
                        goToActivity(LoginActivity.class);
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, final String message) {
                        // Posts to the UI thread before dismissing the dialog and showing the
                        // toast; on failure the dialog closes and the user stays on this screen.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                exit.dismiss();
                                T.showToast(getApplicationContext(), "退出登录失败：" + message);
                            }
                        });
                    }
                });
            }
        });

        //取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit.dismiss();
            }
        });
    }

    /**
     * 退出当前账号，成功后关闭已记录的界面
     */
    private void signOut() {
        // The server answer comes back in onSuccess; a non-zero status or any parse error, caught
        // below, leaves all listed activities open.
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        //退出当前账号
        http.send(HttpRequest.HttpMethod.POST, Url.signOut, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    CodeBean codeBean = JSON.parseObject(result, CodeBean.class);
                    int status = codeBean.getMsg().getStatus();
                    if (status == 0) {
                        // Finishes each registered activity, this one included, then clears the
                        // list after the loop so that the loop never changes the list it is
                        // walking.
                        for (Activity activity : Lib_StaticClass.lib_list_activity) {
                            activity.finish();
                        }
                        Lib_StaticClass.lib_list_activity.clear();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A network failure shows nothing here; the EMClient logout started by the same tap
            // goes on anyway.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }

    /**
     * Hold the views of the last dialog built by ShowDialog; the local tv_cancel in Exit shadows
     * this field, so Exit never sets it.
     */
    private TextView tv_confirm;
    private TextView tv_cancel;
    /**
     * Shows version_update_dialog; both of its buttons only dismiss it.
     */
    private void ShowDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = View.inflate(this, R.layout.version_update_dialog, null);
        dialog.setContentView(v);
        dialog.show();

        tv_confirm = (TextView) v.findViewById(R.id.version_update_dialog_confirm);
        tv_cancel = (TextView) v.findViewById(R.id.version_update_dialog_cancel);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
