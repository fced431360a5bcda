/*
 * Hands a Runnable to an execution context chosen by the implementation, such as the main thread.
 */
package app.threading;

public interface TaskRunner {
    void submit(Runnable runnable);
}
