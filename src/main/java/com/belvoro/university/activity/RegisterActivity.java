/*
 * Runs the first registration step: the user enters a phone number, asks for an SMS code and then
 * has the code checked by the server. getCode validates the number and posts it to the captcha
 * endpoint. On a zero status it starts a 60-second TimeCount that locks the get-code button and
 * shows the remaining seconds. to_Next posts the number and the typed code to the validation
 * endpoint. On success it passes the number to RegisterNextActivity and closes this screen. Both
 * requests use the shared HTTP client from Library_T, which is set in onCreate.
 */
package com.belvoro.university.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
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

/**
 * 注册第一步
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText   et_code;
    private TextView tv_getCode, tv_next;
    /**
     * Set from the phone field only after it passes Library_T.isMobileNO. to_Next passes this
     * value on, not the raw field text.
     */
    private String mobile;
    /**
     * Holds the running countdown, if any, so it can be cancelled before a new one starts and in
     * onDestroy.
     */
    private TimeCount time;
    private EditText et_phone;
    private ProgressDialog dialog;
    private HttpUtils http;
    private String code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);
        // Created once and reused; to_Next shows it, and local validation failures hide it while
        // server replies dismiss it.
        dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("加载中...");
        initView();
        initListener();
        // Assigned after the listeners are set, which is fine because neither request can run
        // until a click arrives after onCreate.
        http = Library_T.getHttpUtils();

    }


    private void initListener() {
        tv_getCode.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }


    private void initView() {
        et_phone = (EditText) findViewById(R.id.et_register_phone);
        et_code = (EditText) findViewById(R.id.et_register_code);
        tv_getCode = (TextView) findViewById(R.id.tv_register_getCode);
        tv_next = (TextView) findViewById(R.id.tv_register_next);
    }

    @Override
    public boolean showBack() {
        return true;
    }

    @Override
    public int setMyContentView() {
        return R.layout.register;
    }

    @Override
    public String setTitile() {
        return "快速注册";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_register_getCode:
                getCode();
                break;
            case R.id.tv_register_next:
                to_Next();
                break;
            default:
                break;
        }
    }


    /**
     * Checks the phone number first, then the code. Only when both pass is the pair posted to the
     * validation endpoint.
     */
    private void to_Next() {
        dialog.show();
        if (Library_T.isMobileNO(et_phone.getText().toString())) {
            mobile = et_phone.getText().toString();
            // An empty code is caught here, but the code's length or format is not checked before
            // sending.
            if ("".equals(et_code.getText().toString())) {
                T.showToast(getApplicationContext(), "验证码为空");
                dialog.hide();
            } else {
                code = et_code.getText().toString();
                RequestParams params = new RequestParams();
                params.addBodyParameter("mobile", mobile);
                params.addBodyParameter("validateNum", code);
                http.send(HttpRequest.HttpMethod.POST, Url.validateCaptcha, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String result = responseInfo.result;
                            CodeBean bean = JSON.parseObject(result, CodeBean.class);
                            // This local int shadows the code field, so the field keeps the code
                            // that was typed.
                            int code = bean.getMsg().getStatus();
                            if (code == 0) {

                                T.showToast(getApplicationContext(), bean.getMsg().getDesc());
                                Intent intent = new Intent(getApplicationContext(), RegisterNextActivity.class);

                                // RegisterNextActivity receives the checked number as the "mobile"
                                // extra. Finishing here means Back from the next step does not
                                // return to this screen.
                                intent.putExtra("mobile", mobile);
                                startActivity(intent);
                                finish();
                                dialog.dismiss();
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

                        T.showToast(getApplicationContext(), msg);
                        dialog.dismiss();
                    }
                });
            }

        } else {
            T.showToast(getApplicationContext(), "请输入正确手机号");
            dialog.hide();
        }
    }

    /**
     * 获取手机验证码
     */
    private void getCode() {
        // Checks for an empty field before the format check, so the user gets a separate message
        // for each case.
        if ("".equals(et_phone.getText().toString())) {
            T.showToast(getApplicationContext(), "手机号为空");
        } else {
            if (Library_T.isMobileNO(et_phone.getText().toString())) {
                mobile = et_phone.getText().toString();
                RequestParams params = new RequestParams();
                params.addBodyParameter("mobile", mobile);
                http.send(HttpRequest.HttpMethod.POST, Url.getCaptcha, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String result = responseInfo.result;
                            CodeBean bean = JSON.parseObject(result, CodeBean.class);
                            int code = bean.getMsg().getStatus();
                            if (code == 0) {
                                T.showToast(getApplicationContext(), bean.getMsg().getDesc());

                                // The phone field is checked again when the reply arrives, since
                                // the user may have edited it while the request was pending.
                                if (Library_T.isMobileNO(et_phone.getText().toString())) {
                                    // Cancelling the old timer first keeps two countdowns from
                                    // writing to the button at once.
                                    if (time != null) {
                                        time.cancel();
                                    }
                                    // Counts down 60 000 ms with a tick every 1 000 ms.
                                    time = new TimeCount(60000, 1000);
                                    time.start();
                                } else {
                                    T.showToast(getApplicationContext(), "请输入正确的手机号");
                                }


                            } else {
                                T.showToast(getApplicationContext(), bean.getMsg().getDesc());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("验证码发送失败", msg);
                        T.showToast(getApplicationContext(), msg);
                        dialog.dismiss();
                    }
                });


            } else {
                T.showToast(getApplicationContext(), "请输入正确的手机号");

            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks do not touch the button after this activity is
        // destroyed.
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * Drives the get-code button's cooldown. onTick keeps it unclickable and greyed with the
     * seconds left. onFinish restores the login colour, shows "重新获取" and makes it clickable again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tv_getCode.setBackgroundColor(getResources().getColor(R.color.login_color));
            tv_getCode.setText("重新获取");
            tv_getCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tv_getCode.setClickable(false);
            tv_getCode.setBackgroundColor(getResources().getColor(R.color.divide));
            // The division is integer division, so 59 400 ms left shows as "59秒后重新获取".
            tv_getCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }


}
