// Stand-in for the chat UI kit's EaseChatInputMenu: the input bar under the messages, holding the
// primary menu (a text box and a send button).
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class EaseChatInputMenu extends LinearLayout {
    private final EaseChatPrimaryMenu primaryMenu;

    public EaseChatInputMenu(Context context) {
        super(context);
        primaryMenu = new EaseChatPrimaryMenu(context);
        addView(primaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EaseChatPrimaryMenu getPrimaryMenu() {
        return primaryMenu;
    }

    /** The text box and its send button. */
    public static class EaseChatPrimaryMenu extends LinearLayout {
        private final EditText editText;
        private final Button sendButton;

        EaseChatPrimaryMenu(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            editText = new EditText(context);
            sendButton = new Button(context);
            sendButton.setText("发送");
            addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        public EditText getEditText() {
            return editText;
        }

        public Button getSendButton() {
            return sendButton;
        }
    }
}
