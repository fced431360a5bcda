/*
 * No-argument callback that ViewController.runOnUi accepts as a unit of work.
 */
package app.ui.callback;

public interface Action {
    void run();
}
