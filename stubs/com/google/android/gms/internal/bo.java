/* Stand-in for a part of Play services' internals that is not served; called members only. */
package com.google.android.gms.internal;

// Marks the classes that the ads SDK keeps
public @interface bo {
}
