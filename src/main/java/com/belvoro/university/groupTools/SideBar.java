/*
 * A vertical index strip that draws A to Z plus "#" in equal-height rows and maps each touch to a
 * row. Moving onto a new row highlights it, shows its letter in the optional TextView and tells
 * the optional listener. Release or cancel clears the highlight and hides the TextView. chosen is
 * the state shared between touch handling and drawing.
 */
package com.belvoro.university.groupTools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧的A-Z字母条：按住一个字母时在中间的TextView显示它，并通知监听者
 */
public class SideBar extends View {
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * The highlighted row index, or -1 for none. The touch code compares against it, so the
     * listener hears each letter once per move onto it.
     */
    private int chosen = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets height/27 pixels, with its baseline at 80% of its row. For example, a
        // 540px strip gives 20px rows and a first baseline at 16.
        float h = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.BLUE : Color.DKGRAY);
            canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + h * 0.8f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // For example, y=100 on a 540px strip gives 100/540*27 = 5, which is "F". The cast
        // truncates toward zero, so a y just above the top still maps to row 0. Indexes out of
        // range are ignored below.
        int i = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (textView != null) {
                textView.setVisibility(INVISIBLE);
            }
        } else if (i != chosen && i >= 0 && i < LETTERS.length) {
            chosen = i;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[i]);
            }
            if (textView != null) {
                textView.setText(LETTERS[i]);
                textView.setVisibility(VISIBLE);
            }
        }
        // Redraws on every event and consumes the whole gesture, so the later moves keep arriving
        // here.
        invalidate();
        return true;
    }
}
