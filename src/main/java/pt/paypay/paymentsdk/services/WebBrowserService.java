/*
 * Abstracts the browser that shows the payment page. It is set up once with encryption settings,
 * then loads a page for a token, runs JavaScript and exposes payment events as an Observable.
 */
package pt.paypay.paymentsdk.services;

import io.reactivex.Observable;

import pt.paypay.paymentsdk.json.PaymentToken;
import pt.paypay.paymentsdk.utils.PaymentEncryption;
import pt.paypay.paymentsdk.webview.PaymentWebClientListener;
import pt.paypay.paymentsdk.webview.WebPaymentInterface;

public interface WebBrowserService {

  /**
   * In WebViewService this must run first, since it creates the payment interface the other
   * methods use.
   */
  void initializeCustomSettings(PaymentEncryption paymentEncryption);

  void reloadService();

  void loadUrl(PaymentToken token, PaymentWebClientListener listener);

  void loadJavascript(String javascript);

  Observable<PaymentToken> getPaymentEventsObservable();

  WebPaymentInterface getPaymentInterface();

}
