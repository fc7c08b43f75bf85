// Stand-in for the chat UI kit's EaseCustomChatRowProvider: draws the bubble of the messages it knows.
package com.hyphenate.easeui.widget.chatrow;

import android.view.View;

import com.hyphenate.chat.EMMessage;

/**
 * The kit's interface also declares row-type methods.
 */
public interface EaseCustomChatRowProvider {
    /** The bubble view for the message, or null to show it as plain text. */
    View getCustomChatRow(EMMessage message);
}
