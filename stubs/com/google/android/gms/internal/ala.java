/* Stand-in for a part of Play services' internals that is not served; called members only. */
package com.google.android.gms.internal;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.d_2;

// Holds an ad view's listener, sizes and unit id
public class ala {
    private a_2 listener;
    private d_2[] sizes;
    private String adUnitId;

    public a_2 b() {
        return listener;
    }

    public d_2 c() {
        return sizes != null ? sizes[0] : null;
    }

    public String e() {
        return adUnitId;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(d_2[] sizes) {
        this.sizes = sizes;
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
