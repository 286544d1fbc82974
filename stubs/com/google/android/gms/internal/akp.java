/* Stand-in for a part of Play services' internals that is not served; called members only. */
package com.google.android.gms.internal;

// An ad's video controller
public class akp {
}
