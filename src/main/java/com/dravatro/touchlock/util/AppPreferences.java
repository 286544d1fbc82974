/*
 * Wraps one private SharedPreferences file behind a process-wide singleton with typed getters and
 * setters for each setting. Setters go through saveInt or saveBoolean, which write through one
 * shared editor and apply in the background. Getters read with a fixed default per key, so keys
 * never written yield those defaults.
 */
package com.dravatro.touchlock.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
	
	/**
	 * Only the context from the first getInstance call is kept; contexts passed later are ignored.
	 */
	private Context context;
	private SharedPreferences sharedPrefs;
	/**
	 * One editor is reused for every write, and each put is followed at once by apply.
	 */
	private SharedPreferences.Editor prefsEditor;	
	private static AppPreferences instance;
	
	private static final String PREF_NAME = "touch_lock_preference";
	private static final String UNLOCK_GUIDE = "unlock_guide";
	private static final String HIDE_NOTIFICATION = "hide_notification_icon";
	private static final String SHOW_ON_STARTUP = "show_on_startup";
	private static final String NEVER_SHOW_RATE_AGAIN = "never_show_rate_again";
	private static final String ADS_COUNT_DOWN = "ads_count_down";
	private static final String RATE_SHOW_COUNT = "rate_show_count";
	private static final String RATE = "rate";
	private static final String BENEFIT_COUNT = "benefit_count";

	private AppPreferences(Context context) {
		this.context = context;
		sharedPrefs = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		prefsEditor = sharedPrefs.edit();
	}
	
	/**
	 * Lazy and unsynchronized; after the first call it returns the same object for the life of the
	 * process.
	 */
	public static AppPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new AppPreferences(context);
		}
		return instance;
	}
	
	private void saveInt(String key, int value) {
		prefsEditor.putInt(key, value);
		// apply writes to disk asynchronously and reports no failure, but later reads through
		// sharedPrefs already see the new value.
		prefsEditor.apply();
	}
	
	private void saveBoolean(String key, boolean value) {
		prefsEditor.putBoolean(key, value);
		prefsEditor.apply();
	}
	
	private int getInt(String key, int defaultValue) {
		return sharedPrefs.getInt(key, defaultValue);
	}
	
	private boolean getBoolean(String key, boolean defaultValue) {
		return sharedPrefs.getBoolean(key, defaultValue);
	}

	public void setAdsCountDown(int adsCountDown){
		saveInt(ADS_COUNT_DOWN, adsCountDown);
	}

	public void setHideNotificationIcon(boolean isChecked) {
		saveBoolean(HIDE_NOTIFICATION, isChecked);
	}

	public boolean isHideNotificationIcon(){
		return getBoolean(HIDE_NOTIFICATION, false);
	}

	public void setRateShowCount(int count){
		saveInt(RATE_SHOW_COUNT, count);
	}

	public void setShowOnStartup(boolean isChecked){
		saveBoolean(SHOW_ON_STARTUP, isChecked);
	}

	public boolean isShowOnStartup(){
		// Defaults to true on a fresh install, as isUnlockGuide does; every other flag starts
		// false and every count 0.
		return getBoolean(SHOW_ON_STARTUP, true);
	}

	public void setRate(int rate){
		saveInt(RATE, rate);
	}

	public void setUnlockGuide(boolean isChecked) {
		saveBoolean(UNLOCK_GUIDE, isChecked);
	}

	public boolean isUnlockGuide() {
		return getBoolean(UNLOCK_GUIDE, true);
	}

	public int getAdsCountDown(){
		return getInt(ADS_COUNT_DOWN, 0);
	}

	public void setNeverShowRateAgain(boolean isChecked){
		saveBoolean(NEVER_SHOW_RATE_AGAIN, isChecked);
	}

	public int getRate(){
		return getInt(RATE, 0);
	}

	public int getRateShowCount(){
		return getInt(RATE_SHOW_COUNT, 0);
	}

	public boolean isNeverShowRateAgain(){
		return getBoolean(NEVER_SHOW_RATE_AGAIN, false);
	}

	public void setBenefitCount(int count){
		saveInt(BENEFIT_COUNT, count);
	}

	public int getBenefitCount(){
		return getInt(BENEFIT_COUNT, 0);
	}
}
