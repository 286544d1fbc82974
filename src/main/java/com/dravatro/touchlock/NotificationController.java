/*
 * Builds and posts one ongoing notification, id 1000, whose custom view shows either the two lock
 * buttons or an unlock area, with each button sending a broadcast to TouchLockReceiver. A lazily
 * created singleton keeps the first Context it was given, the system NotificationManager and the
 * last builder, so show() can repost without rebuilding. setLockState rebuilds the builder and
 * then posts it through setLowPriority, while hide() cancels the same id.
 */
package com.dravatro.touchlock;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.dravatro.touchlock.util.AppPreferences;

public class NotificationController {

    private static NotificationController instance;
    private static Context appContext;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    public enum LockState {
        NORMAL,
        LOCK_OPEN
    }

    private NotificationController(Context context) {
        appContext = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Only the Context from the first call is stored; later calls return the existing instance and
     * ignore the context they pass.
     */
    public static NotificationController getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationController(context);
        }

        return instance;
    }

    protected PendingIntent createActionIntent(String action) {

        Intent intent = new Intent(appContext, TouchLockReceiver.class);
        intent.setAction(action);

        // Every PendingIntent uses request code 0, but Android tells PendingIntents apart by the
        // Intent's action, so each action gets its own; FLAG_UPDATE_CURRENT reuses a matching one
        // and refreshes it.
        return PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Reposts the last built notification; on a first call with no builder, setLockState(NORMAL)
     * builds it and posts it as its last step.
     */
    public void show() {
        if (notificationBuilder != null) {
            notificationManager.notify(1000, notificationBuilder.build());
        } else {
            setLockState(LockState.NORMAL);
        }
    }

    public void setLockState(LockState lockState) {
        // A fresh RemoteViews is made each time, so nothing is carried over from the previous
        // state and both cases below set all four views.
        RemoteViews notificationView = new RemoteViews(appContext.getPackageName(), R.layout.custom_notifcation_layout);

        switch (lockState) {
            case NORMAL:
                notificationView.setViewVisibility(R.id.frUnlock, View.GONE);
                notificationView.setViewVisibility(R.id.ivTouchLock, View.VISIBLE);
                notificationView.setViewVisibility(R.id.ivLockSoftKey, View.VISIBLE);
                notificationView.setViewVisibility(R.id.divider1, View.VISIBLE);

                break;
            case LOCK_OPEN:
                notificationView.setViewVisibility(R.id.frUnlock, View.VISIBLE);
                notificationView.setViewVisibility(R.id.ivTouchLock, View.GONE);
                notificationView.setViewVisibility(R.id.ivLockSoftKey, View.GONE);
                notificationView.setViewVisibility(R.id.divider1, View.GONE);
                break;

            default:

                break;
        }

        // Click intents go on all three views in either state; only the visible ones can be
        // tapped.
        notificationView.setOnClickPendingIntent(R.id.frUnlock, createActionIntent("com.dravatro.touchlock.ACTION_UNLOCK"));
        notificationView.setOnClickPendingIntent(R.id.ivTouchLock, createActionIntent("com.dravatro.touchlock.ACTION_TOUCH_LOCK"));
        notificationView.setOnClickPendingIntent(R.id.ivLockSoftKey, createActionIntent("com.dravatro.touchlock.ACTION_LOCK_SOFT_KEY"));

        notificationBuilder = new NotificationCompat.Builder(appContext);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        // Ongoing means the user cannot swipe it away, and VISIBILITY_SECRET keeps it off the
        // secure lock screen.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setShowWhen(false);
        notificationBuilder.setVisibility(Notification.VISIBILITY_SECRET);
        notificationBuilder.setCustomContentView(notificationView);
        notificationBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        notificationBuilder.setColor(appContext.getResources().getColor(R.color.colorPrimary));
        // A tap on the notification body does the main action of the current state: lock when
        // NORMAL, unlock when LOCK_OPEN.
        if (lockState == LockState.NORMAL) {
            notificationBuilder.setContentIntent(createActionIntent("com.dravatro.touchlock.ACTION_TOUCH_LOCK"));
        } else {
            notificationBuilder.setContentIntent(createActionIntent("com.dravatro.touchlock.ACTION_UNLOCK"));
        }

        // Priority is read from preferences on every rebuild, and this call is also what posts the
        // rebuilt notification.
        setLowPriority(AppPreferences.getInstance(appContext).isHideNotificationIcon());
    }

    /**
     * Needs setLockState to have run first, since it changes and reposts the stored builder under
     * id 1000, replacing the current notification.
     */
    public void setLowPriority(boolean lowPriority) {
        if (lowPriority) {
            notificationBuilder.setPriority(Notification.PRIORITY_MIN);
        } else {
            notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        }
        notificationManager.notify(1000, notificationBuilder.build());
    }

    public void hide() {
        // The builder is kept, so a later show() can post the same notification again.
        notificationManager.cancel(1000);
    }
}
