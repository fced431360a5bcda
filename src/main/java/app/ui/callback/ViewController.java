/*
 * Screen-side contract for setting icon and color, showing text or resource messages, dismissing,
 * and running Action callbacks through runOnUi.
 */
package app.ui.callback;

public interface ViewController {
    void setIcon(int icon);

    void setColor(int color);

    void dismiss();

    void showMessageRes(int messageRes);

    void runOnUi(Action action);

    void showMessage(String message);

    void showMessageWithOption(String message, boolean option);
}
