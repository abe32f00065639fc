/*
 * On each broadcast, this readies AppHelper's preferences and checks the reminder flag. When the
 * flag is set, it posts one notification that starts LaunchActivity when tapped.
 */
package com.mitero.eyelashesphotoeditoreyebutification.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.mitero.eyelashesphotoeditoreyebutification.LaunchActivity;
import com.mitero.eyelashesphotoeditoreyebutification.R;

/**
 * Receives the daily reminder alarm that LaunchActivity schedules and, while reminders are
 * enabled, posts a notification that opens the app.
 */
public class PopupNotification extends BroadcastReceiver {

    private static final String CHANNEL = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Creating an AppHelper sets the static preferences that isNotificationEnabled reads. A
        // receiver cannot assume some other code has already done so.
        new AppHelper(context);
        if (!AppHelper.isNotificationEnabled())
            return;

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String appName = context.getString(R.string.app_name);
        // Channels exist only from Android 8.0 (API 26) on. On older versions, the builder below
        // still names this channel id, and NotificationCompat ignores it there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, appName, NotificationManager.IMPORTANCE_DEFAULT));

        PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, LaunchActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // The fixed id 1 makes a later reminder replace one still shown instead of stacking beside
        // it.
        manager.notify(1, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_gallery)
                .setContentTitle(appName)
                .setContentText("Give your eyes a new look: edit a photo today")
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build());
    }
}
