/* Stand-in for a part of Play services' internals that is not served; called members only. */
package com.google.android.gms.common.api;

// An API client: its connection callbacks and its connection-failure listener
public abstract class e {

    public interface b {
    }

    public interface c {
    }
}
