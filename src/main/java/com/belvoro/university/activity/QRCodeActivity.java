/*
 * Loads the current user's QR code image. onCreate reads the session id and HTTP client, then
 * getData posts the session id and, when the response status is 0, shows the returned image URL in
 * the ImageView through BitmapUtils. The back arrow finishes the screen.
 */
package com.belvoro.university.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.bean.QRCodeBean;
import com.belvoro.university.tools.Url;
import com.belvoro.university.tools.T;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;

/**
 * 二维码界面
 */
public class QRCodeActivity extends Activity implements View.OnClickListener {

    private HttpUtils http;
    /**
     * Read once in onCreate and sent with the request to identify the user.
     */
    private String sessionId;
    private ImageView iv_back;
    private ImageView iv_qrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_qrcode);

        iv_back = (ImageView) this.findViewById(R.id.activity_qrcode_iv_back);
        iv_back.setOnClickListener(this);

        iv_qrcode = (ImageView) this.findViewById(R.id.me_activity_iv_qrcode);

        // 私有数据
        SharedPreferences preferences = Lib_StaticClass.preferences;
        sessionId = preferences.getString("sessionId", "");

        // 网络请求
        http = Library_T.getHttpUtils();


        // 获取二维码的信息
        getData();
    }

    /**
     * Parse failures and non-zero statuses are only logged or ignored, so the image view stays
     * empty; network failures show the server message as a toast.
     */
    private void getData() {
        // 网络请求
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        http.send(HttpRequest.HttpMethod.POST, Url.getQRCodeImg, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String result = responseInfo.result;
                            try {
                                QRCodeBean qrCodeBean = JSON.parseObject(result, QRCodeBean.class);
                                int status = qrCodeBean.getMsg().getStatus();
                                if (status == 0) {
                                    String image = qrCodeBean.getData().getImage();
                                    // BitmapUtils loads the image from the returned URL into
                                    // iv_qrcode, so the response carries an address, not image
                                    // data.
                                    BitmapUtils bitmap = new BitmapUtils(getApplicationContext());
                                    bitmap.display(iv_qrcode, image);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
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
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow is the only view registered with this listener.
            case R.id.activity_qrcode_iv_back:
                finish();
                break;
        }

    }
}
