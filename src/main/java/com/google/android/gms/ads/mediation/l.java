package com.google.android.gms.ads.mediation;

import com.google.android.gms.internal.akp;

/**
 * API for providing the ads video controller. Objects that implement this interface must provide the ad's
 * {@link akp} instance.
 */
public interface l {

    /**
     * Returns the ad's {@link akp} instance.
     */
    akp getVideoController();
}
