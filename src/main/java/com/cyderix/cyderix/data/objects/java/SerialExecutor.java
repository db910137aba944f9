package com.cyderix.cyderix.data.objects.java;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs its tasks one at a time, in the order given. The first task runs at once; each later one
 * waits until the caller asks for the next with scheduleNext.
 */
public class SerialExecutor implements Executor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
    private Runnable active;

    @Override
    public synchronized void execute(Runnable task) {
        tasks.offer(task);
        if (active == null) {
            scheduleNext();
        }
    }

    public synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            active.run();
        }
    }

    public synchronized void purgeQueue() {
        tasks.clear();
        active = null;
    }
}
