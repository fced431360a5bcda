// Stand-in for the task library's app.tasks.dispatch.GameState (result listeners and their dispatch).
package app.tasks.dispatch;

interface GameState {
    void apply(Result r);
}
