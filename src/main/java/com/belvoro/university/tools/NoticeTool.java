/*
 * Posts a status-bar notification that opens a given activity when tapped, in three variants that
 * differ only in what they put on the launch Intent. All three post under notification id 1 with
 * PendingIntent request code 0 and FLAG_CANCEL_CURRENT. Each new notice therefore replaces the one
 * from this class shown before it. Any earlier PendingIntent for the same target is cancelled, so
 * a tap always carries the latest extras. setAutoCancel removes the notice once it is tapped.
 */
package com.belvoro.university.tools;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belvoro.university.R;
import com.belvoro.university.hx.PublicStaticData;

/**
 * 创建通知条
 */

public class NoticeTool {

    /**
     * Puts the id and isBuy extras on the Intent, so the opened activity reads both from its
     * Intent.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void ShowNotice1(Context context, Class<?> toClass, String title, String content,String id,boolean isBuy) {

        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
        Notification notification;
        Notification.Builder builder = new Notification.Builder(context);

        builder.setContentText(content);
        builder.setContentTitle(title);
        builder.setSmallIcon(R.drawable.logo5);
        builder.setTicker("新消息");
        builder.setAutoCancel(true);
        // The timestamp shown is the moment of posting.
        builder.setWhen(System.currentTimeMillis());

        Intent openIntent = new Intent(context, toClass);
        openIntent.putExtra("id",id);
        openIntent.putExtra("isBuy",isBuy);

        // FLAG_CANCEL_CURRENT drops any existing PendingIntent with request code 0 for an equal
        // Intent and creates a new one with this call's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                openIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        builder.setContentIntent(contentIntent);

        notification = builder.build();

        mNotificationManager.notify(1, notification);
    }


    /**
     * Works like ShowNotice1 but without the isBuy extra.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void ShowNotice(Context context, Class<?> toClass, String title, String content,String id) {

        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
        Notification notification;
        Notification.Builder builder = new Notification.Builder(context);

        builder.setContentText(content);
        builder.setContentTitle(title);
        builder.setSmallIcon(R.drawable.logo5);
        builder.setTicker("新消息");
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());

        Intent openIntent = new Intent(context, toClass);
        openIntent.putExtra("id",id);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                openIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        builder.setContentIntent(contentIntent);

        notification = builder.build();

        mNotificationManager.notify(1, notification);
    }

    /**
     * Puts userType and userName on the Intent that opens the activity.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void ShowNoticeMessage(Context context, Class<?> toClass, String title, String content,int type,String username) {

        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
        Notification notification;
        Notification.Builder builder = new Notification.Builder(context);

        builder.setContentText(content);
        builder.setContentTitle(title);
        builder.setSmallIcon(R.drawable.logo5);
        builder.setTicker("新消息");
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());

        Intent openIntent = new Intent(context, toClass);
        openIntent.putExtra("userType",type);
        openIntent.putExtra("userName",username);
        // This static field is written when the notice is posted, not when it is tapped, so a
        // later notice overwrites it before an earlier one is opened.
        PublicStaticData.tochatGroup=username;

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                openIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        builder.setContentIntent(contentIntent);

        notification = builder.build();

        mNotificationManager.notify(1, notification);
    }
}
