// Stand-in for the task library's app.tasks.dispatch.SuccessListener (result listeners and their dispatch).
package app.tasks.dispatch;

public interface SuccessListener {
    void onSuccess(Object value);
}
