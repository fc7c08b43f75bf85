/*
 * Resets a password by SMS code, then closes the screen on success. getCode checks the phone field
 * and posts the number to the code endpoint. When the reply status is 0 it starts a 60‑second
 * TimeCount that locks the button. commit checks the phone and both password fields, then posts
 * password, mobile and validateNum to the modify‑password endpoint. Both requests go through the
 * HttpUtils instance set in onCreate and write the shared mobile field. onDestroy cancels any
 * running countdown.
 */
package com.belvoro.university.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.bean.CodeBean;
import com.belvoro.university.tools.Url;
import com.belvoro.university.tools.T;

import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;

public class ForgetPsdActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_code;
    private EditText et_newPsd;
    private EditText et_newPsdAgain;
    private TextView tv_getCode;
    private TextView tv_finish;
    /**
     * The active countdown. It stays null until the first successful code request and is replaced
     * on each later success.
     */
    private TimeCount time;
    private HttpUtils http;
    /**
     * Holds the last validated number from whichever of getCode or commit ran last. commit
     * re-validates instead of relying on the value getCode left here.
     */
    private String mobile;
    private String password;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);
        initView();
        initListener();

        // Set once here and dereferenced by getCode and commit, which only run from clicks after
        // onCreate returns.
        http = Library_T.getHttpUtils();

    }

    private void initListener() {
        tv_getCode.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
    }

    private void initView() {
        et_phone = ((EditText) this.findViewById(R.id.et_forgetpsd_name));
        et_code = ((EditText) findViewById(R.id.et_register_code));
        tv_getCode = ((TextView) findViewById(R.id.tv_forgetpsd_getCode));
        et_newPsd = ((EditText) findViewById(R.id.et_forgetpsd_newPsd));
        et_newPsdAgain = ((EditText) findViewById(R.id.et_forgetpsd_newPsdAgain));
        tv_finish = ((TextView) findViewById(R.id.tv_forgetPsd_finish));
    }

    @Override
    public boolean showBack() {
        return true;
    }

    @Override
    public int setMyContentView() {
        return R.layout.forgetpassword;
    }

    @Override
    public String setTitile() {
        return "忘记密码";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forgetpsd_getCode:
                getCode();
                break;
            case R.id.tv_forgetPsd_finish:
                commit();
                break;
        }
    }

    private void commit() {
        RequestParams params = new RequestParams();
        // The empty check uses untrimmed text, so a whitespace-only number passes it and is
        // rejected by the mobile check instead.
        if ("".equals(et_phone.getText().toString())) {
            T.showToast(getApplicationContext(), "手机号为空");
            return;
        } else if (!Library_T.isMobileNO(et_phone.getText().toString().trim())) {
            T.showToast(getApplicationContext(), "请输入正确的手机号");
            return;
        } else {
            mobile = et_phone.getText().toString();
        }
        // Checks run in a fixed order: empty fields, then the length of the trimmed new password,
        // then exact equality of the untrimmed texts. For example, "12345 " trims to length 5 and
        // is rejected before equality is tested.
        if ("".equals(et_newPsdAgain.getText().toString()) || "".equals((et_newPsd.getText().toString()))) {
            T.showToast(getApplicationContext(), "密码不能为空");
            return;
        } else if (et_newPsd.getText().toString().trim().length() < 6) {
            T.showToast(this, "密码至少为六位");
            return;
        } else if (!et_newPsdAgain.getText().toString().equals(et_newPsd.getText().toString())) {
            T.showToast(getApplicationContext(), "两次密码输入不一致！");
            return;
        } else {
            // The trimmed password is sent, although equality was tested on the raw text.
            password = et_newPsd.getText().toString().trim();
        }
        params.addBodyParameter("password", password);
        params.addBodyParameter("mobile", mobile);
        // The code is not validated locally; an empty code is sent as is and left for the server
        // to judge.
        params.addBodyParameter("validateNum", et_code.getText().toString().trim());
        http.send(HttpRequest.HttpMethod.POST,
                Url.modifyPassword, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String result = responseInfo.result;
                            // A parse failure or a missing msg object lands in the catch, which
                            // only prints the stack trace, so nothing is shown to the user.
                            CodeBean codeBean = JSON.parseObject(result, CodeBean.class);
                            int code = codeBean.getMsg().getStatus();
                            String msg = codeBean.getMsg().getDesc();
                            // Status 0 shows the server's description and closes the screen. Any
                            // other status shows the description and keeps the form for another
                            // try.
                            if (code == 0) {
                                T.showToast(getApplicationContext(), msg);
                                finish();
                            } else {
                                T.showToast(getApplicationContext(), msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        T.showToast(getApplicationContext(), s);
                    }
                });
    }

    private void getCode() {
        RequestParams params = new RequestParams();
        if ("".equals(et_phone.getText().toString().trim())) {
            T.showToast(getApplicationContext(), "手机号为空");
            return;
        } else if (!Library_T.isMobileNO(et_phone.getText().toString().trim())) {
            T.showToast(this, "请输入正确的手机号");
            return;
        } else {
            mobile = et_phone.getText().toString().trim();
        }
        params.addBodyParameter("mobile", mobile);
        http.send(HttpRequest.HttpMethod.POST,
                Url.getCode, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String result = responseInfo.result;
                            CodeBean codeBean = JSON.parseObject(result, CodeBean.class);
                            int code = codeBean.getMsg().getStatus();
                            if (code == 0) {
                                T.showToast(getApplicationContext(), codeBean.getMsg().getDesc());
                                // Re-reads the phone field when the reply arrives, because the
                                // user may have edited it during the request. The countdown starts
                                // only if the current text still passes the mobile check.
                                if (Library_T.isMobileNO(et_phone.getText().toString())) {
                                    // The old timer is cancelled before it is replaced, so two
                                    // timers never update the button at once.
                                    if (time != null) {
                                        time.cancel();
                                    }
                                    // 60000 ms total with a 1000 ms interval gives about one
                                    // onTick per second for a minute.
                                    time = new TimeCount(60000, 1000);
                                    time.start();
                                } else {
                                    T.showToast(getApplicationContext(), "请输入正确的手机号");
                                }
                            } else {
                                T.showToast(getApplicationContext(), codeBean.getMsg().getDesc());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        T.showToast(getApplicationContext(), s);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching the views of a destroyed activity.
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * An inner class rather than a static one, because its callbacks update tv_getCode and read
     * the activity's resources.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label, the colour and clickability once the full period has elapsed.
            tv_getCode.setText("重新获取");
            tv_getCode.setBackgroundColor(getResources().getColor(R.color.login_color));
            tv_getCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickability is cleared on every tick, which keeps repeat requests blocked for the
            // whole minute.
            tv_getCode.setClickable(false);
            tv_getCode.setBackgroundColor(getResources().getColor(R.color.divide));
            // Integer division floors the remaining time, so 59400 ms shows 59 seconds.
            tv_getCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }
}
