/*
 * Queues GameState objects and, on drain, polls them one by one and applies the same result to
 * each, removing them as it goes. The queue is created on first enqueue, so draining before that
 * returns at once. The draining flag makes a concurrent or reentrant drain return immediately
 * while the running drain keeps polling, which also picks up states enqueued meanwhile.
 */
package app.tasks.dispatch;

import java.util.ArrayDeque;
import java.util.Queue;

final class TaskQueue {
    private final Object lock = new Object();
    private Queue queue;
    private boolean draining;

    // Hands the result to every queued state; only one thread drains at a time.
    public final void drain(Result r) {
        synchronized (lock) {
            if (queue == null || draining) {
                return;
            }
            draining = true;
        }
        while (true) {
            final GameState state;
            synchronized (lock) {
                state = (GameState)queue.poll();
                if (state == null) {
                    draining = false;
                    return;
                }
            }
            boolean applied = false;
            try {
                state.apply(r);
                applied = true;
            } finally {
                // If apply throws, the flag is cleared before the exception leaves so a later
                // drain can start; the failing state is already off the queue.
                if (!applied) {
                    synchronized (lock) {
                        draining = false;
                    }
                }
            }
        }
    }

    public final void enqueue(GameState state) {
        synchronized (lock) {
            if (queue == null) {
                queue = new ArrayDeque();
            }
            queue.add(state);
        }
    }
}
