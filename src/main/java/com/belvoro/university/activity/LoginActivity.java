/*
 * Collects a phone number and password, checks their format, posts them to the login endpoint, and
 * on status 0 stores the session, chat and notification data before logging into the EMClient chat
 * server. Control runs onClick, then login, then the request's onSuccess, then loginHX, then
 * HomeActivity. The progress dialog shown in login stays up until the server rejects the login or
 * the chat login finishes. Results go both into Lib_StaticClass.preferences and into
 * PublicStaticData static fields, where other screens read them.
 */
package com.belvoro.university.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_name;
    private EditText et_psd;
    private ImageView iv_kejian;
    private TextView tv_register;
    private TextView tv_forgetPsd;
    private TextView tv_login;
    /**
     * True while the password field shows plain text; it starts false, so the first tap on
     * iv_kejian reveals the password and the next one masks it again.
     */
    private boolean isVisible;
    private static final int MSG_SET_ALIAS = 1001;

    private static final int MSG_SET_TAGS = 1002;
    private static final String TAG = "LoginActivity";

    private ProgressDialog dialog;
    private HttpUtils http;
    private String sessionId;
    /**
     * Time in milliseconds of the last back press that armed exit; starting at 0 makes the first
     * press always fall outside the 2000 ms window.
     */
    private long exitTime = 0;
    /**
     * Chat-server password from the login response; loginHX logs into the chat server with this
     * rather than the password the user typed.
     */
    private String hxPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);
        // One dialog is built here and reused for every login attempt, so login only needs to show
        // it and the callbacks hide or dismiss it.
        dialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在登录...");
        initView();
        initListener();

        // The flag is "0" after a successful login, because onSuccess writes that value, so the
        // saved account and password prefill the fields; with no saved value the "" default skips
        // prefilling.
        if (Lib_StaticClass.preferences.getString("RememberPassword", "").equals("0")) {
            String name = Lib_StaticClass.preferences.getString("accountNo", "");
            String password = Lib_StaticClass.preferences.getString("password", "");
            et_name.setText(name);
            et_psd.setText(password);
        }
    }

    private void initListener() {
        iv_kejian.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_forgetPsd.setOnClickListener(this);
        tv_login.setOnClickListener(this);
    }

    private void initView() {
        et_name = (EditText) findViewById(R.id.et_login_name);
        et_psd = (EditText) findViewById(R.id.et_login_psd);
        iv_kejian = (ImageView) findViewById(R.id.iv_login_kejian);
        tv_register = (TextView) findViewById(R.id.tv_login_register);
        tv_forgetPsd = (TextView) findViewById(R.id.tv_login_forget_psd);
        tv_login = (TextView) findViewById(R.id.tv_login_login);
        // Stores the screen width in a static field so other screens can read it without a window
        // of their own.
        PublicStaticData.mWindowWidth = getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    public boolean showBack() {
        return false;
    }

    @Override
    public int setMyContentView() {
        return R.layout.login;
    }

    @Override
    public String setTitile() {
        return "账户登录";
    }
    /*
    点击事件
     */

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_login_kejian:
                // Switches between plain text and masked text and swaps the icon to match, then
                // flips isVisible so the next tap does the reverse.
                if (!isVisible) {
                    et_psd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_kejian.setImageResource(R.mipmap.kejian_selected);
                } else {
                    et_psd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_kejian.setImageResource(R.mipmap.kejian);
                }
                isVisible = !isVisible;
                break;
            case R.id.tv_login_register:
                goToActivity(RegisterActivity.class);
                break;
            case R.id.tv_login_forget_psd:
                goToActivity(ForgetPsdActivity.class);
                break;
            case R.id.tv_login_login:
                String name = et_name.getText().toString();
                String password = et_psd.getText().toString();
                // Accepts 6 to 16 ASCII letters or digits across the whole string, because
                // String.matches needs a full match; "abc123" passes, "abc12" fails on length and
                // "abc_123" fails on the underscore.
                String psdRegex = "^[0-9a-zA-Z]{6,16}";
                // Checks run in order: phone number format, then an empty password, then password
                // format; only input passing all three reaches login, and each failure reports its
                // own message.
                if (Library_T.isMobileNO(name)) {
                    if (!TextUtils.isEmpty(password)) {
                        if (password.matches(psdRegex)) {
                            login(name, password);
                        } else {
                            T.showToast(getApplicationContext(), "密码格式不正确");
                        }
                    } else {
                        T.showToast(getApplicationContext(), "密码不能为空");
                    }
                } else {
                    T.showToast(getApplication(), "请输入正确的手机号");
                    dialog.hide();
                }
                break;
        }
    }

    /**
     * xUtils 发送网络请求
     */
    public void login(String name, String pwd) {
        // Builds a POST body with accountNo and password and shows the dialog before sending, so
        // the dialog covers the whole request and the chat login that follows it.
        RequestParams params = new RequestParams();
        http = Library_T.getHttpUtils();
        params.addBodyParameter("accountNo", name);
        params.addBodyParameter("password", pwd);
        dialog.show();
        http.send(HttpRequest.HttpMethod.POST, Url.login, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    LoginBean bean = JSON.parseObject(result, LoginBean.class);
                    // Status 0 means success; any other status passes the server's desc text to
                    // T.showToast and closes the dialog, leaving the user on this screen.
                    int code = bean.getMsg().getStatus();
                    if (code == 0) {
                        sessionId = bean.getData().getSessionId();
                        PublicStaticData.sessionId = sessionId;
                        hxPassword = bean.getData().getHxPassword();
                        PublicStaticData.groupid = bean.getData().getChatRoomId();
                        PublicStaticData.schoolName = bean.getData().getSchoolName();
                        SharedPreferences.Editor editor = Lib_StaticClass.preferences.edit();
                        editor.putString("accountNo", et_name.getText().toString());
                        editor.putString("password", et_psd.getText().toString());
                        editor.putString("sessionId", sessionId);
                        // Writing "0" here is what makes onCreate prefill both fields the next
                        // time this screen opens.
                        editor.putString("RememberPassword", "0");
                        editor.putString("groupid", bean.getData().getChatRoomId());
                        editor.putString("schoolName", bean.getData().getSchoolName());
                        //存储信息到本地
                        int isNotice = bean.getData().getIsNotice();
                        int isGroup = bean.getData().getIsGroup();
                        boolean PrivateMessage;
                        if (bean.getData().getIsPrivate() == 1) {
                            PrivateMessage = true;
                        } else {
                            PrivateMessage = false;
                        }
                        boolean GroupsMessage;
                        if (isGroup == 1) {
                            GroupsMessage = true;
                        } else {
                            GroupsMessage = false;
                        }
                        boolean aboutMeMessage;
                        if (isNotice == 1) {
                            aboutMeMessage = true;
                        } else {
                            aboutMeMessage = false;
                        }
                        editor.putBoolean("PrivateMessage", PrivateMessage);
                        editor.putBoolean("GroupsMessage", GroupsMessage);
                        editor.putBoolean("AboutMeMessage", aboutMeMessage);
                        editor.putString("school", bean.getData().getSchoolName());

                        // commit writes synchronously, so every value above is stored before the
                        // chat login starts and before the app can move to the home screen.
                        editor.commit();

                        // Reads the text fields again, so the phone number saved on chat success
                        // is the field's current text.
                        loginHX(et_name.getText().toString(), et_psd.getText().toString(), hxPassword);
                    } else {
                        T.showToast(getApplicationContext(), bean.getMsg().getDesc());
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure leaves the user here with the fields intact so they can retry.
                T.showToast(getApplicationContext(), "网络连接失败");
                Log.e(TAG, msg);
                dialog.hide();
            }
        });
    }


    /*
    环信登陆
     */
    private void loginHX(final String userName, String passWord, final String hxPassword) {
        System.out.println("userName" + userName);
        // Logs into the chat server with the phone number as the user name and the server-issued
        // hxPassword.
        EMClient.getInstance().login(userName, hxPassword, new EMCallBack() {//回调

            @Override
            public void onSuccess() {
                // runOnUiThread makes the dialog calls and the screen change run on the UI thread,
                // whatever thread the callback arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Loads groups and conversations into memory before the home screen opens.
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        // The phone number is stored as both mid and myPhonenumber, in preferences
                        // and in the static fields, so readers of either name get the same value.
                        Lib_StaticClass.preferences.edit().putString("mid", userName).commit();
                        Lib_StaticClass.preferences.edit().putString("myPhonenumber", userName).commit();
                        PublicStaticData.mid = userName;
                        PublicStaticData.myPhonenumber = userName;

                        System.out.println("环信登录成功" + Url.login);

                        dialog.dismiss();
                        //登陆成功跳转界面
                        goToActivityFinish(HomeActivity.class);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(final int code, final String message) {
                // A chat login failure is only logged and closes the dialog, so the user stays on
                // this screen even though the server login already succeeded.
                Log.d("main", "登录聊天服务器失败！" + message + code);
                dialog.dismiss();
            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back needs two presses within 2000 ms: a press at 10000 ms with exitTime 0 shows the
        // prompt and sets exitTime to 10000, and a press at 11500 ms finds 1500 ≤ 2000 and
        // finishes; returning true consumes the key so the default back handling never runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                T.showToast(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
                dialog.hide();
            } else {
                dialog.dismiss();
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
