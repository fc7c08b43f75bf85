/*
 * Changes the logged-in user's password. Three fields hold the current password, the new one and
 * the repeated new one, and the button runs commit. commit checks the input in a fixed order and
 * stops at the first failure with a toast. Only when every check passes does it POST the old and
 * new passwords with the session id. A zero status in the parsed reply starts LoginActivity and
 * finishes this screen.
 */
package com.belvoro.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;

//更改密码
public class ChangePasswordActivity extends BaseActivity{
    private EditText changePasswordEtCurrently;//当前密码
    private EditText changePasswordEtNew;//新密码
    private EditText changePasswordEtCommit;//确认新密码
    private Button changePasswordBtn;//提交按钮
    private HttpUtils http;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);
        showMessage().setVisibility(View.INVISIBLE);
        initView();
    }

    private void initView() {
        changePasswordEtCurrently= (EditText) findViewById(R.id.change_password_et_currently);
        changePasswordEtNew= (EditText) findViewById(R.id.change_password_et_new);
        changePasswordEtCommit= (EditText) findViewById(R.id.change_password_et_commit);
        changePasswordBtn= (Button) findViewById(R.id.change_password_btn);
        changePasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    private void commit() {
        RequestParams params=new RequestParams();
        // A client is fetched on every commit, even when validation then stops before anything is
        // sent.
        http= Library_T.getHttpUtils();
        // Both new fields must be non-blank after trimming; the current password is not checked
        // for emptiness.
        if(!"".equals(changePasswordEtNew.getText().toString().trim()) && !"".equals(changePasswordEtCommit.getText().toString().trim())){
            // Length is measured after trimming, so "  abc  " counts as 3 and is rejected.
            if (changePasswordEtNew.getText().toString().trim().length() < 6) {
                T.showToast(this, "密码长度至少为6位");
            } else if (changePasswordEtCurrently.getText().toString().trim().equals(changePasswordEtNew.getText().toString().trim())) {
                T.showToast(this, "新密码不能和旧密码相同");
            } else{
                //检验两次密码是否一致
                if(!changePasswordEtNew.getText().toString().equals(changePasswordEtCommit.getText().toString())){
                    T.showToast(getApplicationContext(), "两次密码不一致！");
                }else{
                    // matches() needs the whole string to fit, so only letters and digits, 6 to 16
                    // long, pass: "abc123" passes, while "abc 123" or a 17-character string fails.
                    String psdRegex = "^[0-9a-zA-Z]{6,16}";//验证6-16位字母或数字
                    String password = changePasswordEtNew.getText().toString();
                    if (!password.matches(psdRegex)){
                        T.showToast(getApplicationContext(), "请输入6-16位字母或数字的密码");
                    }else{
                        // Sent untrimmed; the regex check guarantees the new value has no spaces,
                        // but the old one goes as typed.
                        params.addBodyParameter("oldPassword",changePasswordEtCurrently.getText().toString());
                        params.addBodyParameter("newPassword",changePasswordEtNew.getText().toString());
                        params.addBodyParameter("sessionId", Lib_StaticClass.preferences.getString("sessionId", ""));
                        http.send(HttpRequest.HttpMethod.POST, Url.alterPassword,params, new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> response) {
                                try {
                                    String result=response.result;
                                    CodeBean bean= JSON.parseObject(result,CodeBean.class);
                                    int code=bean.getMsg().getStatus();
                                    String msg=bean.getMsg().getDesc();
                                    // Status 0 means the change went through and the login screen
                                    // opens; other statuses only show the server's desc, and parse
                                    // errors are only logged.
                                    if(code==0){
                                        T.showToast(getApplicationContext(), msg);
                                        Intent intent=new Intent(ChangePasswordActivity.this,LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }else{
                                        T.showToast(getApplicationContext(), msg);
                                    }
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
                }
            }
        }else{
            T.showToast(getApplicationContext(), "新密码不能为空");
        }
    }

    @Override
    public boolean showBack() {
        return true;
    }

    @Override
    public int setMyContentView() {
        return R.layout.change_password;
    }

    @Override
    public String setTitile() {
        return "修改密码";
    }
}
