/*
 * Base for the Robolectric tests. Each test starts from cleared app singletons, and helpers play
 * the host: they send broadcasts, drain the main looper, feed queued service starts to a single
 * OverlayService, and read back the posted lock notification and the latest toast. Tests broadcast
 * an action, then call runOverlayService, then assert, since started commands wait in the queue
 * until this class runs them.
 */
package com.dravatro.touchlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravatro.touchlock.service.MyAccessibilityService;
import com.dravatro.touchlock.service.OverlayService;
import com.dravatro.touchlock.util.AppPreferences;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the host's part: it delivers broadcasts, runs the service commands that the app starts on
 * one OverlayService, as the system keeps one running instance, and reads what the app posts.
 */
public abstract class AppTest {

    protected Application app;
    /**
     * Kept across calls within one test so that repeated commands reach the same instance, as they
     * would reach the running service.
     */
    private ServiceController<OverlayService> overlayService;
    /**
     * Grows by one per command so each onStartCommand gets a new id, for example 1, 2 and 3 across
     * three commands.
     */
    private int startId;

    @Before
    public void resetApp() {
        // The app's singletons outlive a test in the same sandbox; each test is a fresh process.
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(NotificationController.class, "instance", null);
        // With the accessibility instance cleared, canLockSoftKeys answers false until a test
        // connects the service itself.
        ReflectionHelpers.setStaticField(MyAccessibilityService.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
    }

    protected void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Receivers run from the main looper here, so the broadcast has no effect until idle
        // drains it.
        idle();
    }

    /** Runs what is posted, playing each animation to its end. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs each command started for OverlayService; returns the service, or null if none ran. */
    protected OverlayService runOverlayService() {
        Intent intent;
        // Drains every queued start, so two broadcasts before one call give the service two
        // commands, in order.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // After the service has stopped itself, the next command goes to a freshly created
            // instance, as the system would start it anew.
            if (overlayService == null || shadowOf(overlayService.get()).isStoppedBySelf()) {
                overlayService = Robolectric.buildService(OverlayService.class).create();
            }
            // Called as the host calls it: the controller's startCommand would also idle.
            overlayService.get().onStartCommand(intent, 0, ++startId);
        }
        // This may return an instance that has already stopped itself, which lets tests assert
        // isStoppedBySelf afterwards.
        return overlayService == null ? null : overlayService.get();
    }

    protected Notification notification(int id) {
        // Null when nothing was posted under that id.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** The lock notification as the status bar lays it out. */
    protected View notificationView() {
        // Id 1000 is the lock notification; applying its RemoteViews inflates the layout so its
        // children's visibility can be read.
        return notification(1000).contentView.apply(app, new FrameLayout(app));
    }

    protected void assertLocked(boolean locked) {
        View view = notificationView();
        // Locked means the unlock frame shows and both lock buttons are gone; unlocked is the
        // exact reverse, so a half-updated layout fails.
        org.junit.Assert.assertEquals(locked, view.findViewById(R.id.frUnlock).getVisibility() == View.VISIBLE);
        org.junit.Assert.assertEquals(locked, view.findViewById(R.id.ivTouchLock).getVisibility() == View.GONE);
        org.junit.Assert.assertEquals(locked, view.findViewById(R.id.ivLockSoftKey).getVisibility() == View.GONE);
    }

    protected String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        // The app's toasts carry a custom view holding tvToast, so a toast made with plain text
        // would fail here with a null view.
        return ((TextView) toast.getView().findViewById(R.id.tvToast)).getText().toString();
    }
}
