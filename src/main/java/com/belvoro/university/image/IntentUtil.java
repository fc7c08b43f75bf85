/*
 * Starts the camera or a gallery chooser from the caller's own activity; the result comes back to
 * that activity's onActivityResult under the request code the caller passes. Nothing here
 * compresses or crops.
 */
package com.belvoro.university.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.belvoro.university.image.compress.PictureUtil;

import java.io.File;

public class IntentUtil {

    /**
     * Returns the path the camera was told to write to, and the caller must keep it to find the
     * photo. It returns an empty string when storage is not mounted or createImagePath throws; a
     * failed launch still returns the created path.
     */
    public static String takePhoto(Activity mActivity, int REQUEST_CODE_CAMERA) {
        String mCurrentPhotoPath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                Intent intent = new Intent();
                mCurrentPhotoPath = PictureUtil.createImagePath();
                intent.setAction("android.media.action.IMAGE_CAPTURE");
                Uri uri = Uri.fromFile(new File(mCurrentPhotoPath));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                mActivity.startActivityForResult(intent, REQUEST_CODE_CAMERA); //onActivityResult 接收返回值
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mCurrentPhotoPath;
    }

    /**
     * This is an instance method, so callers need an IntentUtil object. A launch failure is only
     * printed, and the caller then gets no result.
     */
    public  void openAlbum(Activity mActivity,int REQUEST_CODE_ALBUM) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");//这里是设置查找指定类型的内容
            mActivity.startActivityForResult(Intent.createChooser(intent, "选择照片"), REQUEST_CODE_ALBUM); //这里调用系统相册 onActivityResult 接收返回值
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
