package com.ralvavan.tasks;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ralvavan.dp.kioskwidgets.R;

/**
 * Shows the background tasks in the notification bar: one notification per task, with its progress
 * while it runs.
 */
public class TasksManagerNotifView {

    private static final String CHANNEL_ID = "tasks";

    private final Context _context;
    private final int _iconResId;
    private final String _title;
    private final String _notifTitle;
    private final PendingIntent _contentIntent;

    /**
     * @param title         the title of the notifications
     * @param notifTitle    the text shown in the status bar when a task starts
     * @param contentIntent what a tap on a notification opens; null for nothing
     */
    public TasksManagerNotifView(Context context, int iconResId, String title, String notifTitle, PendingIntent contentIntent) {
        _context = context.getApplicationContext();
        _iconResId = iconResId;
        _title = title;
        _notifTitle = notifTitle;
        _contentIntent = contentIntent;
    }

    public void showProgress(TaskInfo taskInfo) {
        notify(taskInfo, builder(taskInfo).setTicker(_notifTitle).setOngoing(true).setProgress(100, taskInfo.getProgress(), false));
    }

    public void showFinished(TaskInfo taskInfo) {
        notify(taskInfo, builder(taskInfo).setAutoCancel(true));
    }

    public void hide(TaskInfo taskInfo) {
        getNotificationManager().cancel(taskInfo.getId(), 0);
    }

    private NotificationCompat.Builder builder(TaskInfo taskInfo) {
        return new NotificationCompat.Builder(_context, CHANNEL_ID).setSmallIcon(_iconResId).setContentTitle(_title)
                .setContentText(taskInfo.getName()).setContentIntent(_contentIntent).setOnlyAlertOnce(true);
    }

    private void notify(TaskInfo taskInfo, NotificationCompat.Builder builder) {
        NotificationManager notificationManager = getNotificationManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    _context.getString(R.string.afdpkw_tasks_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        notificationManager.notify(taskInfo.getId(), 0, builder.build());
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
