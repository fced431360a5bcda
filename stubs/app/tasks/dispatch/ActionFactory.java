// Stand-in for the task library's app.tasks.dispatch.ActionFactory (result listeners and their dispatch).
package app.tasks.dispatch;

public interface ActionFactory {
    void onComplete(Result r);
}
