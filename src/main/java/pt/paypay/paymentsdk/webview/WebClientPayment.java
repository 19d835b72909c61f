/*
 * Sends WebView navigation and main-frame load errors to an optional PaymentWebClientListener,
 * which may be set or replaced at any time. With no listener set, URLs load unchanged and a
 * main-frame error only hides the view.
 */
package pt.paypay.paymentsdk.webview;

import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebClientPayment extends WebViewClient {

    private PaymentWebClientListener mClientListener;
    private WebPaymentInterface mPaymentInterface;

    public WebClientPayment(final WebPaymentInterface webPaymentInterface) {
        this.mPaymentInterface = webPaymentInterface;
    }

    /**
     * Method to add a client listener.
     *
     * @param clientListener The instance of PaymentWebClientListener
     */
    public void setClientListener(final PaymentWebClientListener clientListener) {
        this.mClientListener = clientListener;
    }

    /**
     * Method to obtain current Client Listener.
     *
     * @return An instance of PaymentWebClientListener
     */
    public PaymentWebClientListener getClientListener() {
        return mClientListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        final String overUrl;
        if (mClientListener != null) {
            overUrl = mClientListener.onRedirectUrl(url);
        } else {
            overUrl = url;
        }

        // Loading the URL here and returning true stops the WebView's own navigation, so the URL
        // returned by the listener is loaded instead of the original one.
        view.loadUrl(overUrl);
        return true;
    }

    @Override
    public void onReceivedError(final WebView view,
                                final WebResourceRequest request,
                                final WebResourceError error) {
        // Errors from subresources such as images or scripts are ignored, so only a failed main
        // page hides the WebView and notifies the listener.
        if (!request.isForMainFrame()) {
            return;
        }
        view.setVisibility(View.GONE);

        if (mClientListener != null) {
            mClientListener.onErrorPage(view, request, error);
        }
    }

}
