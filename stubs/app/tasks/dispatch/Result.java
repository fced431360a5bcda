// Stand-in for the task library's app.tasks.dispatch.Result (result listeners and their dispatch).
package app.tasks.dispatch;

public interface Result {
    boolean isSuccess();

    Object getValue();

    Exception getException();
}
