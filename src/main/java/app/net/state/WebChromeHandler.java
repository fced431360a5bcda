package app.net.state;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * Callbacks for a web view host: messages, intents, file chooser results and view changes.
 */
public interface WebChromeHandler {

    void showMessage(String message);

    void setMimeFilter(String mimeType);

    void launchIntent(Intent intent);

    void launchIntentForResult(Intent intent, int requestCode);

    /**
     * Android WebView expects this callback to receive a value exactly once, with null meaning the
     * chooser was cancelled.
     */
    void deliverFileChooserResult(ValueCallback<Uri[]> callback);

    void attachWebView(WebView webView);

    void clearFileChooser();

    void showFileChooser();

    void retryUpload();

    void closeCamera();

    void dismissChooser();

    void refreshView();
}
