/*
 * Source of ATM payment details, delivered asynchronously as an RxJava Observable.
 */
package com.seldavan.iparque.models;

import rx.Observable;

public interface ATMPaymentDetailsLoader {
	Observable<ATMPayment> getATMPayment();
}
