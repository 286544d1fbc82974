/*
 * Creates an acc client from the context, looper, builder and both connection callbacks; the
 * Object argument is not passed on.
 */
package com.google.android.gms.b;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ay;
import com.google.android.gms.internal.acc;

final class m extends com.google.android.gms.common.api.a.b {

    @Override
    public final com.google.android.gms.common.api.a.f a(Context context, Looper looper, ay apiClientBuilder, Object obj,
                     com.google.android.gms.common.api.e.b connectionCallbacks,
                     com.google.android.gms.common.api.e.c onConnectionFailedListener) {
        return new acc(context, looper, apiClientBuilder, connectionCallbacks, onConnectionFailedListener);
    }
}
