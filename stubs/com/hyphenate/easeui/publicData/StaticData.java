// Stand-in for the chat UI kit's StaticData: the folder where taken pictures are saved.
package com.hyphenate.easeui.publicData;

import android.os.Environment;

public class StaticData {
    public static String picpath = Environment.getExternalStorageDirectory() + "/dxs_pic";
}
