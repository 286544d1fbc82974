/* Stand-in for a part of Play services' internals that is not served; called members only. */
package com.google.android.gms.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.a;
import com.google.android.gms.common.api.e;
import com.google.android.gms.common.internal.ay;

// A client that the API's builder returns; nothing here connects it
public class acc implements a.f {

    public acc(Context context, Looper looper, ay apiClientBuilder, e.b connectionCallbacks,
               e.c onConnectionFailedListener) {
    }
}
