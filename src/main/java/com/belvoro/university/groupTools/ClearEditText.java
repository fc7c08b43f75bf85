/*
 * An EditText that watches its own text. After each change it puts a clear icon in the right
 * compound-drawable slot when there is text, or removes it when the text is empty; the other three
 * slots keep their drawables. A touch released over the right padding area clears the text.
 */
package com.belvoro.university.groupTools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 有内容时右边显示清除图标，点它清空输入框
 */
public class ClearEditText extends EditText implements TextWatcher {
    private final Drawable clear;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null);
        // The icon is a square 1.5 times the text size, so 16px text gives 24x24. Bounds must be
        // set because setCompoundDrawables uses the bounds the drawable already has.
        clear.setBounds(0, 0, (int) getTextSize() * 3 / 2, (int) getTextSize() * 3 / 2);
        addTextChangedListener(this);
        // Runs once by hand so the icon matches any text that was set from XML before the listener
        // was added.
        afterTextChanged(getText());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the drawable's width, so only a release over the icon
        // strip counts. length() > 0 is exactly when the icon is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            // Setting empty text fires afterTextChanged, which removes the icon again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void afterTextChanged(Editable s) {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], s.length() > 0 ? clear : null, d[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
