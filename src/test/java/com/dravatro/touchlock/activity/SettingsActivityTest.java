/*
 * Drives the settings screen as the launcher would, launching whatever activity the manifest names
 * for this package. The tests check that the switches show the stored flags and write them back,
 * that hiding the icon reposts the lock notification at once, and that the unlock-guide switch
 * reaches a running OverlayService through its started commands.
 */
package com.dravatro.touchlock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;
import android.widget.Switch;

import com.dravatro.touchlock.AppTest;
import com.dravatro.touchlock.R;
import com.dravatro.touchlock.service.OverlayService;
import com.dravatro.touchlock.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends AppTest {

    /** Starts the activity that the launcher starts for this package. */
    private SettingsActivity launch() throws ClassNotFoundException {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolving the class from the launch intent ties the test to the manifest; a launcher
        // activity that is not a SettingsActivity fails here with ClassCastException.
        Class<? extends SettingsActivity> screen =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(SettingsActivity.class);
        return Robolectric.buildActivity(screen, launcher).setup().get();
    }

    private Switch switchOf(SettingsActivity activity, int id) {
        return (Switch) activity.findViewById(id);
    }

    @Test
    public void startShowsStoredFlagsAndPostsNormalNotification() throws Exception {
        // Stored before launch, so the screen must read the stored value rather than show a
        // default.
        AppPreferences.getInstance(app).setShowOnStartup(false);

        SettingsActivity activity = launch();

        assertEquals("Settings", activity.getSupportActionBar().getTitle());
        // The unlock guide defaults to on, and hiding the icon defaults to off.
        assertTrue(switchOf(activity, R.id.switchUnlockGuide).isChecked());
        assertFalse(switchOf(activity, R.id.switchHideNotificationIcon).isChecked());
        assertFalse(switchOf(activity, R.id.switchShowNotificationOnStartup).isChecked());
        // Launching alone posts the lock notification, in its unlocked state.
        assertLocked(false);
    }

    @Test
    public void switchesStoreTheirFlagsAndAreReadBack() throws Exception {
        SettingsActivity activity = launch();
        switchOf(activity, R.id.switchUnlockGuide).performClick();
        switchOf(activity, R.id.switchHideNotificationIcon).performClick();
        // Each click flips a switch away from its default, so all three stored flags change.
        switchOf(activity, R.id.switchShowNotificationOnStartup).performClick();

        AppPreferences prefs = AppPreferences.getInstance(app);
        assertFalse(prefs.isUnlockGuide());
        assertTrue(prefs.isHideNotificationIcon());
        assertFalse(prefs.isShowOnStartup());
        // A second launch must read the flags back from storage, not from the first screen's
        // widgets.
        SettingsActivity reopened = launch();
        assertFalse(switchOf(reopened, R.id.switchUnlockGuide).isChecked());
        assertTrue(switchOf(reopened, R.id.switchHideNotificationIcon).isChecked());
        assertFalse(switchOf(reopened, R.id.switchShowNotificationOnStartup).isChecked());
    }

    @Test
    public void hideNotificationIconRepostsAtOnce() throws Exception {
        Switch hide = switchOf(launch(), R.id.switchHideNotificationIcon);

        hide.performClick();
        // No idle is needed here, because the repost happens inside the click itself.
        assertEquals(Notification.PRIORITY_MIN, notification(1000).priority);
        hide.performClick();
        assertEquals(Notification.PRIORITY_DEFAULT, notification(1000).priority);
    }

    @Test
    public void unlockGuideSwitchReachesTheRunningOverlayService() throws Exception {
        Switch guide = switchOf(launch(), R.id.switchUnlockGuide);
        // Drains what launching posted, so that only the switch's own effects follow.
        idle();

        guide.performClick();
        idle();
        // The click only queues a command; running it is what creates the service and delivers the
        // new flag.
        OverlayService service = runOverlayService();
        assertFalse(ReflectionHelpers.<Boolean>getField(service, "isShowUnlockGuide"));

        guide.performClick();
        idle();
        // The second command reaches the same running instance and turns the flag back on.
        assertTrue(ReflectionHelpers.<Boolean>getField(runOverlayService(), "isShowUnlockGuide"));
    }
}
