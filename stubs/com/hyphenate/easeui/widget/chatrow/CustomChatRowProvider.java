// Stand-in for the chat UI kit's CustomChatRowProvider: a message carrying an EXT_TITLE attribute (a
// post announced in the group) is drawn as a card, its title in bold over its EXT_DETAIL.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

public class CustomChatRowProvider implements EaseCustomChatRowProvider {
    private final Context context;

    public CustomChatRowProvider(Context context) {
        this.context = context;
    }

    @Override
    public View getCustomChatRow(EMMessage message) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        try {
            text.append(message.getStringAttribute("EXT_TITLE"));
        } catch (HyphenateException e) {
            return null;
        }
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        try {
            text.append("\n").append(message.getStringAttribute("EXT_DETAIL"));
        } catch (HyphenateException e) {
            // a card without detail shows its title only
        }
        TextView card = new TextView(context);
        card.setText(text);
        return card;
    }
}
