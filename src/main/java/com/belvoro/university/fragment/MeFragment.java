/*
 * Shows the signed-in member's name and avatar and routes six rows to their screens. getData posts
 * the session id, read once in onCreateView, to the member-info address. On status 0 it fills the
 * name text and loads the avatar image, with a fallback picture for failed loads. It runs from
 * onCreateView and again from every onResume, so two requests go out on first display. The two
 * MyNeedActivity rows share one target and differ only in the isNeed flag.
 */
package com.belvoro.university.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.activity.MyInformationActivity;
import com.belvoro.university.activity.MyNeedActivity;
import com.belvoro.university.activity.QRCodeActivity;
import com.belvoro.university.activity.RecruitInfoActivity;
import com.belvoro.university.activity.SettingActivity;
import com.belvoro.university.bean.MyInfoBean;
import com.belvoro.university.tools.Url;
import com.belvoro.university.tools.T;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.myview.CircleImageView;

public class MeFragment extends Fragment implements View.OnClickListener {
    private CircleImageView meActivityIv;
    private TextView meActivityTvName;
    private RelativeLayout meActivityLlMydetail;
    private RelativeLayout meActivityLlQiugou;
    private RelativeLayout meActivityLlZhuanrang;
    private RelativeLayout meActivityLlZhaopin;
    private RelativeLayout meActivityLlSetting;
    private RelativeLayout meActivityLlQrcode;
    private View view;
    /**
     * Rebuilt on each getData call, so the value created in onCreateView is replaced before it is
     * used.
     */
    private RequestParams params;
    /**
     * Read from shared preferences once per view creation. A session id stored later is not seen
     * until the view is rebuilt.
     */
    private String sessionId;
    private HttpUtils http;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.me, null);
        // The shared HttpUtils and the session id must be set before getData runs below, because
        // getData uses both.
        http = Library_T.getHttpUtils();
        params = new RequestParams();
        sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        initView(view);
        initListener();
        getData();
        return view;
    }
    //让Fragment隐藏/显示的时候调用
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only defers to the base class, so showing or hiding the fragment does not reload the
        // data.
        super.onHiddenChanged(hidden);
    }
    private void getData() {
        // A fresh RequestParams per request keeps the body to just the sessionId added next.
        // Reusing the object from an earlier call would add the parameter to it again.
        params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        http.send(HttpRequest.HttpMethod.POST, Url.memberInfo, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    MyInfoBean bean = JSON.parseObject(result, MyInfoBean.class);
                    int code = bean.getMsg().getStatus();
                    String desc = bean.getMsg().getDesc();
                    // A nonzero status leaves the name and image unchanged and shows no message. A
                    // malformed reply or a missing field is caught and only logged.
                    if (code == 0) {
                        meActivityTvName.setText(bean.getData().getMemberInfo().getUsername());
                        // The fallback image is configured before display, so a failed avatar
                        // download for this call shows the nopic placeholder.
                        Library_T.getBitmapUtils(getActivity()).configDefaultLoadFailedImage(R.mipmap.nopic);
                        Library_T.getBitmapUtils(getActivity()).display(meActivityIv, bean.getData().getMemberInfo().getImage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Shows the failure text supplied by the HTTP library directly.
                T.showToast(getActivity(), msg);
            }
        });
    }

    private void initListener() {

        meActivityLlMydetail.setOnClickListener(this);
        meActivityLlQiugou.setOnClickListener(this);
        meActivityLlZhuanrang.setOnClickListener(this);
        meActivityLlZhaopin.setOnClickListener(this);
        meActivityLlSetting.setOnClickListener(this);
        meActivityLlQrcode.setOnClickListener(this);
    }

    private void initView(View v) {
        meActivityIv = (CircleImageView) v.findViewById(R.id.me_activity_iv);
        meActivityTvName = (TextView) v.findViewById(R.id.me_activity_tv_name);
        meActivityLlMydetail = (RelativeLayout) v.findViewById(R.id.me_activity_ll_mydetail);
        meActivityLlQiugou = (RelativeLayout) v.findViewById(R.id.me_activity_ll_qiugou);
        meActivityLlZhuanrang = (RelativeLayout) v.findViewById(R.id.me_activity_ll_zhuanrang);
        meActivityLlZhaopin = (RelativeLayout) v.findViewById(R.id.me_activity_ll_zhaopin);
        meActivityLlSetting = (RelativeLayout) v.findViewById(R.id.me_activity_ll_setting);
        meActivityLlQrcode = (RelativeLayout) v.findViewById(R.id.me_activity_ll_qrcode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each row id maps to one screen; an id not listed here does nothing.
            case R.id.me_activity_ll_mydetail:
                Intent intent1 = new Intent(getActivity(), MyInformationActivity.class);
                startActivity(intent1);
                break;
            case R.id.me_activity_ll_qiugou:
                Intent intent2 = new Intent(getActivity(), MyNeedActivity.class);
                // Two rows open this same screen: isNeed is true for the qiugou row and false for
                // the zhuanrang row, which tells the screen which one was chosen.
                intent2.putExtra("isNeed",true);
                startActivity(intent2);
                break;
            case R.id.me_activity_ll_zhuanrang:
                Intent intent3 = new Intent(getActivity(), MyNeedActivity.class);
                intent3.putExtra("isNeed",false);
                startActivity(intent3);
                break;

            case R.id.me_activity_ll_zhaopin:
                Intent intent4 = new Intent(getActivity(), RecruitInfoActivity.class);
                startActivity(intent4);
                break;
            case R.id.me_activity_ll_qrcode:
                Intent intent6 = new Intent(getActivity(), QRCodeActivity.class);
                startActivity(intent6);
                break;
            case R.id.me_activity_ll_setting:
                Intent intent5 = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent5);
                break;

        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Fetches the name and avatar again each time the fragment returns to the foreground.
        getData();
    }
}
