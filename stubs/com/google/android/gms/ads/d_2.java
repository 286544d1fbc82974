/* Stand-in for a part of Play services' internals that is not served; called members only. */
package com.google.android.gms.ads;

import android.content.Context;

// An ad's size in dp
public final class d_2 {
    private final int width;
    private final int height;

    public d_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // Height in pixels
    public final int a(Context context) {
        return (int) (height * context.getResources().getDisplayMetrics().density);
    }

    // Width in pixels
    public final int b(Context context) {
        return (int) (width * context.getResources().getDisplayMetrics().density);
    }
}
