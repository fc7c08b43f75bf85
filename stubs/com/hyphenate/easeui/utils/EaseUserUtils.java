// Stand-in for the chat UI kit's EaseUserUtils: the kit knows no profiles, so the nick shown is the
// user or group id; the app then asks its own server for the real name.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.widget.TextView;

public class EaseUserUtils {
    public static void setUserNick(Context context, String username, TextView textView, String type,
                                   String sessionId, String groupId) {
        if (textView != null) {
            textView.setText(username);
        }
    }
}
