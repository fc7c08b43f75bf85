/*
 * An ImageView fixed at FIT_CENTER: the whole image is scaled to fit inside the view, keeping its
 * aspect ratio, and centered.
 */
package com.belvoro.university.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 查看大图的ImageView：图片按比例完整显示
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
