/*
 * Collects the rest of a sign-up (name, password, school, address and an optional portrait) for
 * the mobile number passed in by the previous screen, checks the fields in order and posts them to
 * the register endpoint. Tapping the portrait opens a camera screen with request code 1, asking
 * for camera and storage permission first if needed. Tapping the school row opens a chooser with
 * request code 0. onActivityResult stores the returned schoolId and image path in fields that
 * toRegister reads later. On a success status, the path, schoolId and the chat room ids from the
 * server are saved to shared preferences, and the screen closes.
 */
package com.belvoro.university.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import java.io.File;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;
import belvoro.com.sanmiaolibrary.tools.myview.CircleImageView;

public class RegisterNextActivity extends BaseActivity implements View.OnClickListener {
    private CircleImageView iv_portrait;
    private EditText et_name,et_psd,et_location;
    private TextView tv_school,tv_register;
    private LinearLayout ll_location;
    /**
     * Stays 0 until the school chooser returns a value; toRegister treats 0 as "no school chosen".
     */
    private int schoolId;
    private RequestParams params;
    private HttpUtils http;
    /**
     * Read from the "mobile" intent extra and sent unchanged as the first body parameter.
     */
    private String mobile;
    /**
     * Local file path of the portrait returned by the camera screen; while it is null, no image
     * part is added to the request.
     */
    private String path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);
        params = new RequestParams();
        initView();
        initListener();
        http = Library_T.getHttpUtils();
        mobile = getIntent().getStringExtra("mobile");
    }
    private void initListener() {
        iv_portrait.setOnClickListener(this);
        ll_location.setOnClickListener(this);
        tv_register.setOnClickListener(this);
    }

    private void initView() {
        iv_portrait = (CircleImageView) findViewById(R.id.civ_register_next_portrait);
        et_name = (EditText) findViewById(R.id.et_register_next_name);
        et_psd = (EditText) findViewById(R.id.et_register_next_psd);
        tv_school = (TextView) findViewById(R.id.tv_register_next_school);
        et_location = (EditText) findViewById(R.id.et_register_next_location);
        tv_register = (TextView) findViewById(R.id.tv_register_next_register);
        ll_location = (LinearLayout) findViewById(R.id.ll_register_next_school);
    }

    @Override
    public boolean showBack() {
        return true;
    }

    @Override
    public int setMyContentView() {
        return R.layout.register_next;
    }

    @Override
    public String setTitile() {
        return "快速注册";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.civ_register_next_portrait://相机和相册
                getPermission();
                break;
            case R.id.ll_register_next_school://跳到学校的界面选择地区跟学校
                // Request code 0 is the one onActivityResult checks for the school name and id.
                goToActivityForResult(ChooseSchoolActivity.class,0);
                break;
            case R.id.tv_register_next_register:
                toRegister();
                break;
        }
    }

    /**
     * Opens the camera screen straight away only when both permissions are already granted.
     * Otherwise it asks for both in one request with code 1, and onRequestPermissionsResult
     * finishes the job.
     */
    private void getPermission(){
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)==
                        PackageManager.PERMISSION_GRANTED){
            Intent intent = new Intent();
            intent.setClass(this, CameraActivity2.class);
            // Request code 1, together with result code 1 from the camera screen, sends the
            // returned path to the portrait branch of onActivityResult.
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.dialog_enter_anim, 0);
        }else{
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 1:
                // Results come in the order of the requested array: index 0 is the camera and
                // index 1 is storage. Both must be granted; if either is denied nothing happens,
                // and the next tap asks again.
                if(grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED
                        &&grantResults[1]== PackageManager.PERMISSION_GRANTED){
                    Intent intent = new Intent();
                    intent.setClass(this, CameraActivity2.class);
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.dialog_enter_anim, 0);
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order: name, password, school, address. The first field that fails
     * shows a toast and stops, so no request is sent. For example, name "Li" with password "abc12"
     * (5 characters) only gets the password message.
     */
    private void toRegister() {
        //进行注册;
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile",mobile);

        String username = et_name.getText().toString();
        if("".equals(username)){
            T.showToast(getApplicationContext(),"用户名不能为空");
        }else{
            params.addBodyParameter("username",username);
            // matches() must cover the whole string, so this accepts 6 to 16 ASCII letters or
            // digits. "abc123" passes, while "abc-123" or any 17-character string fails.
            String psdRegex = "^[0-9a-zA-Z]{6,16}";
            String password = et_psd.getText().toString();
            if(password.matches(psdRegex)){
                params.addBodyParameter("password",password);
                if(schoolId == 0){
                    showToast("请选择学校！");
                }else{
                    // Sent as its decimal text, for example 25 becomes "25".
                    params.addBodyParameter("schoolId",""+schoolId + "");
                    String address = et_location.getText().toString();
                    if("".equals(address)){
                        T.showToast(getApplicationContext(),"地址不能为空");
                    }else{
                        params.addBodyParameter("address",address);
                        if(path != null){
                            // Adding a File part turns the request into a multipart upload.
                            params.addBodyParameter("headImg1",new File(path));
                        }
                        // The dialog is dismissed in both onSuccess and onFailure.
                        Library_T.showMyDialog(RegisterNextActivity.this,"注册中，请稍等...");
                        http.send(HttpRequest.HttpMethod.POST, Url.register, params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                Library_T.disMyDialog();
                                try {
                                    String result = responseInfo.result;
                                    // Status 0 in msg means success. A parse error or a missing
                                    // msg or data object throws and is caught below, so the screen
                                    // stays open and shows no toast.
                                    CodeBean bean = JSON.parseObject(result, CodeBean.class);
                                    int code = bean.getMsg().getStatus();
                                    String msg =  bean.getMsg().getDesc();

                                    if (code==0) {

                                        T.showToast(getApplicationContext(), msg);

                                        // Writes to the shared preferences held by the library's
                                        // static class, so other screens can read schoolId, path
                                        // and the room ids.
                                        SharedPreferences.Editor editor = Lib_StaticClass.preferences.edit();
                                        editor.putString("path",path);
                                        editor.putInt("schoolId",schoolId);

                                        editor.putString("chatRoomId",bean.getData().getChatRoomId());
                                        //班级群
                                        List<CodeBean.Data.SchoolChatRooms> list = bean.getData().getSchoolChatRooms();
                                        // Each room id is followed by a comma, so rooms 12 and 34
                                        // give "12,34,". When the list is null, the stored roomId
                                        // value is left unchanged.
                                        String id = "";
                                        if(list!=null) {
                                            for (int i = 0; i < list.size(); i++) {
                                                id += list.get(i).getRoomId() + ",";
                                            }
                                            editor.putString("roomId", id);
                                        }

                                        // commit() writes synchronously, so the values are saved
                                        // before finish() closes the screen.
                                        editor.commit();

                                        T.showToast(getApplication(), bean.getMsg().getDesc());
                                        finish();
                                    } else {
                                        T.showToast(getApplicationContext(), bean.getMsg().getDesc());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }

                            }

                            @Override
                            public void onFailure(HttpException e, String error) {
                                Library_T.disMyDialog();
                                T.showToast(getApplicationContext(), error);

                            }
                        });
                    }
                }
            }else{
                T.showToast(getApplicationContext(),"请输入6-16位字母或数字的密码");
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result, such as when the chooser is closed with back, is ignored, so schoolId and
        // path keep their previous values.
        if(data!=null){
            if(requestCode==0&&requestCode==0){
                String schoolName = data.getStringExtra("school");
                // Falls back to 0 when the extra is missing, which toRegister treats as no school
                // selected.
                schoolId = data.getIntExtra("schoolId",0);
                tv_school.setText(schoolName);
            } else if(requestCode==1&&resultCode==1){
                //回调路径

                path = data.getStringExtra("path");
                // Shows the captured image in the round portrait view, loading it from the path
                // after T.filterUrl.
                Library_T.getBitmapUtils(this).display(iv_portrait, T.filterUrl(path));
            }
        }

    }
}
