/*
 * Splash screen that fades in an image and, when the fade ends, either logs in automatically with
 * stored credentials or opens LoginActivity. Auto-login runs only when the RememberPassword
 * preference is "0", the value this login writes after success. The login posts accountNo and
 * password, stores the session, chat password, notification switches and school name in
 * preferences and shared static fields, then logs in to the chat client with the server-supplied
 * chat password. HomeActivity opens only after both logins succeed; a network failure, non-zero
 * status, parse exception or chat error opens LoginActivity and finishes this screen.
 */
package com.belvoro.university.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.bean.LoginBean;
import com.belvoro.university.hx.PublicStaticData;
import com.belvoro.university.tools.Url;
import com.belvoro.university.tools.T;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;

//登录注册界面中的欢迎页
public class LeadActivity extends BaseActivity {
    private ImageView iv_lead;
    private HttpUtils http;
    private ProgressDialog dialog;
    private String sessionId;
    private String hxPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disTitle();
        iv_lead = (ImageView) findViewById(R.id.iv_lead);
        // Fades from 20% to full opacity over 500 ms; fillAfter keeps the image opaque when the
        // animation ends.
        AlphaAnimation alpha = new AlphaAnimation(0.2f, 1.0f);
        alpha.setFillAfter(true);
        alpha.setDuration(500);
        iv_lead.startAnimation(alpha);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A missing key reads as an empty string, so a first launch goes to LoginActivity.
                if (Lib_StaticClass.preferences.getString("RememberPassword", "").equals("0")) {
                    String name = Lib_StaticClass.preferences.getString("accountNo", "");
                    String password = Lib_StaticClass.preferences.getString("password", "");
                    login(name,password);
                } else {
                    Intent intent = new Intent(LeadActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public boolean showBack() {
        return false;
    }

    @Override
    public String setTitile() {
        return null;
    }

    @Override
    public int setMyContentView() {
        return R.layout.lead;
    }

    /**
     * Both values are final because the callback writes them back to preferences after success.
     */
    public void login(final String name,final String pwd) {
        RequestParams params = new RequestParams();
        http = Library_T.getHttpUtils();
        params.addBodyParameter("accountNo", name);
        params.addBodyParameter("password", pwd);
        http.send(HttpRequest.HttpMethod.POST, Url.login, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    LoginBean bean = JSON.parseObject(result, LoginBean.class);
                    // A status of 0 means success; any other code sends the user to LoginActivity.
                    int code = bean.getMsg().getStatus();
                    if (code == 0) {
                        sessionId = bean.getData().getSessionId();
                        // PublicStaticData keeps the session and chat room id in static fields for
                        // other screens to read.
                        PublicStaticData.sessionId = sessionId;
                        hxPassword = bean.getData().getHxPassword();
                        PublicStaticData.groupid = bean.getData().getChatRoomId();
                        SharedPreferences.Editor editor = Lib_StaticClass.preferences.edit();
                        editor.putString("accountNo", name);
                        editor.putString("password", pwd);
                        editor.putString("sessionId", sessionId);
                        // Setting "0" here makes the next launch log in automatically from
                        // onAnimationEnd.
                        editor.putString("RememberPassword", "0");
                        editor.putString("hxPassword", bean.getData().getHxPassword());
                        int isNotice = bean.getData().getIsNotice();
                        int isGroup = bean.getData().getIsGroup();
                        boolean PrivateMessage;
                        // Each server flag maps to true only for 1; any other value, including 0,
                        // stores false.
                        if (bean.getData().getIsPrivate()==1){
                            PrivateMessage=true;
                        }else {
                            PrivateMessage=false;
                        }
                        boolean GroupsMessage;
                        if (isGroup==1){
                            GroupsMessage= true;
                        }else {
                            GroupsMessage= false;
                        }
                        boolean AboutMeMessage = isNotice==1;
                        editor.putBoolean("PrivateMessage",PrivateMessage);
                        editor.putBoolean("GroupsMessage",GroupsMessage);
                        editor.putBoolean("AboutMeMessage",AboutMeMessage);
                        editor.putString("schoolName", bean.getData().getSchoolName());
                        // The same school name is saved under two keys, schoolName and school.
                        editor.putString("school", bean .getData().getSchoolName());
                        // commit writes synchronously, so the preferences are stored before the
                        // chat login starts.
                        editor.commit();
                        // The chat login uses the account name with hxPassword from the response,
                        // not the password the user typed.
                        loginHX(name, pwd, hxPassword);
                    } else {
                        Intent intent = new Intent(LeadActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(LeadActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network failure shows a toast and then falls back to the login screen.
                T.showToast(getApplicationContext(), "网络连接失败");
                Intent intent = new Intent(LeadActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
    /**
     * 登录环信
     */
    private void loginHX(final String userName, final String passWord, String hxPassword) {
        System.out.println("userName" + userName);
        EMClient.getInstance().login(userName, hxPassword, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The success handling is posted to the UI thread so loading and starting
                // HomeActivity happen there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Loads the user's groups and conversations into the chat client after
                        // login.
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        // Both fields hold the account name used for the chat login.
                        PublicStaticData.mid=userName;
                        PublicStaticData.myPhonenumber=userName;
                        System.out.println("环信登录成功");
                        goToActivityFinish(HomeActivity.class);
                    }
                });
            }
            @Override
            public void onProgress(int i, String s) {
            }
            @Override
            public void onError(int i, String s) {
                // The server login and saved preferences stay in place here, so the next launch
                // will again try auto-login.
                Log.d("main", "登录聊天服务器失败！" + s+i);
                Intent intent = new Intent(LeadActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
