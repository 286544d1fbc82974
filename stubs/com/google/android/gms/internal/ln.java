/* Stand-in for a part of Play services' internals that is not served; called members only. */
package com.google.android.gms.internal;

import android.util.Log;

// The ads SDK's log
public final class ln {

    public static void b(String message, Throwable throwable) {
        Log.e("Ads", message, throwable);
    }
}
