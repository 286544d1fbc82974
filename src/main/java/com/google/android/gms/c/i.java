package com.google.android.gms.c;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.internal.ae;

import java.util.concurrent.Executor;

/**
 * Completes once, with either a result or an exception set under lock a. Listeners are always
 * notified after the lock is released.
 */
final class i<TResult> extends b<TResult> {
    // Guards the completion state
    private final Object a;
    // Completion listeners
    private final h<TResult> b;
    // Whether the task has completed
    private boolean c;
    // Result on success
    private TResult d;
    // Cause on failure
    private Exception e;

    i() {
        this.a = new Object();
        this.b = new h<>();
    }

    // Fails if the task has already completed
    private final void c() {
        ae.a(!this.c, "Task is already complete");
    }

    // Notifies listeners if the task has already completed
    private final void d() {
        synchronized (this.a) {
            if (!this.c) {
                return;
            }
        }
        // Runs outside the synchronized block so listener code never executes while holding the
        // lock.
        this.b.a(this);
    }

    @Override
    @NonNull
    public final b<TResult> a(@NonNull Executor executor, @NonNull a<TResult> onCompleteListener) {
        this.b.a(new e(executor, onCompleteListener));
        // A listener added after completion fires at once through d().
        d();
        return this;
    }

    public final void a(@NonNull Exception e) {
        ae.a(e, "Exception must not be null");
        synchronized (this.a) {
            c();
            this.c = true;
            this.e = e;
        }
        this.b.a(this);
    }

    public final void a(TResult result) {
        synchronized (this.a) {
            c();
            this.c = true;
            this.d = result;
        }
        this.b.a(this);
    }

    @Override
    public final boolean a() {
        synchronized (this.a) {
            // Success means completed with no exception; a null result still counts as success.
            return this.c && this.e == null;
        }
    }

    @Override
    @Nullable
    public final Exception b() {
        synchronized (this.a) {
            return this.e;
        }
    }

    /**
     * Unlike a(Exception), this returns false instead of failing when the task is already
     * complete.
     */
    public final boolean b(@NonNull Exception e) {
        boolean z = true;
        ae.a(e, "Exception must not be null");
        synchronized (this.a) {
            if (this.c) {
                return false;
            }
            this.c = true;
            this.e = e;
        }
        this.b.a(this);
        return z;
    }
}
