/*
 * Screen that only inflates activity_benefit when created; it reads nothing from the intent that
 * starts it and keeps no state, so re-creating it simply inflates the layout again.
 */
package com.dravatro.touchlock.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dravatro.touchlock.R;

/**
 * Shown after every third unlock while a network is up. Ads are not rebuilt here, so the layout
 * holds a plain placeholder where the ad would be.
 */
public class BenefitActivity extends BaseActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_benefit);
	}
}
