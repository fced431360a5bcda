// Stand-in for the task library's app.tasks.dispatch.FailureListener (result listeners and their dispatch).
package app.tasks.dispatch;

public interface FailureListener {
    void onFailure(Exception e);
}
