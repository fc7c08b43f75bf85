/*
 * Wraps View.postOnAnimation, which runs the runnable on the next animation frame, under
 * @TargetApi(16).
 */
package com.belvoro.university.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * 图片查看
 */
@TargetApi(value = 16)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable runnable){
        view.postOnAnimation(runnable);
    }
}
