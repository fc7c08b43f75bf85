// Stand-in for the chat UI kit's EaseCommonUtils: the one-line digest of a message.
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMMessage;

public class EaseCommonUtils {
    public static String getMessageDigest(EMMessage message, Context context) {
        if (message == null) {
            return "";
        }
        // The kit also digests image, voice, video and file messages.
        if (message.getType() == EMMessage.Type.LOCATION) {
            return "[位置]";
        }
        return message.getBody().getMessage();
    }
}
