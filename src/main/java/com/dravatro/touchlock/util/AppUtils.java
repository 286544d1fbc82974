/*
 * Small helpers shared by the app: one warms the shared preference and notification singletons
 * with the application context, and the others answer whether soft keys can be locked and whether
 * a network is up, or convert dp to pixels.
 */
package com.dravatro.touchlock.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dravatro.touchlock.NotificationController;
import com.dravatro.touchlock.service.MyAccessibilityService;

public class AppUtils {

	/**
	 * The shared instances keep the first context they are given, so they get the application's
	 * own context here rather than a receiver's short-lived one.
	 */
	public static void init(Context context) {
		Context appContext = context.getApplicationContext();
		AppPreferences.getInstance(appContext);
		NotificationController.getInstance(appContext);
	}

	/**
	 * The soft keys can be locked only while the accessibility service is connected, since it is
	 * what blocks them.
	 */
	public static boolean canLockSoftKeys(Context context) {
		// The context argument goes unused; the answer rests only on the service's static instance
		// being set.
		return MyAccessibilityService.getInstance() != null;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives null, which counts as unavailable rather than failing.
		return networkInfo != null && networkInfo.isConnected();
	}

	public static float dpToPx(Context context, float dp) {
		// No rounding is done: 8 dp at density 2.0 gives 16.0, and at density 1.5 it gives 12.0.
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
