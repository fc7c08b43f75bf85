/*
 * Collects free-text feedback and posts it with the stored session id to the opinion endpoint. A
 * tap on the commit button first checks that the trimmed text is not empty; if it is empty, a
 * prompt is shown and nothing is sent. A status 0 reply shows a success toast and closes the
 * screen. Any other status shows a failure toast, and a network failure shows the library's
 * message.
 */
package com.belvoro.university.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_feedBack;
    private Button btn_commit;
    private HttpUtils http;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);
        showMessage().setVisibility(View.INVISIBLE);
        et_feedBack = (EditText) findViewById(R.id.feed_back_et);
        btn_commit = (Button) findViewById(R.id.feed_back_btn);
        btn_commit.setOnClickListener(this);
        http=Library_T.getHttpUtils();
    }

    @Override
    public boolean showBack() {
        return true;
    }

    @Override
    public int setMyContentView() {
        return R.layout.feed_back;
    }

    @Override
    public String setTitile() {
        return "意见反馈";
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.feed_back_btn:
                // Trim is used only for the empty check: "   " counts as empty, and commit reads
                // the box again.
                String content = et_feedBack.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    T.showToast(this, "请填写反馈意见");
                    return;
                }
                Log.e("000","content"+content);
                commit();
                break;
            default:
                break;
        }

    }


    private void commit() {
        RequestParams params=new RequestParams();
        // Reads the box again instead of taking the checked value, so the body keeps any leading
        // or trailing spaces.
        params.addBodyParameter("opinionInfo",et_feedBack.getText().toString());
        params.addBodyParameter("sessionId",Lib_StaticClass.preferences.getString("sessionId",""));
        http.send(HttpRequest.HttpMethod.POST, Url.addOpinion, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result=responseInfo.result;
                    CodeBean bean= JSON.parseObject(result,CodeBean.class);
                    int code=bean.getMsg().getStatus();
                    // The server's description is read, but only fixed toasts are shown for either
                    // outcome.
                    String msg=bean.getMsg().getDesc();
                    if(code==0){
                        T.showToast(getApplicationContext(), "发送反馈成功");
                        finish();
                    }else{
                        T.showToast(getApplicationContext(), "发送反馈失败");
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
