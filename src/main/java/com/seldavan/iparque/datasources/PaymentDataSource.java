/*
 * Static entry points for payment operations. Four of the five methods forward their arguments to
 * the PaymentEventPublisher singleton and return its Observable. generateBalancePayment first
 * packs the payment type's id and the amount into a request. loadPayment skips the publisher: it
 * calls the SDK's PaymentService directly, with the app's two-letter language, and adapts the
 * answer into a Payment model.
 */
package com.seldavan.iparque.datasources;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.components.ACOAdapterFactory;
import com.seldavan.iparque.events.publishers.PaymentEventPublisher;
import com.seldavan.iparque.models.ATMPayment;
import com.seldavan.iparque.models.BankTransferPayment;
import com.seldavan.iparque.models.Payment;
import com.seldavan.iparque.models.PaymentTransaction;
import com.seldavan.sdk.iparque.ServiceManager;
import com.seldavan.sdk.iparque.requests.payment.GenerateBalancePaymentRequest;
import com.seldavan.sdk.iparque.responses.SaveResponse;
import com.seldavan.sdk.iparque.services.PaymentService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PaymentDataSource extends BaseDataSource {

    public static Observable<ATMPayment> loadDriverBalanceATMPayment(int entityId, String authToken, int paymentId) {
        return PaymentEventPublisher.getInstance().loadDriverBalanceATMPayment(entityId, authToken, paymentId);
    }

    public static Observable<BankTransferPayment> loadDriverBalanceBankTransferPayment(int entityId, String authToken, int paymentId) {
        return PaymentEventPublisher.getInstance().loadDriverBalanceBankTransferPayment(entityId, authToken, paymentId);
    }

    public static Observable<SaveResponse> generateBalancePayment(int entityId, String authToken, PaymentTransaction.PaymentType paymentType, double amount) {
        // Only the type's numeric id goes into the request, not the enum itself.
        GenerateBalancePaymentRequest request = new GenerateBalancePaymentRequest(paymentType.getId(), amount);
        return PaymentEventPublisher.getInstance().generateBalancePayment(entityId, authToken, request);
    }

    public static Observable<Object> cancelBalancePayment(int entityId, String authToken, int paymentId) {
        return PaymentEventPublisher.getInstance().cancelBalancePayment(entityId, authToken, paymentId);
    }

    public static Observable<Payment> loadPayment(int entityId, int paymentId) {
        BaseApplication app = BaseApplication.getInstance();
        // The flatMap into Observable.just turns each ACO item into exactly one Payment.
        // subscribeOn runs the service call on a new thread. observeOn delivers the result on the
        // Android main thread, so subscribers can update views directly.
        return ServiceManager.getService(PaymentService.class)
                .loadPayment(entityId, paymentId, app.getISO2Language())
                .flatMap(vACO -> Observable.just(ACOAdapterFactory.newInstance(Payment.class, vACO)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
