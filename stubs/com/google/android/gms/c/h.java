/* Stand-in for a part of Play services' internals that is not served; called members only. */
package com.google.android.gms.c;

import java.util.ArrayDeque;
import java.util.Queue;

// Queue of completion listeners: each is told once, when the task it waits on is flushed
final class h<TResult> {
    private final Object lock = new Object();
    private final Queue<e<TResult>> queue = new ArrayDeque<>();

    final void a(e<TResult> listener) {
        synchronized (this.lock) {
            this.queue.add(listener);
        }
    }

    final void a(b<TResult> task) {
        while (true) {
            e<TResult> listener;
            synchronized (this.lock) {
                listener = this.queue.poll();
            }
            if (listener == null) {
                return;
            }
            listener.a(task);
        }
    }
}
