/*
 * Shows three switches tied to stored settings and saves each toggle as it happens. onCreate reads
 * the saved values from the shared AppPreferences instance and sets the switches. Only after that
 * does it attach this activity as their listener, so restoring the saved state triggers no writes.
 * Each later toggle goes to onCheckedChanged, which saves the flag and, for two of the switches,
 * also tells other parts of the app.
 */
package com.dravatro.touchlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.dravatro.touchlock.NotificationController;
import com.dravatro.touchlock.R;
import com.dravatro.touchlock.util.AppPreferences;
import com.dravatro.touchlock.util.Logger;

public class SettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	
	private Switch unlockGuideSwitch;
	private Switch hideNotificationSwitch;
	private Switch showOnStartupSwitch;
	/**
	 * Assigned in onCreate; onCheckedChanged relies on that, since no switch has a listener before
	 * then.
	 */
	private AppPreferences settings;
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// All three switches share this one listener and are told apart by view id; an unlisted id
		// does nothing.
		switch (buttonView.getId()) {
			case R.id.switchUnlockGuide:
				settings.setUnlockGuide(isChecked);
				// A running OverlayService takes the new flag from the command this starts.
				sendBroadcast(new Intent("com.dravatro.touchlock.ACTION_UNLOCK_GUIDE_SETTING_CHANGED"));
				break;
			case R.id.switchHideNotificationIcon:
				settings.setHideNotificationIcon(isChecked);
				// The new setting takes effect at once by changing the priority of the
				// notification already posted.
				NotificationController.getInstance(this).setLowPriority(isChecked);
				break;
			case R.id.switchShowNotificationOnStartup:
				settings.setShowOnStartup(isChecked);
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(getString(R.string.settings));
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		
		unlockGuideSwitch = (Switch) findViewById(R.id.switchUnlockGuide);
		hideNotificationSwitch = (Switch) findViewById(R.id.switchHideNotificationIcon);
		showOnStartupSwitch = (Switch) findViewById(R.id.switchShowNotificationOnStartup);
		
		// The singleton keeps whichever context first created it; any context reaches the same
		// preferences file.
		settings = AppPreferences.getInstance(this);
		boolean isShowUnlockGuide = settings.isUnlockGuide();
		boolean isHideNotificationIcon = settings.isHideNotificationIcon();
		boolean isShowNotificationOnStartup = settings.isShowOnStartup();
		
		Logger.logDebug("isShowUnlockGuide " + isShowUnlockGuide);
		Logger.logDebug("isHideNotificationIcon " + isHideNotificationIcon);
		Logger.logDebug("isShowNotificationOnStartup " + isShowNotificationOnStartup);
		
		// Listeners are still unset here, so these calls neither rewrite the stored values nor
		// send the broadcast.
		unlockGuideSwitch.setChecked(isShowUnlockGuide);
		hideNotificationSwitch.setChecked(isHideNotificationIcon);
		showOnStartupSwitch.setChecked(isShowNotificationOnStartup);
		
		unlockGuideSwitch.setOnCheckedChangeListener(this);
		hideNotificationSwitch.setOnCheckedChangeListener(this);
		showOnStartupSwitch.setOnCheckedChangeListener(this);

		// Opening the app posts the notification that holds the lock buttons.
		NotificationController.getInstance(this).show();
	}
}
