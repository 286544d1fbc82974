/* Stand-in for a part of Play services' internals that is not served; called members only. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ay;

// An API: its client builder and the client it builds
public final class a {

    public abstract static class b {
        public abstract f a(Context context, Looper looper, ay apiClientBuilder, Object obj,
                            e.b connectionCallbacks, e.c onConnectionFailedListener);
    }

    public interface f {
    }
}
