/*
 * Screen for composing a transfer listing. It collects a description capped at 100 characters,
 * images, a category picked in ClassifyActivity and a price, and fills the address from a
 * member-info request. Each image taken with the camera or picked from the album is compressed and
 * uploaded at once, and the returned URL is inserted before the trailing "add" tile in upUrlList.
 * The first three URLs are kept in img1..img3. On submit, commit validates the fields, posts them,
 * and on success sends a Hyphenate group message with those images and the new record id, then
 * returns RESULT_OK with "transfer"=9.
 */
package com.belvoro.university.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.publicData.StaticData;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belvoro.university.R;
import com.belvoro.university.adapter.PublishNeedAdapter;
import com.belvoro.university.bean.MyInfoBean;
import com.belvoro.university.bean.PublishNeedBean;
import com.belvoro.university.bean.UploadImgBean;
import com.belvoro.university.hx.PublicStaticData;
import com.belvoro.university.image.compress.ImageCompress;
import com.belvoro.university.tools.Url;
import com.belvoro.university.tools.T;
import com.belvoro.university.tools.UriUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;
import belvoro.com.sanmiaolibrary.tools.Library_T;

/**
 * 发起转让页面
 */
public class PublishTransferActivity extends Activity implements View.OnClickListener {
    private TextView publishTransferTvCount;
    private ImageView publishTransferIvBack;
    private EditText publishTransferEt;
    private GridView publishTransferGv;
    private RelativeLayout publishTransferRlUpdate;
    private TextView publishTransferTv;
    private TextView publishTransferEtAddress;
    private EditText publishTransferEtPrice;
    private Button publishTransferBtn;
    /**
     * Sentinel meaning no category has been chosen yet; commit refuses to submit while it is still
     * 100, and the result of ClassifyActivity (request 120) overwrites it.
     */
    private int typeid = 100;
    private TextView tv_confirm;
    private TextView tv_cancel;
    private ArrayList<String> paths;
    private HttpUtils http;
    private RequestParams params;
    private ProgressDialog dialog;
    private ArrayList<Bitmap> bitmaps;
    private Bitmap bitmap;
    /**
     * Output file of the current camera shot, set before the camera is launched and read again in
     * onActivityResult for request 66, because the camera result intent is not used to locate the
     * image.
     */
    private String path = "";
    private String images = "";
    private String description;
    private String price = "";
    private String sessionId;
    /**
     * Character limit enforced by EditChangedListener and shown in the "n/100" counter.
     */
    private int charMaxNum = 100;
    private PublishNeedAdapter mAdapter;
    /**
     * Grid data where every entry but the last is an uploaded image URL, and the last is always
     * addPic, the "add" tile; every edit keeps that tile at the end.
     */
    private List<String> upUrlList;
    /**
     * Resource id of the "add" image turned into a string so it can sit in the same list as the
     * URLs.
     */
    String addPic;//“添加”图片
    /**
     * img1..img3 mirror the first three entries of upUrlList and feed the EXT_IMG attributes of
     * the group message.
     */
    String img1 = "";
    String img2 = "";
    String img3 = "";
    private String name;
    private ByteArrayOutputStream bos = null;
    /**
     * Uploaded images currently in the list; raised per successful upload, lowered per long-press
     * delete, and used both to pick the img slot and in the message title.
     */
    int number = 0;//图片数量

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.publish_transfer_02);
        DXSApplication.getInstance().addActivity(this);//添加有销毁的activity

        // Views must be bound before initListener attaches click handlers to them.
        initView();
        initListener();

        paths = new ArrayList<>();
        paths.add("没用的");

        //网络请求
        http = Library_T.getHttpUtils();
        //私有数据
        SharedPreferences preferences = Lib_StaticClass.preferences;
        //请求数据
        sessionId = preferences.getString("sessionId", "");
        //请求参数
        params = new RequestParams();
        //初始化dialog
        dialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在提交...");

        //请求地址
        getData();
    }

    /**
     * Posts the session id to the member-info endpoint and, when status is 0, writes the member's
     * address into the address field; parse errors are only logged, and network failures show the
     * server message as a toast.
     */
    private void getData() {
        // 网络请求
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        http.send(HttpRequest.HttpMethod.POST, Url.memberInfo, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String result = responseInfo.result;
                            MyInfoBean myInfoBean = JSON.parseObject(result, MyInfoBean.class);
                            int status = myInfoBean.getMsg().getStatus();
                            String desc = myInfoBean.getMsg().getDesc();
                            if (status == 0) {
                                // Appending "" turns a null address into the text "null" instead
                                // of passing null to setText.
                                publishTransferEtAddress.setText(myInfoBean.getData().getMemberInfo().getAddress() + "");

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

    private void initView() {
        publishTransferIvBack = (ImageView) findViewById(R.id.publish_transfer_iv_back);
        publishTransferEt = (EditText) findViewById(R.id.publish_transfer_et);
        publishTransferEt.addTextChangedListener(new EditChangedListener());
        publishTransferTvCount = (TextView) findViewById(R.id.publish_transfer_tv_count);
        publishTransferGv = (GridView) findViewById(R.id.publish_transfer_gv);
        publishTransferRlUpdate = (RelativeLayout) findViewById(R.id.publish_transfer_rl_update);
        publishTransferTv = (TextView) findViewById(R.id.publish_transfer_tv);
        publishTransferEtAddress = (TextView) findViewById(R.id.publish_transfer_et_address);
        publishTransferEtPrice = (EditText) findViewById(R.id.publish_transfer_et_price);
        publishTransferBtn = (Button) findViewById(R.id.publish_transfer_btn);
        initPhoto();
    }

    /**
     * 适配器的传值
     */
    private void initPhoto() {
        // The list starts with only the add tile, so the grid first shows just the add button.
        upUrlList = new ArrayList<String>();
        addPic = String.valueOf(R.mipmap.tianjiatupian);
        upUrlList.add(addPic);
        mAdapter = new PublishNeedAdapter(PublishTransferActivity.this, upUrlList);
        publishTransferGv.setAdapter(mAdapter);
        // 动态添加图片的监听
        publishTransferGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 拍照点击事件
                if (position == upUrlList.size() - 1) {
                    if (upUrlList.size() <= 30) {
                        chooseDialog();
                    } else {
                        T.showToast(getApplicationContext(), "请删除已出货才可以继续上传！");
                    }
                }
            }
        });
        // 删除item图片的长按监听
        publishTransferGv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The trailing add tile cannot be removed, so it stays last in the list.
                if (position == upUrlList.size() - 1) {
                    T.showToast(PublishTransferActivity.this, "拍照功能不能删除");
                } else {
                    upUrlList.remove(position);
                    number -= 1;
                    // After a removal the remaining URLs shift left, so the three slots are
                    // rebuilt from positions 0 to 2. For example, deleting u1 from [u1,u2,add]
                    // gives number 1, img1=u2 and img2="".
                    img1 = number > 0 ? upUrlList.get(0) : "";
                    img2 = number > 1 ? upUrlList.get(1) : "";
                    img3 = number > 2 ? upUrlList.get(2) : "";
                    mAdapter.notifyDataSetChanged();
                }
                return true;
            }
        });
    }

    /**
     * 选择相机、相册
     */
    private void chooseDialog() {
        // Bottom sheet offering camera, album or cancel; each choice dismisses the dialog after
        // starting its action.
        final Dialog mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(this, R.layout.choose_headimage_dialog, null);
        mDialog.setContentView(view);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.show();

        TextView tv_camera = (TextView) view.findViewById(R.id.choose_headimage_dialog_camera);
        TextView tv_photo_album = (TextView) view.findViewById(R.id.choose_headimage_dialog_photo_album);
        TextView tv_cancel = (TextView) view.findViewById(R.id.choose_headimage_dialog_cancel);
        // 调用相机
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               takeCamera();

                mDialog.dismiss();
            }
        });
        // 调用相册
        tv_photo_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用相册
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
     * 打开相册
     */
    private void takeAlbum() {
        //开启运行是权限申请
        if (ContextCompat.checkSelfPermission(PublishTransferActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 2 is handled in onRequestPermissionsResult, which opens the album once
            // storage access is granted.
            ActivityCompat.requestPermissions(PublishTransferActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 99 routes the picked image to the album branch of onActivityResult.
            startActivityForResult(intent1, 99);
        }
    }

    /**
     * 调取系统相机
     */
    private void takeCamera() {
        //开启权限检测
        if(ContextCompat.checkSelfPermission(PublishTransferActivity.this, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED&&
                ContextCompat.checkSelfPermission(PublishTransferActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
            // 根据系统时间、前缀生成文件名称
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    String savePath = StaticData.picpath;
                    File saveDir = new File(savePath);
                    if (!saveDir.exists()) {
                        saveDir.mkdir();
                    }
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddssSSS");
                    // The name is "/dxs_" plus the time formatted as yyyyMMddssSSS, then ".jpg".
                    String filename = "/dxs_" + (dateFormat.format(new Date()))
                            + ".jpg";
                    path = savePath + filename;
                    Intent intent = new Intent();
                    intent.setAction("android.media.action.IMAGE_CAPTURE");
                    // 指定图片输出地址
                    Uri imageUri = Uri.fromFile(new File(path));
                    // EXTRA_OUTPUT makes the camera write the full-size image to path instead of
                    // returning a thumbnail.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    // Request code 66 marks a camera result in onActivityResult.
                    startActivityForResult(intent, 66);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }else {
            ActivityCompat.requestPermissions(PublishTransferActivity.this,new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 comes from takeCamera and code 2 from takeAlbum; each repeats the launch that was
        // blocked by the missing permission.
        switch (requestCode){
            case 1:
                if(grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED&&grantResults[1]==PackageManager.PERMISSION_GRANTED){
                    // 根据系统时间、前缀生成文件名称
                    try {
                        // This retry saves under external storage plus "/DXS", while takeCamera
                        // uses StaticData.picpath.
                        String savePath = Environment.getExternalStorageDirectory()
                                + "/DXS";
                        File saveDir = new File(savePath);
                        if (!saveDir.exists()) {
                            saveDir.mkdir();
                        }
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddssSSS");
                        String filename = "/dxs_" + (dateFormat.format(new Date()))
                                + ".jpg";
                        path = savePath + filename;
                        Intent intent = new Intent();
                        intent.setAction("android.media.action.IMAGE_CAPTURE");
                        // 指定图片输出地址
                        Uri imageUri = Uri.fromFile(new File(path));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, 66);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case 2:
                if(grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent1, 99);
                }
                break;
            default:
                break;
        }
    }

    private void initListener() {
        publishTransferIvBack.setOnClickListener(this);
        publishTransferRlUpdate.setOnClickListener(this);//选择分类
        publishTransferBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 关闭Activity
            case R.id.publish_transfer_iv_back:
                abandonDialog();
                break;
            // 跳转到选择类型页面
            case R.id.publish_transfer_rl_update:
                // "buy"=false is passed to the category screen; its answer returns under request
                // code 120 with "name" and "id" extras.
                Intent intent = new Intent(this, ClassifyActivity.class);
                intent.putExtra("buy", false);
                startActivityForResult(intent, 120);
                break;
            //发起转让的操作
            case R.id.publish_transfer_btn:
                commit();
                break;
        }
    }

    /**
     * Validates in a fixed order (description, images, category, price) and stops at the first
     * problem with a toast; the request is sent only when all checks pass.
     */
    private void commit() {
        // 提交网络请求
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        // 判断是否添加描述
        if (!"".equals(publishTransferEt.getText().toString())) {
            description = publishTransferEt.getText().toString();
            params.addBodyParameter("description", description);
        } else {
            T.showToast(getApplicationContext(), "请添加描述");
            dialog.hide();
            return;
        }
        // 判断是否上传图片
        if (upUrlList.size() == 0) {
            T.showToast(getApplicationContext(), "请上传宝贝图片");
        } else {
            images = "";
            // The loop stops one short of the end so the add tile is left out. For example,
            // [u1,u2,add] gives "u1,u2," and the trailing comma is cut to "u1,u2".
            for (int i = 0; i < upUrlList.size() - 1; i++) {
                images += upUrlList.get(i) + ",";
            }
            if (!TextUtils.isEmpty(images) && images.endsWith(",")) {
                images = images.substring(0, images.length() - 1);
                params.addBodyParameter("images", images);
            } else if (TextUtils.isEmpty(images)) {
                T.showToast(getApplicationContext(), "请上传宝贝图片");
                return;
            }
        }
        // 判断是否选择分类
        if (typeid == 100) {
            T.showToast(getApplicationContext(), "请选择上传类型");
            dialog.hide();
            return;
        } else {
            params.addBodyParameter("typeid", typeid + "");
        }
        // 判断是否输入价格
        price = publishTransferEtPrice.getText().toString();
        if (TextUtils.isEmpty(price)) {
            T.showToast(getApplicationContext(), "请输入价格");
            dialog.hide();
            return;
        } else {
            params.addBodyParameter("price", price);
        }

        // The progress dialog is shown only once the request is actually going out, and every
        // callback path dismisses it.
        dialog.show();
        // 发起转让的网络请求
        http.send(HttpRequest.HttpMethod.POST, Url.addTransfer, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String result = responseInfo.result;

                            PublishNeedBean publishNeedBean = JSON.parseObject(result, PublishNeedBean.class);
                            int status = publishNeedBean.getMsg().getStatus();
                            String desc = publishNeedBean.getMsg().getDesc();
                            if (status == 0) {
                                //发送环信消息给页面
                                sendhxmessage(publishNeedBean.getData().getId()+"");
                                T.showToast(getApplicationContext(), desc);
                                dialog.dismiss();// 不显示进度对话框

                                //发送消息给列表刷新
                                Intent intentout = new Intent();
                                // Result extra the caller can read to refresh its list.
                                intentout.putExtra("transfer", 9);
                                setResult(RESULT_OK, intentout);
                                finish();
                            } else {
                                T.showToast(getApplicationContext(), desc);
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        T.showToast(getApplicationContext(), s);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 用来监听返回手势
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted so leaving always goes through the discard confirmation; other keys
        // keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            abandonDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 自定义 废弃发布的dialog
     */
    private void abandonDialog() {
        // Confirm closes the dialog and finishes the activity without saving; cancel only closes
        // the dialog.
        final Dialog abandonDialog = new Dialog(this);
        abandonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(this, R.layout.abandon_publish_dialog, null);
        abandonDialog.setContentView(view);
        abandonDialog.show();

        tv_confirm = (TextView) view.findViewById(R.id.abandon_publishi_dialog_confirm);
        tv_cancel = (TextView) view.findViewById(R.id.abandon_publishi_dialog_cancel);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abandonDialog.dismiss();
                finish();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abandonDialog.dismiss();
            }
        });
    }

    /**
     * Keeps the description within charMaxNum: it updates the counter on each change and trims
     * input that pushes the length past the limit.
     */
    class EditChangedListener implements TextWatcher {
        /**
         * Stored before each change so afterTextChanged can test the length against the limit.
         */
        private CharSequence temp;// 监听前的文本
        private int editStart;// 光标开始位置
        private int editEnd;// 光标结束位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 监听一个变量来获取当前的个数，然后显示在一个textView
            publishTransferTvCount.setText(s.length() + "/" + charMaxNum);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 设置监听，监听指定个数，提示用户不能在输入个属
            editStart = publishTransferEt.getSelectionStart();
            editEnd = publishTransferEt.getSelectionEnd();
            // 监听cont中字数的长度，如果大于规定的字数，就做出用户提示
            if (temp.length() > charMaxNum) {
                T.showToast(getApplicationContext(), "最多输入100个字!");
                s.delete(editStart - 1, editEnd);
                publishTransferEt.setText(s);
                // setText resets the cursor, so it is moved back to the end.
                publishTransferEt.setSelection(s.length());// 光标移到末尾

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 分类选择完后的返回
        if (requestCode == 120 && data != null) {
            String name = data.getStringExtra("name");
            publishTransferTv.setText(name);
            // Category id for submission; if the "id" extra is missing it becomes 0.
            typeid = data.getIntExtra("id", 0);
        }


        // Only a successful shot is handled, because on cancel the file at path may not have been
        // written.
        if (requestCode == 66 && resultCode == Activity.RESULT_OK) {
            //压縮图片
            String newPath = ImageCompress.compress(path);
            UploadImg(newPath);
        }
        try {
            if (requestCode == 99 && data != null) {
                // 从相册返回
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    // The album returns a content URI, so UriUtil turns it into a file path before
                    // compression.
                    path = UriUtil.getPath(this, selectedImage);
                    String newPath = ImageCompress.compress(path);
                    UploadImg(newPath);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 上传图片的方法
     */
    private void UploadImg(String path) {
        RequestParams params = new RequestParams();
        File file = new File(path);
        params.addBodyParameter("file", file);
        params.addBodyParameter("sessionId", sessionId);
        // 上传图片
        http.send(HttpRequest.HttpMethod.POST, Url.uploadImg, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String result = responseInfo.result;
                            UploadImgBean uploadImgBean = JSON.parseObject(result, UploadImgBean.class);
                            int status = uploadImgBean.getMsg().getStatus();
                            String desc = uploadImgBean.getMsg().getDesc();
                            if (status == 0) {
                                //环信接口用的，图片多
                                String url = uploadImgBean.getData().getImageUrl();
                                // number counts images already uploaded, so it picks the slot for
                                // this one: 0 gives img1, 1 gives img2, 2 gives img3. From the
                                // fourth image on, no slot changes, though number still grows.
                                if (number == 0) {
                                    img1 = url;
                                } else if (number == 1) {
                                    img2 = url;
                                } else if (number == 2) {
                                    img3 = url;
                                }
                                number += 1;
                                // 加载图片
                                upUrlList.remove(upUrlList.size() - 1);
                                upUrlList.add(url);
                                upUrlList.add(addPic);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                T.showToast(getApplicationContext(), desc);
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
    /**
     * 发送环信群消息
     */
    public void sendhxmessage(String id){
        //环信发送消息专用页面
        String text = "转让《"+publishTransferTv.getText().toString()+"》新增"+number+"张";

        EMMessage massage = EMMessage.createTxtSendMessage(text,PublicStaticData.groupid);
        massage.setAttribute("EXT_TYPE","2");//类型写死了
        // "91" marks this message as a transfer listing.
        massage.setAttribute("EXT_ISQIUGOU","91");//转让
        massage.setAttribute("EXT_IMG1",img1);//第一个图片（选择图片）
        massage.setChatType(EMMessage.ChatType.GroupChat);
        massage.setAttribute("EXT_IMG2",img2);//第二个图片（选择图片）
        massage.setAttribute("EXT_IMG3",img3);//第三个图片（选择图片）
        massage.setAttribute("EXT_TITLE",text);//标题
        massage.setAttribute("EXT_DETAIL",publishTransferEt.getText().toString());//详细描述
        // Id returned by the add-transfer request, passed in as text.
        massage.setAttribute("EXT_QZID",id);//转让的ID

        EMClient.getInstance().chatManager().sendMessage(massage);

    }
}
