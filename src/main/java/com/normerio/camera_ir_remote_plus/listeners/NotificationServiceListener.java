/*
 * Shows one ongoing progress notification while the background service runs an action. onCreate
 * fetches the NotificationManager and clears any notification left under the fixed id.
 * onActionStart builds a Notification.Builder only when the service's total time is at least
 * C.MILLISECONDS_IN_SECOND; otherwise it sets the builder to null, so ticks post nothing. Each
 * onActionTick updates the content info and progress on that same builder and reposts it under the
 * same id, replacing the previous one, and onActionStop cancels it. Failures while building,
 * showing or hiding are logged through error and not rethrown.
 */
package com.normerio.camera_ir_remote_plus.listeners;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.normerio.camera_ir_remote_plus.OneActivityApp;
import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.core.BackgroundService;
import com.normerio.camera_ir_remote_plus.core.BackgroundServiceListener;
import com.normerio.camera_ir_remote_plus.core.Timeline;
import com.normerio.camera_ir_remote_plus.utils.statics.C;
import com.normerio.camera_ir_remote_plus.utils.statics.F;

public class NotificationServiceListener extends BackgroundServiceListener {
    /**
     * notify and cancel share this id, so each tick replaces the single notification rather than
     * adding another.
     */
    private int NOTIFICATION_ID = 1;
    private Notification.Builder builder;
    private NotificationManager notificationManager;

    private void error(String text, Exception exception) {
        Log.e("NSL", text + " ERROR: " + exception.getMessage());
        exception.printStackTrace();
    }

    @Override
    public void onCreate(BackgroundService backgroundService) {
        super.onCreate(backgroundService);

        notificationManager = (NotificationManager) backgroundService.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling here removes a notification left by an earlier run before any action starts.
        hideNotification();
    }

    private void hideNotification() {
        try {
            if (notificationManager != null)
                notificationManager.cancel(NOTIFICATION_ID);
        } catch (Exception e) {
            error("Failed hideNotification", e);
        }
    }

    @Override
    public void onActionStart() {
        if (backgroundService.getTotalTime() >= C.MILLISECONDS_IN_SECOND)
            createNotificationBuilder(backgroundService);
        else
            builder = null;
    }

    private void createNotificationBuilder(BackgroundService backgroundService) {
        try {

            // Tapping the notification opens OneActivityApp through this intent, wrapped in a
            // PendingIntent with request code 0 and no flags.
            Intent notificationIntent = new Intent(backgroundService, OneActivityApp.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

            PendingIntent contentIntent = PendingIntent.getActivity(backgroundService, 0, notificationIntent, 0);

            builder = new Notification.Builder(backgroundService)
                    .setAutoCancel(false)
                    .setContentTitle(backgroundService.getString(R.string.background_service_title))
                    .setContentText(backgroundService.getString(R.string.background_service_text))
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.ic_small_notification)
                    .setWhen(System.currentTimeMillis())
                    .setProgress(C.MAX_PROGRESS_INT, 0, false)
                    .setContentInfo("");

            // The JELLY_BEAN-only call lives in its own @TargetApi method, so it runs only on that
            // API level or later.
            if (C.CurrentAPI >= Build.VERSION_CODES.JELLY_BEAN)
                setPriority();

        } catch (Exception e) {
            error("Failed create notificationIntent", e);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setPriority() {
        builder.setPriority(Notification.PRIORITY_MAX);
    }

    @Override
    public void onActionTick(Timeline.TimeItem timeItem) {
        try {
            if (builder != null)
                showNotification(timeItem);
        } catch (Exception e) {
            error("Failed showNotification", e);
        }
    }

    private void showNotification(Timeline.TimeItem timeItem) {
        builder.setContentInfo(F.getMoreTimeString(timeItem.getMs()));
        // getProgress is truncated to int and drawn against the same C.MAX_PROGRESS_INT maximum
        // set when the builder was made.
        builder.setProgress(C.MAX_PROGRESS_INT, (int) backgroundService.getProgress(), false);

        // getNotification is the Builder method that also exists below JELLY_BEAN, which this
        // class checks for, unlike build().
        Notification notification = builder.getNotification();

        // FLAG_NO_CLEAR keeps a clear-all from removing it, so it goes away only through cancel in
        // hideNotification.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    @Override
    public void onActionStop() {
        hideNotification();
    }
}
