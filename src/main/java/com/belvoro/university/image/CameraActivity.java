/*
 * Runs a pick-a-picture flow. onCreate reads the caller's extras and launches either the camera or
 * a gallery chooser. onActivityResult then optionally compresses or crops the picked image and
 * finishes with the final file path in the "path" extra. The instance fields carry the caller's
 * choices and the file paths across these round trips to other activities, and desPath is read
 * back only when the crop result arrives. Every exit shown, including no SD card, a cancelled pick
 * or a thrown exception, sets RESULT_OK, so a caller can spot failure only by an empty "path".
 */
package com.belvoro.university.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvoro.university.image.compress.ImageCompress;
import com.belvoro.university.image.compress.PictureUtil;
import com.belvoro.university.tools.UriUtil;

import java.io.File;

/**
 * 照相机
 */

public class CameraActivity extends Activity {

    /**
     * These request codes are also the values a caller passes in the "type" extra; any type other
     * than CODE_CAMERA opens the album.
     */
    public static final int CODE_CAMERA = 0X001;//拍照
    public static final int CODE_ALBUM = 0X002;//相册
    /**
     * Used only for the crop activity that this class starts after a camera or album result.
     */
    private static final int CODE_CROP = 0X003;//裁剪
    private boolean isCrop;//是否裁剪
    /**
     * The camera writes its picture to this file. When an album pick is cropped, this file is the
     * crop target instead.
     */
    private String imagePath = "";//原图路径
    /**
     * The crop output path, set just before cropPhoto is called and returned when CODE_CROP comes
     * back.
     */
    private String desPath = "";//目标路径
    /**
     * Compression takes priority: when it is set, cropping is skipped even if isCrop is true.
     */
    private boolean isCompress;//是否压缩
    /**
     * One result Intent is reused for every exit, and each exit overwrites its "path" extra.
     */
    private Intent intentResult = new Intent();
    /**
     * The crop size in pixels, also passed as the aspect ratio; these are only read from the
     * extras when isCrop is set, and stay 0 otherwise.
     */
    private int outputX, outputY;
    private Intent intent;

    /**
     * If the "path" extra is missing or empty, a fresh file path comes from PictureUtil; if that
     * throws, imagePath keeps its initial value. The flags are read before launching because
     * onActivityResult depends on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        String path = intent.getStringExtra("path");
        if (TextUtils.isEmpty(path)) {
            try {
                imagePath = PictureUtil.createImagePath();//原图路径
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            imagePath = path;
        }
        isCrop = intent.getBooleanExtra("isCrop", false);//是否裁剪
        if (isCrop) {
            // With the defaults of 300, a caller that sets only isCrop gets a square 300x300 crop.
            outputX = intent.getIntExtra("outputX", 300);
            outputY = intent.getIntExtra("outputY", 300);
        }
        isCompress = intent.getBooleanExtra("isCompress", false);
        // A missing type falls back to the camera.
        int type = intent.getIntExtra("type", CODE_CAMERA);
        if (type == CODE_CAMERA) {
            takePhoto();
        } else {
            openAlbum();
        }
    }


    /**
     * Checks that external storage is mounted, then gives the camera a file URI for imagePath
     * through EXTRA_OUTPUT, so the photo is written to that file. With no storage, or if the
     * launch throws, it ends at once with an empty path.
     */
    public void takePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.media.action.IMAGE_CAPTURE");
                Uri uri = Uri.fromFile(new File(imagePath));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, CODE_CAMERA);
            } catch (Exception e) {
                e.printStackTrace();
                intentResult.putExtra("path", "");
                setResult(RESULT_OK, intentResult);
                finish();
            }
        } else {
            Toast.makeText(this, "没有检测到sd卡！", Toast.LENGTH_SHORT).show();
            intentResult.putExtra("path", "");
            setResult(RESULT_OK, intentResult);
            finish();
        }
    }

    /**
     * Wraps an ACTION_GET_CONTENT request for images in a chooser. The picked item's URI comes
     * back in data and is turned into a file path in onActivityResult. If the launch fails, it
     * shows the SD card toast and ends with an empty path.
     */
    public void openAlbum() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");//这里是设置查找指定类型的内容
            startActivityForResult(Intent.createChooser(intent, "选择照片"), CODE_ALBUM); //这里调用系统相册 onActivityResult 接收返回值
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "没有检测到sd卡！", Toast.LENGTH_SHORT).show();
            intentResult.putExtra("path", "");
            setResult(RESULT_OK, intentResult);
            finish();
        }
    }


    /**
     * 裁剪
     */
    public void cropPhoto(String ori, String des, int requestCode) throws Exception {
        // Asks a crop activity for an outputX by outputY JPEG written to des, with the aspect
        // ratio set to the same numbers; for example, 300 and 300 give a square 300x300 crop. The
        // result returns under requestCode, and this class passes CODE_CROP.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(ori)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", outputX);
        intent.putExtra("aspectY", outputY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("output", Uri.fromFile(new File(des)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, requestCode);
    }


    /**
     * Dispatches on which step came back. For camera and album results, compression wins over
     * cropping, and cropping starts a second round trip that ends in the CODE_CROP case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_CAMERA://拍照
                if (resultCode == RESULT_OK) {
                    try {
                        if (isCompress) {
                            // The camera file goes through ImageCompress, which returns the same
                            // path for a small file, or a new path after deleting the original for
                            // a large one.
                            String path = ImageCompress.compress(imagePath);
                            intentResult.putExtra("path", path);
                            setResult(RESULT_OK, intentResult);
                            finish();
                        } else {
                            if (isCrop) {
                                // The camera crop writes to a new file, so the photo at imagePath
                                // remains the crop source.
                                desPath = PictureUtil.createImagePath();
                                cropPhoto(imagePath, desPath, CODE_CROP);
                            } else {
                                intentResult.putExtra("path", imagePath);
                                setResult(RESULT_OK, intentResult);
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        intentResult.putExtra("path", "");
                        setResult(RESULT_OK, intentResult);
                        finish();
                    }
                    return;
                }
                break;
            case CODE_ALBUM://相册
                // A null data is treated like a cancel, because the picked URI is carried in it.
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        // The album returns a URI; UriUtil turns it into a file path that compress
                        // and cropPhoto can use.
                        String resPath = UriUtil.getPath(this, data.getData());
                        if (isCompress) {
                            String path = ImageCompress.compress(resPath);
                            intentResult.putExtra("path", path);
                            setResult(RESULT_OK, intentResult);
                            finish();
                        } else {
                            if (isCrop) {
                                // For an album crop, the crop target is imagePath, the file
                                // prepared in onCreate that the album pick itself never writes.
                                desPath = imagePath;
                                cropPhoto(resPath, desPath, CODE_CROP);
                            } else {
                                intentResult.putExtra("path", resPath);
                                setResult(RESULT_OK, intentResult);
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        intentResult.putExtra("path", "");
                        setResult(RESULT_OK, intentResult);
                        finish();
                    }
                    return;
                }
                break;
            case CODE_CROP:
                if (resultCode == RESULT_OK) {
                    try {
                        // The crop activity wrote to desPath through the "output" extra, so the
                        // returned data is not read here.
                        intentResult.putExtra("path", desPath);
                        setResult(RESULT_OK, intentResult);
                        finish();
                    } catch (Exception e) {
                        intentResult.putExtra("path", "");
                        setResult(RESULT_OK, intentResult);
                        finish();
                    }
                    return;
                }
                break;
            default:
                intentResult.putExtra("path", "");
                setResult(RESULT_OK, intentResult);
                finish();
                break;
        }
        // a handled result has returned above: only a cancelled or unknown one ends here with no path
        intentResult.putExtra("path", "");
        setResult(RESULT_OK, intentResult);
        finish();
    }


}
