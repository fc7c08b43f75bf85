// Stand-in for the chat UI kit's EaseSmileUtils: the kit has no emoticon images, so the text is
// returned as a Spannable unchanged.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text == null ? "" : text);
    }
}
