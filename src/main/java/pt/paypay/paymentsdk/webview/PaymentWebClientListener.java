package pt.paypay.paymentsdk.webview;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public interface PaymentWebClientListener {
    /**
     * Method called when the WebView reports a loading error.
     * @param view The WebView
     * @param request The WebResourceRequest
     * @param error The Webview Error
     */
    void onErrorPage(final WebView view, final WebResourceRequest request, final WebResourceError error);

    /**
     * Method called when a redirection URL is received from server side
     * @param url RedirectUrl
     * @return The url to be load
     */
    String onRedirectUrl(String url);
}
