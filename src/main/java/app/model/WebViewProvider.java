/*
 * Lets callers obtain a WebView from whatever object implements it.
 */
package app.model;

import android.webkit.WebView;

public interface WebViewProvider {
    WebView getWebView();
}
