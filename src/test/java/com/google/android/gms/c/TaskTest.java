/*
 * Checks the completion rules expected of i through the a listener interface. Listeners are handed
 * to their own executor rather than run inline, a task completes once with either a result or an
 * exception, and a listener added after completion is still told. The test executor only queues
 * commands, so runQueued marks the moment listeners actually run.
 */
package com.google.android.gms.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class TaskTest {

    /** Holds what it is given until the test runs it, to show where listeners run. */
    private final List<Runnable> queued = new ArrayList<>();
    /**
     * Queues commands instead of running them, so a listener that ran inline would show up before
     * runQueued.
     */
    private final Executor executor = new Executor() {
        @Override
        public void execute(Runnable command) {
            queued.add(command);
        }
    };
    private final List<b<String>> completed = new ArrayList<>();
    /**
     * Records each task it is told about, in order of notification.
     */
    private final a<String> listener = new a<String>() {
        @Override
        public void a(b<String> task) {
            completed.add(task);
        }
    };

    private void runQueued() {
        for (Runnable command : queued) {
            command.run();
        }
        // Cleared after the run so that a later call never repeats commands.
        queued.clear();
    }

    @Test
    public void resultCompletesOnceAndNotifiesEachListenerOnItsExecutor() {
        i<String> task = new i<>();
        task.a(executor, listener);
        assertFalse(task.a());

        task.a("done");
        // Completing queues the notification on the executor; nothing has run yet.
        assertTrue(completed.isEmpty());
        runQueued();
        assertEquals(1, completed.size());
        assertSame(task, completed.get(0));
        assertTrue(task.a());
        // A successful task reports no exception.
        assertNull(task.b());

        // Added after completion, this listener is still told once its command runs.
        task.a(executor, listener);
        runQueued();
        assertEquals(2, completed.size());

        try {
            task.a("again");
            throw new AssertionError("a second completion was taken");
        } catch (IllegalStateException expected) {
        }
        // The exception setter that returns a boolean answers false after completion instead of
        // throwing, and notifies no one.
        assertFalse(task.b(new Exception("late")));
        runQueued();
        assertEquals(2, completed.size());
    }

    @Test
    public void exceptionCompletesWithoutSuccess() {
        i<String> task = new i<>();
        Exception cause = new Exception("failed");
        // The first exception completes the task and returns true.
        assertTrue(task.b(cause));
        task.a(executor, listener);
        runQueued();

        assertEquals(1, completed.size());
        assertFalse(task.a());
        assertSame(cause, task.b());
        try {
            // The other exception setter throws on a second completion, just as the result setter
            // does.
            task.a(new Exception("again"));
            throw new AssertionError("a second completion was taken");
        } catch (IllegalStateException expected) {
        }
    }
}
