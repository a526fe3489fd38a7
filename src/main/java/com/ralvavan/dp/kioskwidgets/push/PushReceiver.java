package com.ralvavan.dp.kioskwidgets.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskkit.listener.callbacks.Callback;
import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kioskwidgets.R;
import com.ralvavan.dp.kioskwidgets.manager.KioskKitManagerFactoryInterface;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.StoreKitApplication;

import java.util.List;

/**
 * Receives the pushes and shows each as a notification, whose tap opens
 * NOTIFICATION_ACTIVITY_LAUNCHER_CLASS with PUSH_INTENT_KEY and, when the push is about an issue,
 * PUSH_INTENT_ISSUE_ID_KEY; with automatic download on, it also downloads that issue. The
 * application sets the statics at start.
 */
public class PushReceiver extends BroadcastReceiver {

    /**
     * The source of an issue to download when a push announces it.
     */
    public static class PushReceiverDownloadParams {

        private final SourceInfo.SourceType _sourceType;
        private final SourceInfo.SourceFormatType _sourceFormatType;

        public PushReceiverDownloadParams(SourceInfo.SourceType sourceType, SourceInfo.SourceFormatType sourceFormatType) {
            _sourceType = sourceType;
            _sourceFormatType = sourceFormatType;
        }

        public SourceInfo.SourceType getSourceType() {
            return _sourceType;
        }

        public SourceInfo.SourceFormatType getSourceFormatType() {
            return _sourceFormatType;
        }
    }

    /** Extra of the launch intent: true. */
    public static final String PUSH_INTENT_KEY = "PUSH_INTENT_KEY";
    /** Extra of the launch intent: the id of the issue the push is about. */
    public static final String PUSH_INTENT_ISSUE_ID_KEY = "PUSH_INTENT_ISSUE_ID_KEY";
    /** Data of a push: the text to show. */
    public static final String EXTRA_MESSAGE = "message";
    /** Data of a push: the id of the issue it is about, if any. */
    public static final String EXTRA_ISSUE_ID = "issueId";

    private static final String CHANNEL_ID = "push";

    public static String NOTIFICATION_APP_NAME;
    public static int NOTIFICATION_ICON;
    public static int NOTIFICATION_ICON_SMALL;
    public static Class<?> NOTIFICATION_ACTIVITY_LAUNCHER_CLASS;
    public static TaskInfoPushFactory sTaskInfoFactory;
    public static PushReceiverDownloadParams sDownloadParams;

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(EXTRA_MESSAGE);
        if (TextUtils.isEmpty(message) || !PushController.getInstance(context).isTextualPushEnabled()) {
            return;
        }
        String issueId = intent.getStringExtra(EXTRA_ISSUE_ID);
        Intent launchIntent = new Intent(context, NOTIFICATION_ACTIVITY_LAUNCHER_CLASS).putExtra(PUSH_INTENT_KEY, true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!TextUtils.isEmpty(issueId)) {
            launchIntent.putExtra(PUSH_INTENT_ISSUE_ID_KEY, issueId);
        }
        int notificationId = (message + issueId).hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(NOTIFICATION_ICON_SMALL)
                .setContentTitle(NOTIFICATION_APP_NAME).setContentText(message).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, notificationId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (NOTIFICATION_ICON != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), NOTIFICATION_ICON));
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.afdpkw_push_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        notificationManager.notify(notificationId, builder.build());
        if (!TextUtils.isEmpty(issueId) && sDownloadParams != null && PushController.getInstance(context).isAutomaticDownloadEnabled()) {
            download(context, issueId);
        }
    }

    /**
     * Downloads the issue's source of sDownloadParams' type and format through the application's
     * issue manager, which downloads only what the reader may read; nothing before the splash has
     * started the kiosk.
     */
    private static void download(final Context context, String issueId) {
        final KioskKitManagerFactoryInterface managers = StoreKitApplication.getInstance().getKioskKitManagerFactory();
        if (managers == null) {
            return;
        }
        managers.getIssueManager().retrieveIssueKiosk(issueId, 2, new Callback<IssueKiosk>() {
            @Override
            public void callback(List<IssueKiosk> issues, int outputFlags, ConnectionError error) {
                if (issues == null || issues.isEmpty()) {
                    return;
                }
                for (Source source : issues.get(0).getSources()) {
                    if (source.getType() == sDownloadParams.getSourceType() && source.getFormatType() == sDownloadParams.getSourceFormatType()) {
                        managers.getIssueManager().download(context, issues.get(0), source.getId());
                        return;
                    }
                }
            }
        });
    }
}
