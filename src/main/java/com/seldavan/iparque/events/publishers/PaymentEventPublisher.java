/*
 * Wraps the payment service's driver balance-payment calls as Observables that subscribe on a new
 * thread and deliver on the Android main thread. The two loaders turn the service's ATM and
 * bank-transfer detail responses into app models through PaymentMethodFactory. Generating and
 * cancelling a balance payment pass the service response straight through. One shared instance is
 * reached through getInstance.
 */
package com.seldavan.iparque.events.publishers;

import com.seldavan.iparque.factories.PaymentMethodFactory;
import com.seldavan.iparque.models.ATMPayment;
import com.seldavan.iparque.models.BankTransferPayment;
import com.seldavan.sdk.iparque.ServiceManager;
import com.seldavan.sdk.iparque.requests.payment.GenerateBalancePaymentRequest;
import com.seldavan.sdk.iparque.responses.SaveResponse;
import com.seldavan.sdk.iparque.services.PaymentService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PaymentEventPublisher extends BaseEventPublisher {

    private static PaymentEventPublisher mInstance;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static PaymentEventPublisher getInstance() {
        if (mInstance == null) {
            mInstance = new PaymentEventPublisher();
        }
        return mInstance;
    }

    /**
     * Emits one ATMPayment built from the details for the given payment id; service errors reach
     * the subscriber unchanged.
     */
    public Observable<ATMPayment> loadDriverBalanceATMPayment(int entityId, String token, int paymentId) {
        return ServiceManager.getService(PaymentService.class)
                .getDriverBalanceATMPayment(entityId, token, paymentId)
                .flatMap(atmPaymentTypeDetailsACO -> Observable.just(PaymentMethodFactory.createATMPayment(atmPaymentTypeDetailsACO)))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same flow as the ATM loader, but builds a BankTransferPayment from the bank-transfer
     * details.
     */
    public Observable<BankTransferPayment> loadDriverBalanceBankTransferPayment(int entityId, String token, int paymentId) {
        return ServiceManager.getService(PaymentService.class)
                .getDriverBalanceBankTransferPayment(entityId, token, paymentId)
                .flatMap(bankTransferPaymentTypeDetailsACO -> Observable.just(PaymentMethodFactory.createBankTransferPayment(bankTransferPaymentTypeDetailsACO)))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<SaveResponse> generateBalancePayment(int entityId, String token, GenerateBalancePaymentRequest generateBalancePaymentRequest) {
        return ServiceManager.getService(PaymentService.class)
                .generateBalancePayment(entityId, token, generateBalancePaymentRequest).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> cancelBalancePayment(int entityId, String token, int paymentId) {
        return ServiceManager.getService(PaymentService.class)
                .cancelBalancePayment(entityId, token, paymentId).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }
}
