/*
 * Exercises the touch lock and the soft-key lock end to end. Broadcasts play the notification's
 * buttons, runOverlayService plays the system starting the queued commands, and playAnimations
 * lets the intro and guide animations finish; several checks wait on that, since input during an
 * animation is ignored. The lock window is found among the window manager's views as a
 * TouchInterceptLayout. The soft keys are driven through MyAccessibilityService.onKeyEvent, whose
 * return value tells whether a key was swallowed. Timing tests depend on runs of presses, clicks
 * or taps that a pause ends.
 */
package com.dravatro.touchlock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dravatro.touchlock.AppTest;
import com.dravatro.touchlock.R;
import com.dravatro.touchlock.TouchInterceptLayout;
import com.dravatro.touchlock.activity.CommonDialogActivity;
import com.dravatro.touchlock.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockTest extends AppTest {

    /**
     * Prefix of the app's broadcast actions; each test appends the action name.
     */
    private static final String ACTION = "com.dravatro.touchlock.";

    private List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Every view the app has added as a window, the lock window and guide overlays alike.
        return windowManager.getViews();
    }

    private TouchInterceptLayout lockWindow() {
        for (View view : windows()) {
            if (view instanceof TouchInterceptLayout) {
                return (TouchInterceptLayout) view;
            }
        }
        // Null means no lock window is showing, which the unlock tests assert.
        return null;
    }

    /** Lets the animations run to their ends, and their end listeners with them. */
    private void playAnimations() {
        // Three seconds of looper time is expected to outlast every animation the lock shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Longer than the 300 ms in which presses, clicks and taps count as one run. */
    private void pause() throws InterruptedException {
        // Sleeps the real thread rather than advancing the looper's clock.
        Thread.sleep(400);
    }

    private void assertDialog(int extraAction) {
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // Using -1 as the default makes a missing extra fail instead of passing as code 1.
        assertEquals(extraAction, dialog.getIntExtra("extra_action", -1));
    }

    private List<String> sentActions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    /** Touch lock through the notification's button, with the intro animation played out. */
    private OverlayService lockTouch() {
        // Without this, the receiver opens the permission dialog instead of locking.
        ShadowSettings.setCanDrawOverlays(true);
        broadcast(ACTION + "ACTION_TOUCH_LOCK");
        OverlayService service = runOverlayService();
        playAnimations();
        return service;
    }

    private void tap(TouchInterceptLayout layout) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one time and one point, so each call counts as a single tap.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private MyAccessibilityService connectAccessibility() {
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        // Called directly so the service registers its instance, which canLockSoftKeys checks.
        service.onServiceConnected();
        return service;
    }

    /** Soft-key lock through the notification's button, with its animation played out. */
    private MyAccessibilityService lockSoftKeys() {
        ShadowSettings.setCanDrawOverlays(true);
        MyAccessibilityService keys = connectAccessibility();
        broadcast(ACTION + "ACTION_LOCK_SOFT_KEY");
        runOverlayService();
        playAnimations();
        return keys;
    }

    private boolean press(MyAccessibilityService service, int keyCode) {
        service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // Only the key-up result is returned, so this answers whether the release was swallowed.
        return service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void touchLockNeedsTheOverlayPermission() {
        broadcast(ACTION + "ACTION_TOUCH_LOCK");

        // Without the overlay permission, only the dialog with code 1 opens and no service start
        // is queued.
        assertDialog(1);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void touchLockCoversTheScreenAndSwallowsBack() {
        ShadowSettings.setCanDrawOverlays(true);
        MyAccessibilityService keys = connectAccessibility();
        broadcast(ACTION + "ACTION_TOUCH_LOCK");
        // The touch lock leaves the keys to its window: Home still goes home.
        assertFalse(press(keys, KeyEvent.KEYCODE_HOME));
        // The notification switches to locked before the service has even run its command.
        assertLocked(true);
        runOverlayService();

        assertEquals("Enabled", latestToastText());
        TouchInterceptLayout window = lockWindow();
        assertTrue(window.findViewById(R.id.ivLockOpen) != null);
        // A result of true means the lock window consumed Back.
        assertTrue(window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void doubleClickOnTheIconUnlocksOnlyAfterItsAnimation() {
        ShadowSettings.setCanDrawOverlays(true);
        broadcast(ACTION + "ACTION_TOUCH_LOCK");
        OverlayService service = runOverlayService();
        View icon = lockWindow().findViewById(R.id.ivLockOpen);
        icon.performClick();
        // Both clicks fall inside the intro animation and are ignored, so the window stays.
        icon.performClick();
        assertTrue(lockWindow() != null);

        playAnimations();
        icon.performClick();
        // After the animation, the same double click unlocks.
        icon.performClick();

        assertEquals("Disabled", latestToastText());
        assertNull(lockWindow());
        assertLocked(false);
        // Unlocking announces itself by broadcast, so the benefit counter and the accessibility
        // state can follow.
        assertTrue(sentActions().contains(ACTION + "ACTION_SHOW_BENEFIT"));
        assertTrue(sentActions().contains(ACTION + "ACTION_CHANGE_ACCESSIBILITY_STATUS"));
        // The service stops itself once no lock is left.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void clicksFurtherApartThanTheWindowDoNotUnlock() throws InterruptedException {
        lockTouch();
        View icon = lockWindow().findViewById(R.id.ivLockOpen);
        icon.performClick();
        pause();
        // The pause splits the clicks into two single clicks, and neither of them unlocks.
        icon.performClick();

        assertTrue(lockWindow() != null);
    }

    @Test
    public void quickTapsShowTheHintThenCountDownAndUnlock() {
        lockTouch();
        TouchInterceptLayout window = lockWindow();
        View hint = window.findViewById(R.id.tvGuideLockOpenByTouch);
        tap(window);
        tap(window);
        // Two taps are already enough to show the unlock hint.
        assertEquals(View.VISIBLE, hint.getVisibility());

        for (int taps = 3; taps <= 14; taps++) {
            tap(window);
            if (taps == 10) {
                // At the tenth tap five taps remain, so the fifteenth tap unlocks.
                assertEquals("5 more taps to unlock", latestToastText());
            }
        }
        // The fourteenth tap leaves one.
        assertEquals("1 more taps to unlock", latestToastText());
        tap(window);

        assertNull(lockWindow());
        assertLocked(false);
    }

    @Test
    public void aPauseStartsTheTapCountAgain() throws InterruptedException {
        lockTouch();
        TouchInterceptLayout window = lockWindow();
        for (int taps = 1; taps <= 14; taps++) {
            tap(window);
        }
        pause();
        // After the pause this tap counts as the first of a new run, so the earlier fourteen no
        // longer count.
        tap(window);

        assertTrue(lockWindow() != null);
    }

    @Test
    public void unlockFromTheNotification() {
        lockTouch();
        broadcast(ACTION + "ACTION_UNLOCK");
        OverlayService service = runOverlayService();

        assertLocked(false);
        assertNull(lockWindow());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void softKeyLockNeedsPermissionForTheGuideThenTheAccessibilityService() {
        broadcast(ACTION + "ACTION_LOCK_SOFT_KEY");
        // The unlock guide is on by default and needs the overlay permission, so dialog 3 comes
        // first.
        assertDialog(3);

        AppPreferences.getInstance(app).setUnlockGuide(false);
        broadcast(ACTION + "ACTION_LOCK_SOFT_KEY");
        // With the guide off, the missing accessibility service is reported next, and still
        // nothing is started.
        assertDialog(2);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void softKeyLockBlocksTheNavigationKeys() {
        ShadowSettings.setCanDrawOverlays(true);
        MyAccessibilityService keys = connectAccessibility();
        // Before the lock, the service lets Back through.
        assertFalse(press(keys, KeyEvent.KEYCODE_BACK));

        broadcast(ACTION + "ACTION_LOCK_SOFT_KEY");
        assertLocked(true);
        runOverlayService();
        assertEquals("Enabled", latestToastText());
        // The one window is the lock's animation, and it is gone once the animation has played.
        assertEquals(1, windows().size());
        playAnimations();
        assertEquals(0, windows().size());

        assertTrue(press(keys, KeyEvent.KEYCODE_APP_SWITCH));
        assertTrue(press(keys, KeyEvent.KEYCODE_BACK));
        // While the soft keys are locked, recent apps, Back and Home are all swallowed.
        assertTrue(press(keys, KeyEvent.KEYCODE_HOME));
    }

    @Test
    public void doubleHomeUnlocksTheSoftKeys() {
        MyAccessibilityService keys = lockSoftKeys();

        press(keys, KeyEvent.KEYCODE_HOME);
        press(keys, KeyEvent.KEYCODE_HOME);
        idle();
        // The two Homes form a double press, whose unlock reaches the service as a queued command.
        runOverlayService();

        assertLocked(false);
        assertEquals("Disabled", latestToastText());
        // After unlocking, Home goes through again.
        assertFalse(press(keys, KeyEvent.KEYCODE_HOME));
    }

    @Test
    public void anotherDoubleKeyShowsTheGuideForTheRotation() throws InterruptedException {
        MyAccessibilityService keys = lockSoftKeys();

        press(keys, KeyEvent.KEYCODE_BACK);
        pause();
        // The pause splits these two Backs, so no guide is started.
        press(keys, KeyEvent.KEYCODE_BACK);
        idle();
        assertNull(shadowOf(app).peekNextStartedService());
        // This Back follows the previous one within the run, so the pair counts as a double press
        // and starts the guide command.
        press(keys, KeyEvent.KEYCODE_BACK);
        idle();
        runOverlayService();

        assertEquals(1, windows().size());
        playAnimations();
        // The guide window shows and leaves again once its animation has played.
        assertEquals(0, windows().size());
    }

    @Test
    public void guideRequestInsideTheTouchLockShowsTheHint() {
        lockTouch();
        broadcast(ACTION + "ACTION_SHOW_GUIDE_UNLOCK");
        runOverlayService();

        // Inside the touch lock, the guide request shows the hint in the lock window rather than
        // adding a window.
        assertEquals(View.VISIBLE, lockWindow().findViewById(R.id.tvGuideLockOpenByTouch).getVisibility());
        assertEquals(1, windows().size());
    }

    @Test
    public void bootPostsTheNotificationOnlyWhenAsked() {
        AppPreferences.getInstance(app).setShowOnStartup(false);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        // With the flag off, boot posts no notification.
        assertNull(notification(1000));

        AppPreferences.getInstance(app).setShowOnStartup(true);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        // With the flag on, boot posts the notification in its unlocked state.
        assertLocked(false);
    }
}
