/* Stand-in for a part of Play services' internals that is not served; called members only. */
package com.google.android.gms.c;

import java.util.concurrent.Executor;

// A completion listener bound to the executor it runs on
final class e<TResult> {
    private final Executor a;
    private final a<TResult> b;

    e(Executor executor, a<TResult> onCompleteListener) {
        this.a = executor;
        this.b = onCompleteListener;
    }

    final void a(final b<TResult> task) {
        this.a.execute(new Runnable() {
            @Override
            public void run() {
                b.a(task);
            }
        });
    }
}
