/* Stand-in for a part of Play services' internals that is not served; called members only. */
package com.google.android.gms.c;

import java.util.concurrent.Executor;

// A task: adds a completion listener, tells success and its exception
public abstract class b<TResult> {

    public abstract b<TResult> a(Executor executor, a<TResult> onCompleteListener);

    public abstract boolean a();

    public abstract Exception b();
}
