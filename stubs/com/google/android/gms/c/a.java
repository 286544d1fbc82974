/* Stand-in for a part of Play services' internals that is not served; called members only. */
package com.google.android.gms.c;

// Completion listener of a task
public interface a<TResult> {
    void a(b<TResult> task);
}
