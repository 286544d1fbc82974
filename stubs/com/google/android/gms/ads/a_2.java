/* Stand-in for a part of Play services' internals that is not served; called members only. */
package com.google.android.gms.ads;

// Listener of an ad's events
public abstract class a_2 {
}
