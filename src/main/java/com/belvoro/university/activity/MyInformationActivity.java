/*
 * Shows and edits the signed-in member's profile: avatar, user name, school, address and area. On
 * create and on every resume it posts the stored session id to the member-info endpoint and fills
 * the text views from the parsed reply. Tapping a row opens an editor. The user name and address
 * editors are started for a result and reply through onActivityResult under codes 66 and 88. The
 * school and area editors are started plainly, and their changes only appear through the reload in
 * onResume. The avatar flow runs from a bottom dialog through a permission check and the camera or
 * gallery to an upload, with the path field carrying the image file between these steps.
 */
package com.belvoro.university.activity;

import com.belvoro.university.tools.Url;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.publicData.StaticData;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.bean.MyInfoBean;
import com.belvoro.university.bean.UploadImgBean;
import com.belvoro.university.tools.UriUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;
import belvoro.com.sanmiaolibrary.tools.activity.BaseActivity;
import belvoro.com.sanmiaolibrary.tools.myview.CircleImageView;

/**
 * 功能：个人资料
 */

public class MyInformationActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout myInformationLlHeadimage, myInformationLlUsername, myInformationLlUniversity, myInformationLlAddress, myInformationLlLocation;
    private CircleImageView myInformationIv;
    private TextView myInformationTvUsername, myInformationTvUniversity, myInformationTvAddress, myInformationTvLocation;
    /**
     * One shared HTTP client from Library_T, used for both the profile request and the avatar
     * upload.
     */
    private HttpUtils http;
    /**
     * Image file shared by the avatar flow. It starts as the stored "path" preference and is shown
     * before the server reply arrives, then is replaced by the camera's target file or the gallery
     * file, and the upload reads it from here.
     */
    private String path = "";
    /**
     * sessionId is read once in onCreate and posted with every request; location keeps the area
     * name from the last successful profile reply.
     */
    private String sessionId, location;
    /**
     * Buttons of the school dialog, reassigned each time ShowDialog builds a new dialog.
     */
    private TextView tv_cancel, tv_confirm;
    private Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DXSApplication.getInstance().addActivity(this);
        showMessage().setVisibility(View.INVISIBLE);

        // path must be loaded before initView, which displays the avatar from it; http and
        // sessionId must be set before getData posts.
        path = Lib_StaticClass.preferences.getString("path", "");
        http = Library_T.getHttpUtils();
        sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        // initView must run before initListener and getData, since both use the views it looks up.
        initView();
        initListener();
        getData();

    }

    /**
     * Posts sessionId to the member-info endpoint and fills the views only when msg.status is 0.
     * Any other status is dropped without a message. A reply that fails to parse, or lacks msg or
     * data, is caught and only printed.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        http.send(HttpRequest.HttpMethod.POST, Url.memberInfo, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    MyInfoBean bean = JSON.parseObject(result, MyInfoBean.class);
                    // Status 0 means success; for example, a reply with msg.status 1 leaves every
                    // view as it was.
                    int code = bean.getMsg().getStatus();
                    String desc = bean.getMsg().getDesc();
                    if (code == 0) {
                        myInformationTvUsername.setText(bean.getData().getMemberInfo().getUsername());
                        String url = bean.getData().getMemberInfo().getImage();
                        // Loads the avatar by URL through the shared BitmapUtils, replacing the
                        // image that initView showed from the stored path.
                        Library_T.getBitmapUtils(MyInformationActivity.this).display(myInformationIv, url);
                        myInformationTvUniversity.setText(bean.getData().getMemberInfo().getSname());
                        myInformationTvAddress.setText(bean.getData().getMemberInfo().getAddress());
                        location=bean.getData().getMemberInfo().getAname();
                        myInformationTvLocation.setText(bean.getData().getMemberInfo().getAname());
                        myInformationTvUniversity.setText(bean.getData().getMemberInfo().getSname());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure the library's message is shown as a toast and the views
                // keep their previous values.
                com.belvoro.university.tools.T.showToast(MyInformationActivity.this.getApplicationContext(), msg);
            }
        });
    }

    /**
     * Both the avatar row and the image itself open the same picker; onClick dispatches every row
     * by view id.
     */
    private void initListener() {
        myInformationLlHeadimage.setOnClickListener(this);
        myInformationIv.setOnClickListener(this);
        myInformationLlUsername.setOnClickListener(this);
        myInformationLlUniversity.setOnClickListener(this);
        myInformationLlAddress.setOnClickListener(this);
        myInformationLlLocation.setOnClickListener(this);
    }

    private void initView() {
        myInformationLlHeadimage = (RelativeLayout) findViewById(R.id.my_information_ll_headimage);
        myInformationIv = (CircleImageView) findViewById(R.id.my_information_iv);
        // Shows the avatar from the saved path at once, so the image is not blank while getData
        // runs.
        Library_T.getBitmapUtils(this).display(myInformationIv, path);
        myInformationLlUsername = (RelativeLayout) findViewById(R.id.my_information_ll_username);
        myInformationTvUsername = (TextView) findViewById(R.id.my_information_tv_username);
        myInformationLlUniversity = (RelativeLayout) findViewById(R.id.my_information_ll_university);
        myInformationTvUniversity = (TextView) findViewById(R.id.my_information_tv_university);
        myInformationLlAddress = (RelativeLayout) findViewById(R.id.my_information_ll_address);
        myInformationTvAddress = (TextView) findViewById(R.id.my_information_tv_address);
        myInformationLlLocation = (RelativeLayout) findViewById(R.id.my_information_ll_location);
        myInformationTvLocation = (TextView) findViewById(R.id.my_information_tv_location);
    }


    @Override
    public boolean showBack() {
        return true;
    }

    @Override
    public int setMyContentView() {
        return R.layout.my_information;
    }

    @Override
    public String setTitile() {
        return "我的资料";
    }

    @Override
    public void onClick(View view) {
        // The request codes used here must match onActivityResult, where 66 expects a "userName"
        // extra and 88 an "address" extra.
        switch (view.getId()) {
            case R.id.my_information_ll_headimage://选择头像
                ChooseHeadImage();
                break;
            case R.id.my_information_iv://选择头像
                ChooseHeadImage();
                break;
            case R.id.my_information_ll_username: //跳转到修改用户名
                // The current text goes to the editor as an extra so it starts from the shown
                // value.
                String name = myInformationTvUsername.getText().toString().trim();
                Intent intent1 = new Intent(MyInformationActivity.this, AlterUsernameActivity.class);
                intent1.putExtra("userName", name);
                startActivityForResult(intent1, 66);
                break;
            case R.id.my_information_ll_university://弹出修改学校对话框
                ShowDialog();
                break;
            case R.id.my_information_ll_address://跳转到修改地址界面
                String address = myInformationTvAddress.getText().toString().trim();
                Intent intent2 = new Intent(MyInformationActivity.this, AlterAddressActivity.class);
                intent2.putExtra("address", address);
                startActivityForResult(intent2, 88);
                break;
            case R.id.my_information_ll_location:
                // The area picker is started without a result; its change shows up through the
                // getData call in onResume.
                Intent intent3=new Intent(MyInformationActivity.this,SelectAreaActivity.class);
                startActivity(intent3);
                break;
        }
    }

    /**
     * 选择头像
     */
    private void ChooseHeadImage() {
        // Camera and album choices start their flow and then dismiss the dialog; cancel only
        // dismisses it.
        final Dialog mDialog = new Dialog(MyInformationActivity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View vv = View.inflate(MyInformationActivity.this, R.layout.choose_headimage_dialog, null);
        mDialog.setContentView(vv);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);// 设置Dialog从窗体底部弹出
        mDialog.show();
        TextView tv_camera = (TextView) vv.findViewById(R.id.choose_headimage_dialog_camera);
        TextView tv_photo_album = (TextView) vv.findViewById(R.id.choose_headimage_dialog_photo_album);
        TextView tv_cancel = (TextView) vv.findViewById(R.id.choose_headimage_dialog_cancel);
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeCamera();
                mDialog.dismiss();
            }
        });
        tv_photo_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeAlbum();
                mDialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * 进入相册
     */
    private void takeAlbum() {
        // The gallery needs only storage permission here. If it is missing, it is requested under
        // code 2, and onRequestPermissionsResult launches the same pick once it is granted.
        // Otherwise the pick starts directly under result code 12.
        if (ContextCompat.checkSelfPermission(MyInformationActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MyInformationActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, 12);
        }
    }

    /**
     * 进入相机
     */
    private void takeCamera() {
        // Both camera and storage permission must already be granted. If either is missing, both
        // are requested under code 1, and onRequestPermissionsResult repeats the capture launch.
        if (ContextCompat.checkSelfPermission(MyInformationActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(MyInformationActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // When external storage is not mounted, nothing happens and no message is shown.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                try {
                    String saveDir = StaticData.picpath;
                    File dir = new File(saveDir);
                    // mkdir creates only the last folder, so its parent must already exist.
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    // The pattern keeps the date, seconds and milliseconds but no hour or minute.
                    // For example, second 7 and millisecond 42 end the stamp in 07042, giving dxs_
                    // plus the date digits plus 07042.jpg.
                    SimpleDateFormat t = new SimpleDateFormat("yyyyMMddssSSS");
                    String filename = "/dxs_" + (t.format(new Date())) + ".jpg";
                    // path must still hold this name when result code 10 arrives, because the
                    // upload sends whatever path holds then.
                    path = saveDir + filename;
                    Intent intent = new Intent();
                    //设置Action属性
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri uri = Uri.fromFile(new File(path));
                    // EXTRA_OUTPUT makes the camera app write the full photo to this file, so the
                    // result intent is not read afterwards.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, 10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            ActivityCompat.requestPermissions(MyInformationActivity.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 comes from takeCamera and code 2 from takeAlbum; other codes are ignored.
        switch (requestCode) {
            case 1:
                // Code 1 asked for camera first, then storage, so index 0 is camera and index 1 is
                // storage; both must be granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // After a grant the photo is saved in a DXS folder at the external storage
                        // root instead of StaticData.picpath; the rest mirrors takeCamera and ends
                        // with result code 10.
                        String saveDir = Environment.getExternalStorageDirectory() + "/DXS"; // 保存到SD卡中的DXS文件夹中
                        File dir = new File(saveDir);
                        if (!dir.exists()) {
                            dir.mkdir();
                        }
                        SimpleDateFormat t = new SimpleDateFormat("yyyyMMddssSSS");
                        String filename = "/dxs_" + (t.format(new Date())) + ".jpg";
                        path = saveDir + filename;
                        Intent intent = new Intent();
                        //设置Action属性
                        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri uri = Uri.fromFile(new File(path));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, 10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("权限被拒绝");
                }
                break;
            case 2:
                // A denial under code 2 does nothing and shows no message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 12);
                }


                break;
            default:
                break;
        }

    }

    /**
     * 弹出修改学校对话框
     */
    private void ShowDialog() {
        // A school change is confirmed here first. Confirm opens ChooseSchoolActivity with isAlter
        // set to true and no result requested, so the new school appears through the reload in
        // onResume.
        final Dialog dialog = new Dialog(MyInformationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = View.inflate(MyInformationActivity.this, R.layout.change_school_dialog, null);
        dialog.setContentView(v);
        dialog.show();
        tv_confirm = (TextView) v.findViewById(R.id.change_school_dialog_confirm);
        tv_cancel = (TextView) v.findViewById(R.id.change_school_dialog_cancel);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ChooseSchoolActivity.class);
                intent.putExtra("isAlter", true);
                startActivity(intent);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result, taken only on RESULT_OK, so a cancelled capture uploads nothing; the
        // photo is already at path, so path is uploaded directly.
        if (requestCode == 10 && resultCode == RESULT_OK) { //拍照上传获取图像
            try {

                File file = new File(path);
            } catch (Exception e) {
                Log.e("path", "------------------path===" + path);
                e.printStackTrace();
            }
            UploadImg(path);
        } else if (requestCode == 12 && data != null) {
            // The gallery branch checks for data but not resultCode; a back press returns null
            // data and skips it.
            Uri selectedImage = null;
            try {
                selectedImage = data.getData();
                if (selectedImage == null) {
                    return;
                }
                // UriUtil turns the picked content URI into a file path and stores it in path,
                // where UploadImg reads it.
                path = UriUtil.getPath(this, selectedImage);
                UploadImg(path);
            } catch (Exception e) {
                // Any failure while resolving the path is rethrown unchecked instead of being
                // logged.
                throw new RuntimeException(e);
            }

        }
        // The user name and address editors return their new value in the intent. resultCode is
        // not checked, so any returned data replaces the text, and a missing extra passes null to
        // setText.
        if (data != null) {
            if (requestCode == 66 && data != null) {
                myInformationTvUsername.setText(data.getStringExtra("userName"));
            }
            if (requestCode == 88 && data != null) {
                myInformationTvAddress.setText(data.getStringExtra("address"));
            }

        }
    }

    // uploads the image at the current path field; the argument is not used
    public void UploadImg(String imagePath){
        // Sends the file at path as the multipart field headImg1, together with sessionId, to the
        // image-update endpoint.
        File file = new File(path);
        RequestParams params = new RequestParams();
        params.addBodyParameter("headImg1", new File(path));
        params.addBodyParameter("sessionId", sessionId);
        http.send(HttpRequest.HttpMethod.POST, Url.updateImage, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    UploadImgBean bean = JSON.parseObject(result, UploadImgBean.class);
                    int code = bean.getMsg().getStatus();
                    String msg = bean.getMsg().getDesc();
                    // On status 0 the URL returned by the server replaces the avatar. Any other
                    // status shows desc as a toast and calls getData, so the avatar is reloaded
                    // from the server.
                    if (code == 0) {
                        String str = bean.getData().getImageUrl();
                        Library_T.getBitmapUtils(getApplicationContext()).display(myInformationIv, str);
                        // Sets nopic as the shared BitmapUtils fallback for images that fail to
                        // load.
                        Library_T.getBitmapUtils(getApplicationContext()).configDefaultLoadFailedImage(R.mipmap.nopic);
                    } else {
                        com.belvoro.university.tools.T.showToast(MyInformationActivity.this.getApplicationContext(), msg);
                        getData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure only shows the message; the avatar is not changed.
                com.belvoro.university.tools.T.showToast(MyInformationActivity.this.getApplicationContext(), msg);
            }
        });
    }


    /**
     * Reloads the profile each time the screen returns to the front, including after the school
     * and area pickers. On first start getData therefore runs twice, once from onCreate and once
     * here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }
}
