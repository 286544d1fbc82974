/* Stand-in for a part of Play services' internals that is not served; called members only. */
package com.google.android.gms.c;

import java.util.concurrent.Executor;

// A completion listener bound to the executor it runs on
final class e<TResult> {
    private final Executor executor;
    private final a<TResult> onCompleteListener;

    e(Executor executor, a<TResult> onCompleteListener) {
        this.executor = executor;
        this.onCompleteListener = onCompleteListener;
    }

    final void a(final b<TResult> task) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                onCompleteListener.a(task);
            }
        });
    }
}
