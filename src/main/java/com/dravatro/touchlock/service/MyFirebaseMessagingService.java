/*
 * Turns incoming Firebase messages that name a package into a tappable notification opening that
 * package's store page. onMessageReceived first keeps any notification body in a field. If the
 * data payload holds a non-empty extra_new_app_package, it then calls showUpdateNotification,
 * which uses that field as the text.
 */
package com.dravatro.touchlock.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dravatro.touchlock.R;
import com.dravatro.touchlock.util.Logger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	/**
	 * Kept across messages, so a later message without a notification part reuses the previous
	 * body.
	 */
	private String messageBody;

	private void showUpdateNotification(String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		// FLAG_ONE_SHOT lets the pending intent be sent only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// A null or empty body falls back to a string resource for the text; tapping opens the
		// store page and clears the notification.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_kfn)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(!TextUtils.isEmpty(messageBody) ? messageBody : getString(R.string.get_new_app_from_kfn_studio))
				.setAutoCancel(true)
				.setSound(defaultSoundUri)
				.setContentIntent(pendingIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Fixed id 99, so a newer update notification replaces the one shown instead of stacking.
		notificationManager.notify(99, notificationBuilder.build());
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Logger.logDebug("onMessageReceived");

		if (remoteMessage.getNotification() != null) {
			messageBody = remoteMessage.getNotification().getBody();
		}

		if (remoteMessage.getData() != null) {
			// Only this key triggers a notification; a message with just a notification part
			// updates messageBody and shows nothing.
			String packageName = remoteMessage.getData().get("extra_new_app_package");
			Logger.logDebug("packageName " + packageName);

			if (!TextUtils.isEmpty(packageName)) {
				showUpdateNotification(packageName);
			}
		}

	}
}
