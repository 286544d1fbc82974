/*
 * Keeps a full-screen window over everything else that takes all touches, and offers two ways to
 * remove it. onStartCommand reads an integer "extra_action" from each start intent and calls one
 * action: lock, unlock, play the soft-key lock animation, show a status toast, or show a hint.
 * enableTouchLock must run before the hint or touch handling can do anything, because it builds
 * the unlock views through initUnlockViews. It also starts a chain of animations whose last step
 * sets unlockReady. While unlockReady is true, either a double click on the lock icon or fifteen
 * quick taps on the window calls disableLock. disableLock removes the window, sends a broadcast,
 * resets the notification and stops the service.
 */
package com.dravatro.touchlock.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravatro.touchlock.NotificationController;
import com.dravatro.touchlock.R;
import com.dravatro.touchlock.TouchInterceptLayout;
import com.dravatro.touchlock.util.AppUtils;
import com.dravatro.touchlock.util.Logger;

public class OverlayService extends Service {
    /**
     * Countdown toast used by showToast; a new one replaces it on each call, so at most one is
     * tracked.
     */
    private Toast toast;
    /**
     * Enabled/disabled status toast used by showLockStatusToast; replaced on each call like toast.
     */
    private Toast lockToast;

    // views for unlock
    private View unlockView;

    /**
     * Takes the lock icon from 20% to full alpha; showTouchUnlockHint plays it so the icon stands
     * out while the hint is visible.
     */
    private Animation brightenAnimation;
    /**
     * Time of the last ACTION_UP on the blocking window; touchClickCount grows only when the next
     * ACTION_UP comes within 300 ms of it.
     */
    private long lastTouchTime;
    private int touchClickCount = 0;

    /**
     * Clicks on the lock icon, counted the same way with lastClickTime and a 300 ms window.
     */
    private int doubleClickCount = 0;
    private long lastClickTime;
    private WindowManager windowManager;
    private TouchInterceptLayout touchLockLayout;
    /**
     * Built once in onCreate and used each time enableTouchLock attaches touchLockLayout.
     */
    private WindowManager.LayoutParams overlayParams;
    /**
     * False until dimAnimation ends after a lock is enabled; the touch listener, the icon click
     * and case 3 in onStartCommand all check it. disableLock sets it back to false.
     */
    private boolean unlockReady = false;
    /**
     * Runs the delayed hide tasks; it is created with the service, so the tasks run on the thread
     * that created the service.
     */
    private Handler handler = new Handler();
    private TextView guideText;
    private ImageView lockOpenImage;
    /**
     * Posted only by showToast after toast has been assigned, so toast is never null when this
     * runs.
     */
    private Runnable hideToastTask = new Runnable() {
        @Override
        public void run() {
            Logger.log("cancel");
            toast.cancel();
        }
    };

    /**
     * Inflates new unlock views on every call, so views left from an earlier lock are not reused.
     * It also links the animations: unlockBgAnimation ends, then the background image is hidden
     * and dimAnimation starts on the icon, and dimAnimation's end sets unlockReady.
     */
    private void initUnlockViews() {
        // views for unlock by double click on the lock icon
        unlockView = View.inflate(this, R.layout.unlock_view, null);
        guideText = (TextView) unlockView.findViewById(R.id.tvGuideLockOpenByTouch);
        lockOpenImage = (ImageView) unlockView.findViewById(R.id.ivLockOpen);
        unlockBgImage = (ImageView) unlockView.findViewById(R.id.ivUnlockBg);

        // init view for touch
        touchLockView = View.inflate(this, R.layout.touch_lock_view, null);

        lockOpenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the dim animation has finished are ignored, so the icon cannot
                // unlock while it is still appearing.
                if (unlockReady) {
                    // Example: clicks at 0 ms and 250 ms give counts 1 and 2 and unlock; clicks at
                    // 0 ms and 400 ms give 1 and 1 and do nothing.
                    if (System.currentTimeMillis() - lastClickTime <= 300) {
                        doubleClickCount++;
                    } else {
                        // reset click count to 1 when more than 0.3s passed since the last click
                        doubleClickCount = 1;
                    }
                    lastClickTime = System.currentTimeMillis();

                    // disableLock clears unlockReady, so extra clicks after the second one are
                    // ignored.
                    if (doubleClickCount >= 2) {
                        Logger.log("double click");
                        // send show benefit event
                        sendBroadcast(new Intent("com.dravatro.touchlock.ACTION_SHOW_BENEFIT"));

                        disableLock();
                    }
                }
            }
        });

        // Fades the icon to 20% alpha and keeps it there with fillAfter. hideGuideTask also
        // replays it, and when it ends it sets unlockReady to true again.
        dimAnimation = new AlphaAnimation(1, 0.2f);
        dimAnimation.setFillAfter(true);
        dimAnimation.setInterpolator(new LinearInterpolator());
        dimAnimation.setDuration(300);
        dimAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                unlockReady = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The reverse of dimAnimation; fillAfter keeps the icon at full alpha until hideGuideTask
        // dims it again.
        brightenAnimation = new AlphaAnimation(0.2f, 1);
        brightenAnimation.setFillAfter(true);
        brightenAnimation.setInterpolator(new LinearInterpolator());
        brightenAnimation.setDuration(300);

        // Loaded from a resource and started by enableTouchLock on unlockBgImage; its end hands
        // over to dimAnimation.
        unlockBgAnimation = AnimationUtils.loadAnimation(this, R.anim.unlock_bg_anim);
        unlockBgAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE rather than GONE, so the layout keeps the image's space.
                unlockBgImage.setVisibility(View.INVISIBLE);
                lockOpenImage.startAnimation(dimAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Removes any pending hide task and cancels the old toast first, so repeated taps never stack
     * messages. The new toast sits 60 px below the top. It is cancelled after 200 ms, even though
     * its duration is LENGTH_LONG.
     */
    private void showToast(String content) {
        // cancel old toast
        handler.removeCallbacks(hideToastTask);
        if (toast != null) {
            toast.cancel();
        }

        // create new toast
        toast = new Toast(this);
        @SuppressLint("InflateParams") View toastLayout = View.inflate(this, R.layout.custom_toast_layout, null);
        toast.setGravity(Gravity.TOP, 0, 60);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayout);

        TextView tvContent = (TextView) toastLayout.findViewById(R.id.tvToast);
        tvContent.setText(content);
        toast.show();

        // auto cancel toast
        handler.postDelayed(hideToastTask, 200);
    }

    /**
     * Follows the same cancel-then-replace pattern as showToast, but centred and hidden after 1200
     * ms. enabled=true shows the enabled text with the lock image; false shows the disabled text
     * with the unlock image.
     */
    private void showLockStatusToast(boolean enabled) {
        // cancel old toast
        handler.removeCallbacks(hideLockToastTask);
        if (lockToast != null) {
            lockToast.cancel();
        }

        // create new toast
        lockToast = new Toast(this);
        @SuppressLint("InflateParams") View toastLayout = View.inflate(this, R.layout.custom_toast_2_layout, null);
        lockToast.setGravity(Gravity.CENTER, 0, 0);
        lockToast.setDuration(Toast.LENGTH_LONG);
        lockToast.setView(toastLayout);

        TextView tvContent = (TextView) toastLayout.findViewById(R.id.tvToast);
        ImageView ivContent = (ImageView) toastLayout.findViewById(R.id.ivLockStatus);
        if (enabled) {
            tvContent.setText(getString(R.string.enabled));
            ivContent.setImageResource(R.drawable.lock);
        } else {
            tvContent.setText(getString(R.string.disabled));
            ivContent.setImageResource(R.drawable.unlock);
        }
        lockToast.show();

        // auto cancel toast
        handler.postDelayed(hideLockToastTask, 1200);
    }

    /**
     * Posted only after lockToast has been assigned in showLockStatusToast.
     */
    private Runnable hideLockToastTask = new Runnable() {
        @Override
        public void run() {
            lockToast.cancel();
        }
    };

    /**
     * Shows a guide animation in its own window, without touching touchLockLayout.
     * unlockGuideShowing blocks a second guide until the current one ends, and isShowUnlockGuide,
     * which comes from the intent, can turn guides off.
     */
    private void showUnlockGuide() {
        Logger.log("isShowUnlockGuide " + isShowUnlockGuide);
        if (!unlockGuideShowing && isShowUnlockGuide) {
            unlockGuideShowing = true;
            FrameLayout.LayoutParams params;
            View guideView;
            Animation animation;

            // add a transparent overlay that hosts the guide view
            final FrameLayout overlayLayout = new FrameLayout(this);
            // The window is not touchable and not focusable, so the guide never takes touches from
            // the screen below.
            WindowManager.LayoutParams viewParams;
            viewParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            windowManager.addView(overlayLayout, viewParams);

            // The display rotation decides which edge the guide sits on and which layout and
            // animation are used: ROTATION_90 puts it on the right edge with a 24 dp right margin,
            // ROTATION_180 on the top edge.
            int rotation = windowManager.getDefaultDisplay().getRotation();
            Logger.log("rotation " + rotation);
            int margin = (int) AppUtils.dpToPx(this, 24);
            switch (rotation) {
                case Surface.ROTATION_0:
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.bottomMargin = margin;
                    params.gravity = Gravity.BOTTOM;
                    guideView = View.inflate(this, R.layout.guide_double_home_layout, null);
                    animation = AnimationUtils.loadAnimation(this, R.anim.guide_home_double_click);
                    break;
                case Surface.ROTATION_90:
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    params.rightMargin = margin;
                    params.gravity = Gravity.RIGHT;
                    guideView = View.inflate(this, R.layout.guide_double_home_layout_90, null);
                    animation = AnimationUtils.loadAnimation(this, R.anim.guide_home_double_click_90);
                    break;
                case Surface.ROTATION_180:
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = margin;
                    params.gravity = Gravity.TOP;
                    guideView = View.inflate(this, R.layout.guide_double_home_layout_180, null);
                    animation = AnimationUtils.loadAnimation(this, R.anim.guide_home_double_click_180);
                    break;
                case Surface.ROTATION_270:
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    params.leftMargin = margin;
                    params.gravity = Gravity.LEFT;
                    guideView = View.inflate(this, R.layout.guide_double_home_layout_270, null);
                    animation = AnimationUtils.loadAnimation(this, R.anim.guide_home_double_click_270);
                    break;
                // Any other rotation value falls back to the same layout as ROTATION_0.
                default:
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.bottomMargin = margin;
                    params.gravity = Gravity.BOTTOM;
                    guideView = View.inflate(this, R.layout.guide_double_home_layout, null);
                    animation = AnimationUtils.loadAnimation(this, R.anim.guide_home_double_click);
            }

            // The window is removed and the flag cleared only when the animation ends; until then
            // no new guide can start.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    unlockGuideShowing = false;

                    // remove transparent view
                    windowManager.removeView(overlayLayout);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // The guide is added after its window is attached, then animated inside it.
            overlayLayout.addView(guideView, params);
            guideView.startAnimation(animation);
        }
    }

    /**
     * Ends the touch hint: clears lockGuideShowing so the hint can show again, fades the text out
     * and dims the icon back to 20%.
     */
    private Runnable hideGuideTask = new Runnable() {
        @Override
        public void run() {
            lockGuideShowing = false;
            guideText.startAnimation(fadeOutAnimation);
            lockOpenImage.startAnimation(dimAnimation);
        }
    };

    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    /**
     * Set again from the "unlock_guide" extra on every non-null start intent, and true when that
     * extra is absent; both guide methods check it.
     */
    private boolean isShowUnlockGuide = true;
    private boolean unlockGuideShowing = false;
    private boolean lockGuideShowing = false;

    // view shown under the finger while touching the locked screen
    private View touchLockView;

    private ImageView unlockBgImage;
    private Animation unlockBgAnimation;
    private Animation dimAnimation;

    /**
     * Creates touchLockLayout and its touch listener and builds the window parameters, but
     * attaches nothing; the window is added only by enableTouchLock.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
        touchLockLayout = new TouchInterceptLayout(this);
        touchLockLayout.setOnTouchLockListener(new TouchInterceptLayout.TouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Touches are ignored until unlockReady, which also means touchLockView has been
                // inflated by initUnlockViews.
                if (unlockReady) {
                    // Builds a 240 dp square centred on the finger by subtracting half of
                    // touchLockView's current size from the raw coordinates. Example: finger at
                    // (500, 800) and a laid-out size of 480x480 px give leftMargin 260 and
                    // topMargin 560. Before the first layout the size is 0, so the corner sits at
                    // the finger.
                    final int touchAreaSize = (int) AppUtils.dpToPx(OverlayService.this, 240);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(touchAreaSize, touchAreaSize);
                    params.topMargin = (int) motionEvent.getRawY() - touchLockView.getHeight() / 2;
                    params.leftMargin = (int) motionEvent.getRawX() - touchLockView.getWidth() / 2;
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            try {
                                // addView throws if touchLockView already has a parent, for
                                // example when an earlier ACTION_DOWN had no matching ACTION_UP.
                                // The error is logged and the zoom animation still starts.
                                touchLockLayout.addView(touchLockView, params);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.log("IllegalArgumentException " + e.getMessage());
                            }

                            touchLockView.startAnimation(AnimationUtils.loadAnimation(OverlayService.this, R.anim.touch_lock_zoom_out));
                            break;
                        case MotionEvent.ACTION_MOVE:
                            try {
                                // updateViewLayout throws if touchLockView is not a child of the
                                // layout; the error is logged and the move is skipped.
                                touchLockLayout.updateViewLayout(touchLockView, params);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.log("IllegalArgumentException " + e.getMessage());
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // The animation is cleared before removal so the view does not keep
                            // animating after it is detached.
                            touchLockView.clearAnimation();

                            try {
                                touchLockLayout.removeView(touchLockView);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.log("IllegalArgumentException " + e.getMessage());
                            }
                            // An ACTION_UP within 300 ms of the previous one adds to the count; a
                            // slower one starts again at 1. With taps 200 ms apart, the 2nd tap
                            // shows the hint, the 10th to 14th show how many taps are left (5 down
                            // to 1), and the 15th unlocks.
                            if (System.currentTimeMillis() - lastTouchTime <= 300) {
                                touchClickCount++;
                            } else {
                                touchClickCount = 1;
                            }
                            lastTouchTime = System.currentTimeMillis();

                            // The break skips the countdown checks for this tap.
                            if (touchClickCount == 2) {
                                showTouchUnlockHint();
                                Logger.log("touchClickCount click " + touchClickCount);
                                break;
                            }
                            // Counts 3 to 9 do nothing visible; only 10 and above show the
                            // countdown.
                            if (touchClickCount >= 10) {
                                Logger.log("touchClickCount " + touchClickCount);
                                if (touchClickCount < 15)
                                    showToast(getString(R.string.sbody_more_tap_to_unlock, 15 - touchClickCount));
                                else {
                                    disableLock();
                                }
                            }
                            break;
                    }
                }
            }
        });
        // Full screen, and unlike the guide windows it has no FLAG_NOT_TOUCHABLE or
        // FLAG_NOT_FOCUSABLE, so this window receives the touches and focus.
        overlayParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; binding returns no binder.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("onStartCommand");
        // A null intent does nothing and leaves isShowUnlockGuide as it was.
        if (intent != null) {
            isShowUnlockGuide = intent.getBooleanExtra("unlock_guide", true);
            // -1 when the extra is missing, which matches no case. 0 unlocks, 1 locks, 2 plays the
            // soft-key animation, 3 shows a hint, 4 and 5 show the disabled and enabled toasts.
            switch (intent.getIntExtra("extra_action", -1)) {
                case 4:
                    showLockStatusToast(false);
                    break;
                case 5:
                    showLockStatusToast(true);
                    break;
                case 0:
                    disableLock();
                    break;
                case 1:
                    enableTouchLock();
                    break;
                case 2:
                    showSoftKeyLock();
                    break;
                case 3:
                    // When the touch lock is ready, the hint inside the lock window is shown;
                    // otherwise the separate guide overlay is shown.
                    if (unlockReady) {
                        showTouchUnlockHint();

                    } else
                        showUnlockGuide();
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Needs guideText and lockOpenImage from initUnlockViews; both callers reach it only when
     * unlockReady is true. lockGuideShowing blocks a restart until hideGuideTask runs.
     */
    private void showTouchUnlockHint() {
        Logger.log("isShowUnlockGuide " + isShowUnlockGuide);
        if (!lockGuideShowing && isShowUnlockGuide) {
            lockGuideShowing = true;
            guideText.setVisibility(View.VISIBLE);
            lockOpenImage.startAnimation(brightenAnimation);
            // Moves the text 0 to 20 px on x. With REVERSE and repeatCount 3 it runs four 100 ms
            // passes (out, back, out, back), so it ends where it started after 400 ms.
            TranslateAnimation tranAnim = new TranslateAnimation(0, 20, 0, 0);
            tranAnim.setDuration(100);
            tranAnim.setRepeatMode(Animation.REVERSE);
            tranAnim.setRepeatCount(3);
            tranAnim.setInterpolator(new LinearInterpolator());
            tranAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Any pending hide is removed first, so only one hide runs, 1 s after the
                    // shake ends.
                    handler.removeCallbacks(hideGuideTask);
                    handler.postDelayed(hideGuideTask, 1000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            guideText.startAnimation(tranAnim);
        }
    }

    /**
     * Shows the enabled toast and attaches the window. If the window is already attached, addView
     * throws; the error is logged and the method goes on to rebuild the children. Synchronized on
     * the service instance.
     */
    public synchronized void enableTouchLock() {
        showLockStatusToast(true);
        try {
            windowManager.addView(touchLockLayout, overlayParams);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("exception " + e.getMessage());
        }
        // Drops the previous unlock view and any touchLockView before initUnlockViews inflates new
        // ones.
        touchLockLayout.removeAllViews();
        initUnlockViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The unlock view sits 40 dp from the top, pulled to the right edge.
        params.topMargin = (int) AppUtils.dpToPx(this, 40);
        params.gravity = Gravity.RIGHT;
        try {
            touchLockLayout.addView(unlockView, params);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("exception " + e.getMessage());
        }
        // Starting this begins the background, dim and unlockReady chain that initUnlockViews set
        // up.
        unlockBgImage.startAnimation(unlockBgAnimation);
    }

    /**
     * Plays a one-time lock animation in a non-touchable window. The view slides in 100 px, its
     * three icons change to the lock image, it shakes, and after a pause it slides back; then the
     * window is removed. Each call adds a new window and nothing prevents overlaps.
     */
    public synchronized void showSoftKeyLock() {
        showLockStatusToast(true);
        final FrameLayout overlayLayout = new FrameLayout(this);
        WindowManager.LayoutParams viewParams;
        viewParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(overlayLayout, viewParams);

        FrameLayout.LayoutParams params;
        View lockView;
        TranslateAnimation slideOutAnimation;
        TranslateAnimation slideBackAnimation;
        TranslateAnimation shakeAnimation;
        int rotation = windowManager.getDefaultDisplay().getRotation();
        Logger.log("rotation " + rotation);
        // Each rotation puts the view on a different edge and moves it 100 px toward the centre:
        // ROTATION_0 up from the bottom, 90 left from the right, 180 down from the top, 270 right
        // from the left.
        switch (rotation) {
            case Surface.ROTATION_0:
                params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM;
                lockView = View.inflate(this, R.layout.soft_key_lock_view, null);
                slideOutAnimation = new TranslateAnimation(0, 0, 0, -100);
                slideBackAnimation = new TranslateAnimation(0, 0, -100, 0);
                // The shake starts and ends at the slid-in offset, so the view does not jump, and
                // it moves 10 px along the edge.
                shakeAnimation = new TranslateAnimation(0, 10, -100, -100);
                break;
            case Surface.ROTATION_90:
                params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.RIGHT;
                lockView = View.inflate(this, R.layout.soft_key_lock_view_90, null);
                slideOutAnimation = new TranslateAnimation(0, -100, 0, 0);
                slideBackAnimation = new TranslateAnimation(-100, 0, 0, 0);
                shakeAnimation = new TranslateAnimation(-100, -100, 0, 10);
                break;
            case Surface.ROTATION_180:
                params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.TOP;
                lockView = View.inflate(this, R.layout.soft_key_lock_view, null);
                slideOutAnimation = new TranslateAnimation(0, 0, 0, 100);
                slideBackAnimation = new TranslateAnimation(0, 0, 100, 0);
                shakeAnimation = new TranslateAnimation(0, 10, 100, 100);
                break;
            case Surface.ROTATION_270:
                params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.LEFT;
                lockView = View.inflate(this, R.layout.soft_key_lock_view_90, null);
                slideOutAnimation = new TranslateAnimation(0, 100, 0, 0);
                slideBackAnimation = new TranslateAnimation(100, 0, 0, 0);
                shakeAnimation = new TranslateAnimation(100, 100, 0, 10);
                break;
            default:
                params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM;
                lockView = View.inflate(this, R.layout.soft_key_lock_view, null);
                slideOutAnimation = new TranslateAnimation(0, 0, 0, -100);
                slideBackAnimation = new TranslateAnimation(0, 0, -100, 0);
                shakeAnimation = new TranslateAnimation(0, 10, -100, -100);
        }

        overlayLayout.addView(lockView, params);

        slideOutAnimation.setDuration(200);
        // fillAfter keeps the view at the slid-in offset until the shake starts.
        slideOutAnimation.setFillAfter(true);
        slideOutAnimation.setInterpolator(new LinearInterpolator());
        // Started before the listeners are set below; that still works because the end callback
        // comes 200 ms later.
        lockView.startAnimation(slideOutAnimation);

        slideBackAnimation.setDuration(200);
        // The 500 ms start offset holds the view in place before the 200 ms slide back.
        slideBackAnimation.setStartOffset(500);
        slideBackAnimation.setFillAfter(true);
        slideBackAnimation.setInterpolator(new LinearInterpolator());

        shakeAnimation.setDuration(50);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shakeAnimation.setRepeatCount(3);
        shakeAnimation.setInterpolator(new LinearInterpolator());
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.log("onAnimationEnd shake");
                lockView.startAnimation(slideBackAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        slideBackAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.log("onAnimationEnd");
                // The window is removed only after the slide back, so the whole sequence stays
                // visible.
                windowManager.removeView(overlayLayout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The icons change to the lock image only after the slide in has finished.
                ImageView ivLock1 = (ImageView) lockView.findViewById(R.id.ivLock1);
                ImageView ivLock2 = (ImageView) lockView.findViewById(R.id.ivLock2);
                ImageView ivLock3 = (ImageView) lockView.findViewById(R.id.ivLock3);
                ivLock1.setImageResource(R.drawable.lock);
                ivLock2.setImageResource(R.drawable.lock);
                ivLock3.setImageResource(R.drawable.lock);
                lockView.startAnimation(shakeAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Reached from the icon double click, the fifteenth tap, or extra_action 0. Clearing
     * unlockReady first stops the touch and click handlers.
     */
    public void disableLock() {
        showLockStatusToast(false);
        unlockReady = false;
        // Sends both accessibility flags as false in one broadcast.
        Intent intent = new Intent("com.dravatro.touchlock.ACTION_CHANGE_ACCESSIBILITY_STATUS");
        intent.putExtra("accessibility_enable", false);
        intent.putExtra("accessibility_home_unlock", false);

        sendBroadcast(intent);
        NotificationController.getInstance(this).setLockState(NotificationController.LockState.NORMAL);
        // A pending hideGuideTask is removed so it does not run after the unlock.
        handler.removeCallbacks(hideGuideTask);
        try {
            // removeView throws when the window was never attached, for example when action 0
            // arrives before action 1; the error is only printed.
            windowManager.removeView(touchLockLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The service stops after the window is gone; the next lock starts it again through
        // onCreate.
        stopSelf();
    }
}
