/*
 * Filters hardware key events while a lock is active and turns quick double presses into
 * broadcasts. onServiceConnected publishes the running service through a static field that other
 * code reads with getInstance. onDestroy clears that field, so callers must handle null.
 * setUnlockOptions arms or disarms the filter, and onKeyEvent counts repeated key-ups of the same
 * key and decides whether Home, Back and Recents are swallowed.
 */
package com.dravatro.touchlock.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.dravatro.touchlock.util.Logger;

public class MyAccessibilityService extends AccessibilityService {

    /**
     * Null until the system connects the service, and null again once it is destroyed.
     */
    private static MyAccessibilityService instance = null;

    private boolean homeUnlockEnabled = true;
    private boolean unlockEnabled = false;
    /**
     * Together with lastKeyCode and pressCount this tracks double presses; the count restarts at 1
     * when the key changes or more than 300 ms pass.
     */
    private long lastKeyTime;
    private int lastKeyCode = -1;
    private int pressCount;

    public static MyAccessibilityService getInstance() {
        Logger.logDebug("myAccessibilityService " + instance);
        return instance;
    }

    public void setUnlockOptions(boolean unlockEnabled, boolean homeUnlockEnabled) {
        this.unlockEnabled = unlockEnabled;
        this.homeUnlockEnabled = homeUnlockEnabled;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logDebug("onDestroy");
        instance = null;
    }

    @Override
    public void onInterrupt() {

    }

    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        boolean result;

        Logger.logDebug("onKeyEvent " + event.getKeyCode() + " enable " + unlockEnabled);

        switch (event.getAction()) {
            case KeyEvent.ACTION_UP:
                if (unlockEnabled) {
                    // Example: Home up at t=1000 and Home up at t=1250 gives 250 ≤ 300 with the
                    // same code, so pressCount goes to 2; a third quick press makes it 3 and
                    // broadcasts again.
                    if (System.currentTimeMillis() - lastKeyTime <= 300 && lastKeyCode == event.getKeyCode()) {
                        pressCount++;
                    } else {
                        pressCount = 1;
                    }
                    lastKeyCode = event.getKeyCode();
                    lastKeyTime = System.currentTimeMillis();

                    Logger.logDebug("pressCount " + pressCount);

                    if (pressCount >= 2) { //double key
                        // Clearing both flags before broadcasting makes the check below return
                        // false, so these keys pass through again; the break skips the guide
                        // broadcast.
                        if (homeUnlockEnabled && event.getKeyCode() == KeyEvent.KEYCODE_HOME) { //double home button pressed
                            unlockEnabled = false;
                            homeUnlockEnabled = false;
                            Intent intent = new Intent("com.dravatro.touchlock.ACTION_DOUBLE_HOME_UNLOCK");
                            sendBroadcast(intent);
                            break;
                        }

                        // Any other double press, or a double Home while home unlock is off, asks
                        // for the unlock guide instead.
                        Intent intent = new Intent("com.dravatro.touchlock.ACTION_SHOW_GUIDE_UNLOCK");
                        sendBroadcast(intent);
                    }
                }
                break;
        }

        // Returning true consumes the event, so Home, Back and Recents are blocked exactly while
        // unlockEnabled is true; other keys get default handling.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_APP_SWITCH:
                result = unlockEnabled;
                break;
            default:
                result = super.onKeyEvent(event);
        }
        return result;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
        Logger.logDebug("myAccessibilityService " + instance);
    }
}
