/*
 * Builds one notification from the caller's icon, ongoing flag, tap intent and texts, then posts
 * it under the number ID_no. ID serves as the builder's channel id, and on Android 8.0 and later a
 * channel with that id is created first, named by ContentText and described by SubText. Posting
 * again with the same ID_no replaces the earlier notification.
 */
package com.obdalio.fileextension;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import obdalio.extra.PLog;

public class Notifier {
    static StatusBarNotification[] notif;
    public static void createNotificationSimple(Context context,Intent intent,int smallicon,boolean Ongoing,String ID,String ContentText,String SubText,int ID_no)
    {


        PendingIntent pendingIntent;
        // Uses request code 0 on every call.
        pendingIntent =PendingIntent.getActivity(context, 0,intent, 0);
        Notification notification = new NotificationCompat.Builder(context,ID ) // this support lower latest versions also for notifications
                .setSmallIcon(smallicon)
                .setOngoing(Ongoing)
                .setContentIntent(pendingIntent)
                .setContentText(ContentText)
                .setSubText(SubText)
                .build();

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // IMPORTANCE_DEFAULT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The same ID as the builder's channel id ties this notification to the channel;
            // calling this again for an existing id updates its name and description but not its
            // importance.
            NotificationChannel notificationChannel = new NotificationChannel(ID, ContentText, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(SubText);
            mNotificationManager.createNotificationChannel(notificationChannel);
            mNotificationManager.notify(ID_no, notification); // here first parameter is id ( assigned number: 0 to ... Values are assigned by user for new Notification)
        }
        else
        {
            PLog.print("Android is Lower");
            // Below Android 8.0 channels do not exist, so the notification is posted directly.
            mNotificationManager.notify(ID_no, notification);
        }

}}
