package com.google.android.gms.c;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.internal.ae;

import java.util.concurrent.Executor;

/**
 * Completes once, with either a result or an exception set under lock. Listeners are always
 * notified after the lock is released.
 */
final class i<TResult> extends b<TResult> {
    // Guards the completion state
    private final Object lock;
    // Completion listeners
    private final h<TResult> listeners;
    // Whether the task has completed
    private boolean complete;
    // Result on success
    private TResult result;
    // Cause on failure
    private Exception exception;

    i() {
        this.lock = new Object();
        this.listeners = new h<>();
    }

    // Fails if the task has already completed
    private final void checkNotComplete() {
        ae.a(!this.complete, "Task is already complete");
    }

    // Notifies listeners if the task has already completed
    private final void notifyIfComplete() {
        synchronized (this.lock) {
            if (!this.complete) {
                return;
            }
        }
        // Runs outside the synchronized block so listener code never executes while holding the
        // lock.
        this.listeners.a(this);
    }

    @Override
    @NonNull
    public final b<TResult> a(@NonNull Executor executor, @NonNull a<TResult> onCompleteListener) {
        this.listeners.a(new e<>(executor, onCompleteListener));
        // A listener added after completion fires at once through notifyIfComplete().
        notifyIfComplete();
        return this;
    }

    public final void a(@NonNull Exception e) {
        ae.a(e, "Exception must not be null");
        synchronized (this.lock) {
            checkNotComplete();
            this.complete = true;
            this.exception = e;
        }
        this.listeners.a(this);
    }

    public final void a(TResult result) {
        synchronized (this.lock) {
            checkNotComplete();
            this.complete = true;
            this.result = result;
        }
        this.listeners.a(this);
    }

    @Override
    public final boolean a() {
        synchronized (this.lock) {
            // Success means completed with no exception; a null result still counts as success.
            return this.complete && this.exception == null;
        }
    }

    @Override
    @Nullable
    public final Exception b() {
        synchronized (this.lock) {
            return this.exception;
        }
    }

    /**
     * Unlike a(Exception), this returns false instead of failing when the task is already
     * complete.
     */
    public final boolean b(@NonNull Exception e) {
        ae.a(e, "Exception must not be null");
        synchronized (this.lock) {
            if (this.complete) {
                return false;
            }
            this.complete = true;
            this.exception = e;
        }
        this.listeners.a(this);
        return true;
    }
}
