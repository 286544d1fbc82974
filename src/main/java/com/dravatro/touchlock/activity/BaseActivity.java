package com.dravatro.touchlock.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Common parent of the app's screens, so that each of them has the support action bar.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
