/*
 * A WebView that hosts the payment page. initializeCustomSettings must be called first: it builds
 * the payment interface from the encryption settings, exposes that interface to page script as
 * "SDKBridge" and installs a payment client sharing it. loadUrl then hands the listener to that
 * client, stores the token on the interface and opens the token's redirect URL. Payment events are
 * read from the interface's observable.
 */
package pt.paypay.paymentsdk.services;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.reactivex.Observable;

import pt.paypay.paymentsdk.factories.PaymentFactory;
import pt.paypay.paymentsdk.factories.WebViewFactory;
import pt.paypay.paymentsdk.json.PaymentToken;
import pt.paypay.paymentsdk.json.responses.CheckoutToken;
import pt.paypay.paymentsdk.utils.PaymentEncryption;
import pt.paypay.paymentsdk.webview.PaymentWebClientListener;
import pt.paypay.paymentsdk.webview.WebClientPayment;
import pt.paypay.paymentsdk.webview.WebPaymentInterface;

public class WebViewService
    extends
        WebView
    implements
        WebBrowserService {

  /**
   * Null until initializeCustomSettings runs; getPaymentEventsObservable and loadUrl dereference
   * it.
   */
  private WebPaymentInterface mPaymentInterface;

  private WebViewClient mClient;

  public WebViewService(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public WebViewService(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public WebViewService(Context context) {
    super(context);
  }

  @Override
  public WebPaymentInterface getPaymentInterface() {
    return mPaymentInterface;
  }

  @Override
  public void initializeCustomSettings(PaymentEncryption paymentEncryption) {
    WebSettings webSettings = getSettings();
    webSettings.setJavaScriptEnabled(true);
    // Caching is turned off and the existing cache cleared below, so each load fetches the page
    // fresh.
    webSettings.setAppCacheEnabled(false);
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    webSettings.setDomStorageEnabled(true);
    mPaymentInterface = PaymentFactory.createPaymentInterface(paymentEncryption);
    clearCache(true);
    // Registers the bridge before any page loads; a null token leaves the token already stored on
    // the interface unchanged.
    attachJavascriptInterface(null);
    // The client is built on the same interface instance that page script reaches through the
    // bridge.
    mClient = WebViewFactory.createPaymentClient(mPaymentInterface);
    setWebViewClient(mClient);
  }

  public void attachJavascriptInterface(PaymentToken paymentToken) {
    if (paymentToken != null) {
      mPaymentInterface.setLastPaymentToken(paymentToken);
    }
    addJavascriptInterface(mPaymentInterface, "SDKBridge");
  }

  @Override
  public Observable<PaymentToken> getPaymentEventsObservable() {
    return mPaymentInterface.getPaymentEventObserver();
  }

  @Override
  public void loadUrl(PaymentToken token, PaymentWebClientListener listener) {
    ((WebClientPayment) mClient).setClientListener(listener);
    // An interface added under the same name replaces the old one and is visible only after the
    // next page load, so this must come before loadUrl.
    attachJavascriptInterface(token);
    loadUrl(((CheckoutToken) token).getRedirectUrl());
  }

  @Override
  public void loadJavascript(String javascript) {
    // evaluateJavascript exists from API level 19 (KitKat); older devices run the script by
    // loading a javascript: URL instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      evaluateJavascript(javascript, null);
    } else {
      loadUrl("javascript:" + javascript);
    }
  }

  @Override
  public void reloadService() {
    reload();
  }
}
