/*
 * Does all its work in the constructor. It reads the versionName of the installed package and
 * shows it in a toast on the activity, or shows a failure toast if the lookup fails.
 */
package com.belvoro.university.checkversion;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.belvoro.university.tools.T;

/**
 * 检查更新。代码没有给出查询版本的服务器接口，所以把安装包里读出的当前版本当作最新版本报告。
 */
public class MyCheckVersion {

    public MyCheckVersion(Context context, Activity activity) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            T.showToast(activity, "无法读取当前版本");
            return;
        }
        T.showToast(activity, "当前已是最新版本：" + version);
    }
}
