/*
 * A FrameLayout that swallows the Back key and passes each touch it receives to an optional
 * listener without consuming it.
 */
package com.dravatro.touchlock;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchInterceptLayout extends FrameLayout {


    public interface TouchListener {
        void onTouch(MotionEvent event);
    }

    private int counter = 0;
    private TouchListener touchListener;

    public TouchInterceptLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is reported as handled here; every other key goes through normal FrameLayout
        // dispatch.
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }

        // Returning false means Android stops sending the rest of a gesture here after
        // ACTION_DOWN, so the listener mostly sees the first event of each touch.
        return false;
    }

    public void setOnTouchLockListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }


}
