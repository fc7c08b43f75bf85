// Stand-in for the chat UI kit's CircleImageView1: an ImageView clipped to a circle.
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

public class CircleImageView1 extends ImageView {
    public CircleImageView1(Context context) {
        this(context, null);
    }

    public CircleImageView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }
}
