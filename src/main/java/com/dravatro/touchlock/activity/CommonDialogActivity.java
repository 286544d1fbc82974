/*
 * Turns the extra_action code into a message and a matching system settings intent, shows them in
 * a dialog, and finishes itself when the dialog goes away, so the activity never stays open behind
 * it.
 */
package com.dravatro.touchlock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import com.dravatro.touchlock.R;

/**
 * Explains what a lock is missing and leads to the system screen that grants it. extra_action 1:
 * the overlay permission for the touch lock; 2: the accessibility service for the soft-key lock;
 * 3: the overlay permission for the unlock guide.
 */
public class CommonDialogActivity extends BaseActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra reads as 1, and any code other than 2 or 3 falls to the plain overlay
		// message.
		int action = getIntent().getIntExtra("extra_action", 1);
		int message;
		final Intent settingsIntent;
		if (action == 2) {
			message = R.string.need_accessibility;
			settingsIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
		} else {
			message = action == 3 ? R.string.need_overlay_permission_for_guide : R.string.need_overlay_permission;
			// The package URI makes the overlay settings open on this app's own entry, for example
			// package:com.dravatro.touchlock.
			settingsIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
		}

		new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage(message)
				.setPositiveButton(R.string.open_settings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(settingsIntent);
					}
				})
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				})
				.show();
	}
}
