/*
 * Static Android helpers that post the reminder notification, build spinner dialogs that are
 * returned without being shown, and read the app's version name. Notifications always use one
 * channel id and one notification id, so a new reminder replaces the one already shown.
 */
package com.valdalix.gtbluetooth.util;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.valdalix.gtbluetooth.R;

public class CommonUtil {

    public static final String REMINDER_CHANNEL_ID = "reminder";
    public static final int REMINDER_NOTIFICATION_ID = 1;

    /**
     * Shows a notification with this title and text (the service's 30-day no-connection
     * reminder); tapping it opens the app.
     */
    public static void showNotification(Context context, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification service, the call returns quietly and nothing is shown.
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a notification needs a channel; the title doubles as the channel
            // name, and recreating an existing channel does not change its importance.
            manager.createNotificationChannel(new NotificationChannel(REMINDER_CHANNEL_ID, title,
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, REMINDER_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.mipmap.logo)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        // getLaunchIntentForPackage can return null; the notification is then still posted, only
        // without a tap action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // FLAG_IMMUTABLE exists from API 23; earlier versions pass no flags.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, flags));
        }
        manager.notify(REMINDER_NOTIFICATION_ID, builder.build());
    }

    /** An indeterminate progress dialog with this message, not yet shown. */
    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        return dialog;
    }

    /** A loading dialog with this message that the user cannot dismiss, not yet shown. */
    public static Dialog createLoadingDialog(Context context, String message) {
        ProgressDialog dialog = createProgressDialog(context, message);
        // Neither the back button nor a touch outside closes it, so the caller must dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** The manifest's versionName, or "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest omits it.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
