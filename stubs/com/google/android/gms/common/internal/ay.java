/* Stand-in for a part of Play services' internals that is not served; called members only. */
package com.google.android.gms.common.internal;

// The settings an API client is built with
public class ay {
}
