/*
 * Lets the user compose a purchase-request post: a description capped at charMaxNum characters, a
 * category picked in ClassifyActivity, and any number of photos from the camera or the gallery.
 * Each photo is compressed and uploaded right away. The returned URL goes into upImageList just
 * before a trailing add-picture entry, which the grid adapter renders and which always stays last.
 * On submit, the description, typeid and comma-joined image URLs are posted to Url.addWantBuy. On
 * success the screen sends a group chat message through EMClient holding the new post id and the
 * img1..img3 URLs, returns RESULT_OK and finishes. The upload callback and the long-press removal
 * both keep upImageList, number and img1..img3 in step.
 */
package com.belvoro.university.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.util.Log;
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
 * Description：发布需求页面
 */
public class PublishNeedActivity extends Activity implements View.OnClickListener {

    private GridView publishNeedGv;
    /**
     * Holds the uploaded image URLs in upload order, followed by addPic as the final element; code
     * that counts real images subtracts one for that entry.
     */
    private List<String> upImageList;
    private PublishNeedAdapter mAdapter;
    /**
     * The add-picture drawable id as a string, so it can sit in the same String list as the URLs
     * and mark the grid's add cell.
     */
    String addPic;
    /**
     * The value 100 means no category has been chosen yet; commit refuses to submit while it holds
     * 100, and the ClassifyActivity result replaces it.
     */
    private int typeid = 100;
    /**
     * Set before the camera is launched because the camera result carries no path;
     * onActivityResult for request 111 compresses the file named here.
     */
    private String path = "";
    private HttpUtils http;
    /**
     * Read from shared preferences in onCreate and attached to every request this screen sends,
     * with empty text as the default.
     */
    private String sessionId;
    private String images = "";
    private TextView tv_confirm, tv_cancel;
    private ImageView publishNeedIvBack;
    private RelativeLayout publishNeedRlUpdate;
    private TextView publishNeedTv;
    private Button publishNeedBtn;
    private TextView tv_address;
    private TextView publishNeedTvCount;
    private EditText publishNeedEt;
    private int charMaxNum = 100;
    private ArrayList<Bitmap> bitmaps;
    private int max = Integer.MAX_VALUE;
    private ArrayList<String> paths;
    private Bitmap bitmap = null;
    private File file;
    private RequestParams params;
    /**
     * Progress dialog created once in onCreate; commit shows it just before the submit request,
     * and every callback path of that request dismisses it.
     */
    private ProgressDialog dialog;
    private String name;
    private String description;
    /**
     * The first three uploaded image URLs, copied into the chat message by sendhxmessage; each
     * stays empty when there are fewer images.
     */
    String img1 = "";
    String img2 = "";
    String img3 = "";
    private ByteArrayOutputStream bos = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DXSApplication.getInstance().addActivity(this);
        setContentView(R.layout.publish_need_02);

        initView();

        initListener();

        paths = new ArrayList<String>();
        paths.add("没用的");
        http = Library_T.getHttpUtils();
        sessionId = Lib_StaticClass.preferences.getString("sessionId", "");
        params = new RequestParams();
        // Built once here and reused, so commit only has to show and dismiss it rather than
        // rebuild it.
        dialog = new ProgressDialog(PublishNeedActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在提交...");
        // Runs after initView so tv_address already exists when the member-info response arrives.
        getData();
    }


    /**
     * Posts the session id to Url.memberInfo and, when the response status is 0, writes the
     * member's address into tv_address. Parse errors are only printed, and a network failure shows
     * the library's message as a toast.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);

        http.send(HttpRequest.HttpMethod.POST, Url.memberInfo, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String result = responseInfo.result;
                            MyInfoBean bean = JSON.parseObject(result, MyInfoBean.class);
                            int code = bean.getMsg().getStatus();
                            bean.getMsg().getDesc();
                            if (code == 0) {
                                tv_address.setText(bean.getData().getMemberInfo().getAddress() + "");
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

    private void initView() {
        publishNeedIvBack = (ImageView) findViewById(R.id.publish_need_iv_back);
        publishNeedEt = (EditText) findViewById(R.id.publish_need_et);
        publishNeedEt.addTextChangedListener(new EditChangedListener());
        publishNeedTvCount = (TextView) findViewById(R.id.publish_need_tv_count);
        publishNeedGv = (GridView) findViewById(R.id.publish_need_gv);
        publishNeedRlUpdate = (RelativeLayout) findViewById(R.id.publish_need_rl_update);
        publishNeedTv = (TextView) findViewById(R.id.publish_need_tv);
        publishNeedBtn = (Button) findViewById(R.id.publish_need_btn);
        tv_address = (TextView) findViewById(R.id.publish_need_et_address);

        // Needs publishNeedGv, so it has to run after the grid view has been looked up above.
        initPhoto();
    }

    /**
     * 发布照片
     */
    private void initPhoto() {
        // The list starts with only the add entry, so a size of 1 means no image has been uploaded
        // yet.
        upImageList = new ArrayList<String>();
        addPic = String.valueOf(R.mipmap.tianjiatupian);
        upImageList.add(addPic);

        mAdapter = new PublishNeedAdapter(this, upImageList);
        publishNeedGv.setAdapter(mAdapter);
        publishNeedGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on the last cell, the add entry, does anything; taps on image cells
                // are ignored.
                if (position == upImageList.size() - 1) {
                    // The size includes the add entry, so 29 images give a size of 30 and still
                    // open the chooser, while 30 images give 31 and show the toast instead; the
                    // result is at most 30 images.
                    if (upImageList.size() <= 30) {
                        chooseDialog();
                    } else {
                        T.showToast(getApplicationContext(), "请删除已出货才可以继续上传！");
                    }
                }
            }
        });

        publishNeedGv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The add entry cannot be removed; any other cell is deleted on long press, and
                // the press is always consumed.
                if (position == upImageList.size() - 1) {
                    T.showToast(PublishNeedActivity.this, "拍照功能不能删除");
                } else {
                    upImageList.remove(position);
                    // After removal, number becomes the count of images that remain, and the three
                    // slots are refilled from the first three list positions. For example,
                    // removing position 0 from four images leaves number 3, and img1..img3 become
                    // the former second, third and fourth URLs.
                    number = upImageList.size() - 1;
                    img1 = number > 0 ? upImageList.get(0) : "";
                    img2 = number > 1 ? upImageList.get(1) : "";
                    img3 = number > 2 ? upImageList.get(2) : "";
                    mAdapter.notifyDataSetChanged();
                }
                return true;
            }
        });
    }

    /**
     * 相机或相册dialog
     */
    private void chooseDialog() {
        // Untitled dialog anchored to the bottom of the screen; the camera and album options each
        // start their flow and then dismiss the dialog.
        final Dialog mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(this, R.layout.choose_headimage_dialog, null);
        mDialog.setContentView(dialogView);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.show();

        TextView tv_camera = (TextView) dialogView.findViewById(R.id.choose_headimage_dialog_camera);
        TextView tv_photo_album = (TextView) dialogView.findViewById(R.id.choose_headimage_dialog_photo_album);
        TextView tv_cancel = (TextView) dialogView.findViewById(R.id.choose_headimage_dialog_cancel);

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
     * Opens the gallery with request code 222 once storage permission is held. Otherwise it asks
     * for the permission with code 2, and onRequestPermissionsResult launches the same picker if
     * the user grants it.
     */
    private void takeAlbum() {
        if (ContextCompat.checkSelfPermission(PublishNeedActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(PublishNeedActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            Intent pickIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickIntent, 222);
        }
    }

    /**
     * 拍照
     */
    private void takeCamera() {
        // Needs both CAMERA and WRITE_EXTERNAL_STORAGE; if either is missing, both are requested
        // under code 1 and the camera launch moves to onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(PublishNeedActivity.this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(PublishNeedActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(PublishNeedActivity.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // When external storage is not mounted, nothing happens and no feedback is shown.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    String directoryPath = StaticData.picpath;
                    File directory = new File(directoryPath);
                    if (!directory.exists()) {
                        // mkdir creates only the last directory level, and its result is not
                        // checked.
                        directory.mkdir();
                    }
                    // The file name is built from year, month, day, seconds and milliseconds,
                    // giving names such as dxs_ plus 13 digits plus .jpg.
                    SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddssSSS");
                    String filename = "/dxs_" + timeStampFormat.format(new Date()) + ".jpg";
                    path = directoryPath + filename;// 文件路径

                    Intent intent = new Intent();
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);// "android.media.action.IMAGE_CAPTURE"
                    // 根据文件地址创建文件
                    File file = new File(path);
                    // 把文件地址转换成Uri格式
                    Uri uri = Uri.fromFile(file);
                    // 设置系统相机拍摄照片完成后图片文件的存放地址
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    // The camera writes its photo to the EXTRA_OUTPUT file; request code 111
                    // routes the result to the compress-and-upload branch.
                    startActivityForResult(intent, 111);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 拍照、相册权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 1 comes from takeCamera and code 2 from takeAlbum; a denial in either case leaves
        // the screen as it was, without a message.
        switch (requestCode) {
            case 1:
                // Checks grantResults[0] and [1] against the order of the request array, which is
                // CAMERA first, then WRITE_EXTERNAL_STORAGE.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // This path puts the photo under a DXS folder at the external storage
                        // root, not under StaticData.picpath as takeCamera does.
                        String directoryPath = Environment.getExternalStorageDirectory() + "/DXS";
                        File directory = new File(directoryPath);
                        if (!directory.exists()) {
                            directory.mkdir();
                        }
                        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddssSSS");
                        String filename = "/dxs_" + timeStampFormat.format(new Date()) + ".jpg";
                        path = directoryPath + filename;// 文件路径

                        Intent intent = new Intent();
                        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);// "android.media.action.IMAGE_CAPTURE"
                        // 根据文件地址创建文件
                        File file = new File(path);
                        // 把文件地址转换成Uri格式
                        Uri uri = Uri.fromFile(file);
                        // 设置系统相机拍摄照片完成后图片文件的存放地址
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, 111);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent pickIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickIntent, 222);
                }
                break;
        }
    }

    private void initListener() {
        // The back icon, the category row and the submit button all share this activity's onClick.
        publishNeedIvBack.setOnClickListener(this);
        publishNeedRlUpdate.setOnClickListener(this);
        publishNeedBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_need_iv_back:
                abandonDialog();
                break;
            case R.id.publish_need_rl_update:
                // The "buy" flag goes to ClassifyActivity; its reply under request code 100 sets
                // publishNeedTv and typeid in onActivityResult.
                Intent intent = new Intent(this, ClassifyActivity.class);
                intent.putExtra("buy", true);
                startActivityForResult(intent, 100);
                break;
            case R.id.publish_need_btn:
                commit();
                break;
        }
    }

    /**
     * Confirming finishes the screen without setting a result; cancelling only closes the dialog.
     * Both the back icon and the hardware back key come here.
     */
    private void abandonDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(this, R.layout.abandon_publish_dialog, null);
        dialog.setContentView(dialogView);
        dialog.show();

        tv_confirm = (TextView) dialogView.findViewById(R.id.abandon_publishi_dialog_confirm);
        tv_cancel = (TextView) dialogView.findViewById(R.id.abandon_publishi_dialog_cancel);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 提交
     */
    private void commit() {
        {
            // A fresh local RequestParams is built on every submit and shadows the field of the
            // same name, so no parameters carry over from an earlier attempt.
            RequestParams params = new RequestParams();
            params.addBodyParameter("sessionId", sessionId);
            // Validation runs in order, description first and then category, and sends nothing if
            // either check fails.
            if ("".equals(publishNeedEt.getText().toString())) {
                T.showToast(getApplicationContext(), "请添加描述");
                dialog.hide();
            } else {
                description = publishNeedEt.getText().toString();                  //描述
                params.addBodyParameter("description", description);
                if (typeid == 100) {
                    T.showToast(getApplicationContext(), "请选择上传类型");
                    dialog.hide();
                } else {
                    params.addBodyParameter("typeid", typeid + "");
                    images = "";
                    //遍历集合连接String
                    for (int i = 0; i < upImageList.size() - 1; i++) {
                        images += upImageList.get(i) + ",";
                    }
                    if (!TextUtils.isEmpty(images) && images.endsWith(",")) {
                        images = images.substring(0, images.length() - 1);
                    }
                    params.addBodyParameter("images", images);
                    // The dialog is shown only after validation passes, and each response path
                    // dismisses it.
                    dialog.show();

                    http.send(HttpRequest.HttpMethod.POST, Url.addWantBuy,
                            params, new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    try {
                                        String result = responseInfo.result;

                                        PublishNeedBean bean = JSON.parseObject(result, PublishNeedBean.class);
                                        int code = bean.getMsg().getStatus();
                                        String msg = bean.getMsg().getDesc();
                                        // A status of 0 means the post was created. The chat
                                        // message is sent first, using the returned id and the
                                        // current number and img fields; then the screen returns
                                        // RESULT_OK with need set to 6 and finishes. Any other
                                        // status shows the server's description.
                                        if (code == 0) {
                                            sendhxmessage(bean.getData().getId()+"");                 //发送消息
                                            T.showToast(getApplicationContext(), msg);
                                            dialog.dismiss();
                                            Intent intent = new Intent();
                                            intent.putExtra("need", 6);
                                            PublishNeedActivity.this.setResult(RESULT_OK, intent);
                                            finish();
                                        } else {
                                            T.showToast(getApplicationContext(), msg);
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    T.showToast(getApplicationContext(), msg);
                                    dialog.dismiss();
                                }
                            });
                }
            }
        }
    }

    /**
     * Counts uploaded images. Each successful upload increments it, and a long-press removal
     * resets it to the remaining count; it decides which img slot the next upload fills and
     * appears in the chat title.
     */
    int number = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled whenever data is present, whatever the result code. A missing id extra makes
        // typeid 0, which passes commit's check for 100.
        if (requestCode == 100 && data != null) {
            publishNeedTv.setText(data.getStringExtra("name"));
            typeid = data.getIntExtra("id", 0);
        }

        // The camera returns the photo in the file set up beforehand, so the field path is used
        // here rather than the intent.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            String compresspath = ImageCompress.compress(path);
            UploadImg(compresspath);
        }

        try {
            // The gallery returns a content Uri; UriUtil turns it into a file path, which is
            // stored in the field path, then compressed and uploaded. Any exception is only
            // printed.
            if (requestCode == 222 && data != null) {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    path = UriUtil.getPath(this, selectedImage);
                    String compresspath = ImageCompress.compress(path);
                    UploadImg(compresspath);        //上传需求图片
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 上传需求图片
     */
    private void UploadImg(final String path) {
        {
            // Sends the compressed file as a multipart field named file, together with the session
            // id.
            RequestParams params = new RequestParams();
            params.addBodyParameter("file", new File(path));
            params.addBodyParameter("sessionId", sessionId);
            http.send(HttpRequest.HttpMethod.POST, Url.uploadImg,
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                String result = responseInfo.result;
                                Log.e("上传成功", "path:" + path + "  result:" + result);
                                UploadImgBean bean = JSON.parseObject(result, UploadImgBean.class);
                                int code = bean.getMsg().getStatus();
                                String msg = bean.getMsg().getDesc();
                                if (code == 0) {
                                    String imageUrl = bean.getData().getImageUrl();
                                    // Only the first three uploads fill img1..img3; later ones go
                                    // into the list alone.
                                    if (number == 0) {
                                        img1 = imageUrl;
                                    } else if (number == 1) {
                                        img2 = imageUrl;
                                    } else if (number == 2) {
                                        img3 = imageUrl;
                                    }
                                    number++;
                                    // The add entry is removed, the URL is appended, and the add
                                    // entry is re-added, so it stays last. Uploads finish
                                    // asynchronously, so the list follows the order of the server
                                    // responses.
                                    upImageList.remove(upImageList.size() - 1);
                                    upImageList.add(imageUrl);
                                    upImageList.add(addPic);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    T.showToast(getApplicationContext(), msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A failed upload is only logged; the list and the counters are left
                        // unchanged and the user sees no message.
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Log.e("上传失败", "path:"+path+" error:" + error + " msg:" + msg);
                        }
                    });
        }
    }

    /**
     * 内容字数监听
     */
    class EditChangedListener implements TextWatcher {
        /**
         * Holds the CharSequence passed to beforeTextChanged; afterTextChanged checks its length
         * against charMaxNum.
         */
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Shows the current length over the limit, for example "37/100".
            publishNeedTvCount.setText(s.length() + "/" + charMaxNum);
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = publishNeedEt.getSelectionStart();
            editEnd = publishNeedEt.getSelectionEnd();
            // When the length of temp exceeds charMaxNum, this removes the text from the character
            // before the selection start through the selection end, writes the text back and moves
            // the cursor to the end.
            if (temp.length() > charMaxNum) {
                T.showToast(getApplicationContext(), "最多输入100个字!");
                s.delete(editStart - 1, editEnd);
                publishNeedEt.setText(s);
                publishNeedEt.setSelection(s.length());
            }
        }
    }

    /**
     * 系统返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Catches the back key on its down event so that it goes through the abandon dialog;
        // returning true stops the default finish.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            abandonDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a group text message to PublicStaticData.groupid. Its title joins the chosen category
     * name with the image count; for example, three images give a title that ends in 3 followed by
     * the unit character. The attributes carry fixed type markers, the first three image URLs, the
     * post id, the title and the description.
     */
    public void sendhxmessage(String id) {
        String title = "求购《"+publishNeedTv.getText().toString()+"》新增"+number+"张";
        EMMessage message = EMMessage.createTxtSendMessage(title, PublicStaticData.groupid);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setAttribute("EXT_TYPE", "2");
        message.setAttribute("EXT_ISQIUGOU", "81");
        message.setAttribute("EXT_IMG1", img1);
        message.setAttribute("EXT_IMG2", img2);             //   图片
        message.setAttribute("EXT_IMG3", img3);
        message.setAttribute("EXT_QZID", id);
        message.setAttribute("EXT_TITLE", title);
        message.setAttribute("EXT_DETAIL", publishNeedEt.getText().toString());
        // Hands the message to the EMClient chat manager; this method does not check whether the
        // send succeeds.
        EMClient.getInstance().chatManager().sendMessage(message);
    }
}
