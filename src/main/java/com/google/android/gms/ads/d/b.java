/*
 * A ViewGroup that positions only its first child, centred, and forwards the ad listener, size and
 * unit id to a delegate. When that child is missing or GONE, measuring falls back to the width and
 * height of the configured size, so the view can take the ad's size with nothing shown in it.
 */
package com.google.android.gms.ads.d;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.internal.ala;
import com.google.android.gms.internal.bo;
import com.google.android.gms.internal.ln;

@bo
public final class b extends ViewGroup {
    // Delegate that holds the listener, size and unit id
    private ala delegate;

    public final a_2 getAdListener() {
        return this.delegate.b();
    }

    public final d_2 getAdSize() {
        return this.delegate.c();
    }

    public final String getAdUnitId() {
        return this.delegate.e();
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        View adContainer = getChildAt(0);
        // Centre the single visible child
        if (adContainer != null && adContainer.getVisibility() != View.GONE) {
            int childWidth = adContainer.getMeasuredWidth();
            int childHeight = adContainer.getMeasuredHeight();
            // Coordinates are relative to this view, so r - l is its width; for example, width 400
            // with a 320-wide child gives left 40 and right 360.
            int childLeft = (r - l - childWidth) / 2;
            int childTop = (b - t - childHeight) / 2;
            adContainer.layout(childLeft, childTop, childWidth + childLeft, childHeight + childTop);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        View adContainer = getChildAt(0);
        if (adContainer != null && adContainer.getVisibility() != View.GONE) {
            measureChild(adContainer, widthMeasureSpec, heightMeasureSpec);
            width = adContainer.getMeasuredWidth();
            height = adContainer.getMeasuredHeight();
        } else {
            // No visible child: fall back to the configured ad size
            d_2 size;
            // A NullPointerException from the delegate lookup is logged and treated as no size,
            // which leaves width and height at 0.
            try {
                size = getAdSize();
            } catch (NullPointerException e) {
                ln.b("Unable to retrieve ad size.", e);
                size = null;
            }
            if (size != null) {
                Context context = getContext();
                // b(context) supplies the width and a(context) the height.
                width = size.b(context);
                height = size.a(context);
            }
        }
        // resolveSize follows the parent's spec: EXACTLY takes the given size, AT_MOST caps it,
        // and otherwise the larger of content and suggested minimum is used.
        setMeasuredDimension(View.resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                View.resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    public final void setAdListener(a_2 adListener) {
        this.delegate.a(adListener);
    }

    public final void setAdSize(d_2 adSize) {
        // The single size is wrapped in a one-element array for the delegate.
        this.delegate.a(new d_2[]{adSize});
    }

    public final void setAdUnitId(String adUnitId) {
        this.delegate.a(adUnitId);
    }

    protected b() {
        super(null);
    }
}
