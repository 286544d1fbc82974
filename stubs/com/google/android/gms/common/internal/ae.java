/* Stand-in for a part of Play services' internals that is not served; called members only. */
package com.google.android.gms.common.internal;

// Preconditions
public final class ae {

    public static void a(boolean state, Object message) {
        if (!state) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
