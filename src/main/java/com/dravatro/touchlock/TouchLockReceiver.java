/*
 * Handles the notification button broadcasts, boot completion and other app actions, checking
 * permissions, updating the notification's lock state and building an OverlayService Intent with
 * an "extra_action" code. Actions that reach the end of onReceive also pass the enabled and
 * isHomeUnlock flags to the running MyAccessibilityService, if there is one, before the service
 * starts. The other branches return early after starting the service, opening a dialog or
 * activity, or just updating the notification.
 */
package com.dravatro.touchlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.dravatro.touchlock.activity.BenefitActivity;
import com.dravatro.touchlock.activity.CommonDialogActivity;
import com.dravatro.touchlock.util.AppPreferences;
import com.dravatro.touchlock.util.AppUtils;
import com.dravatro.touchlock.util.Logger;
import com.dravatro.touchlock.service.MyAccessibilityService;
import com.dravatro.touchlock.service.OverlayService;

public class TouchLockReceiver extends BroadcastReceiver {

    private AppPreferences prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        // enabled becomes true only for the soft-key lock or when an accessibility-status
        // broadcast says so; isHomeUnlock stays true unless the action is unlock or unrecognised.
        boolean enabled = false;
        boolean isHomeUnlock = true;

        AppUtils.init(context);
        Logger.log("action " + intent.getAction());

        String action = intent.getAction();
        NotificationController notificationController = NotificationController.getInstance(context);
        final Intent overlayService = new Intent(context, OverlayService.class);
        prefs = AppPreferences.getInstance(context);
        // Every service start from this receiver carries the current unlock_guide preference.
        overlayService.putExtra("unlock_guide", prefs.isUnlockGuide());

        if ("com.dravatro.touchlock.ACTION_TOUCH_LOCK".equals(action)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On Android M and later, without the overlay permission a dialog with code 1
                // opens and nothing else changes, so the notification keeps its state.
                if (!Settings.canDrawOverlays(context)) {
                    Intent dialogIntent = new Intent(context, CommonDialogActivity.class);
                    dialogIntent.putExtra("extra_action", 1);
                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dialogIntent);

                    return;
                }
            }
            notificationController.setLockState(NotificationController.LockState.LOCK_OPEN);
            overlayService.putExtra("extra_action", 1);
        } else if ("com.dravatro.touchlock.ACTION_LOCK_SOFT_KEY".equals(action)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The soft-key lock asks for overlay permission only while the unlock guide
                // preference is on.
                if (!Settings.canDrawOverlays(context) && prefs.isUnlockGuide()) {
                    Intent dialogIntent = new Intent(context, CommonDialogActivity.class);
                    dialogIntent.putExtra("extra_action", 3);
                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dialogIntent);

                    return;
                }
            }
            // Even with overlay permission, AppUtils.canLockSoftKeys must pass; otherwise a dialog
            // with code 2 opens instead of locking.
            if (!AppUtils.canLockSoftKeys(context)) {
                Intent dialogIntent = new Intent(context, CommonDialogActivity.class);
                dialogIntent.putExtra("extra_action", 2);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dialogIntent);
                return;
            }

            notificationController.setLockState(NotificationController.LockState.LOCK_OPEN);
            overlayService.putExtra("extra_action", 2);
            enabled = true;
        } else if ("com.dravatro.touchlock.ACTION_UNLOCK".equals(action)) {
            // Unlocking turns home unlock off for the accessibility service.
            isHomeUnlock = false;
            notificationController.setLockState(NotificationController.LockState.NORMAL);
            overlayService.putExtra("extra_action", 0);
        } else if ("com.dravatro.touchlock.ACTION_CHANGE_ACCESSIBILITY_STATUS".equals(action)) {
            // Both flags come from extras and default to false; no extra_action is added and the
            // notification is left as it is.
            enabled = intent.getBooleanExtra("accessibility_enable", false);
            isHomeUnlock = intent.getBooleanExtra("accessibility_home_unlock", false);
        } else if ("com.dravatro.touchlock.ACTION_SHOW_GUIDE_UNLOCK".equals(action)) {
            // Starts the service with code 3 without touching the notification or the
            // accessibility service.
            overlayService.putExtra("extra_action", 3);
            context.startService(overlayService);

            return;
        } else if ("com.dravatro.touchlock.ACTION_DOUBLE_HOME_UNLOCK".equals(action)) {
            // Resets the notification to NORMAL and starts the service with code 4, skipping the
            // accessibility update.
            notificationController.setLockState(NotificationController.LockState.NORMAL);
            overlayService.putExtra("extra_action", 4);
            context.startService(overlayService);

            return;
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // On boot the notification is posted only if the show-on-startup preference is set,
            // and no service is started.
            if (prefs.isShowOnStartup()) {
                notificationController.setLockState(NotificationController.LockState.NORMAL);
            }

            return;
        } else if ("com.dravatro.touchlock.ACTION_UNLOCK_GUIDE_SETTING_CHANGED".equals(action)) {

            // Starts the service with only the unlock_guide extra and no extra_action.
            context.startService(overlayService);
            return;
        } else if ("com.dravatro.touchlock.ACTION_SHOW_BENEFIT".equals(action)) {
            int count = prefs.getBenefitCount();
            Logger.log("count " + count);
            // The stored count cycles 0, 1, 2: at 2 the activity opens if the network is up, then
            // (2 + 1) % 3 stores 0, so at most one broadcast in three opens it.
            if (count >= 2) {
                if (AppUtils.isNetworkAvailable(context)) {
                    Intent dialogIntent = new Intent(context, BenefitActivity.class);
                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dialogIntent);
                } else {
                    Logger.log("network is unavailable");
                }
            }
            prefs.setBenefitCount((count + 1) % 3);

            return;
        } else {
            // An unrecognised action leaves both flags false and starts the service with no
            // extra_action.
            isHomeUnlock = false;
        }

        // If the accessibility service is not running, the flags are dropped, but the overlay
        // service is still started.
        MyAccessibilityService accessibilityService = MyAccessibilityService.getInstance();
        if (accessibilityService != null) {
            accessibilityService.setUnlockOptions(enabled, isHomeUnlock);
        }
        context.startService(overlayService);
    }


}
