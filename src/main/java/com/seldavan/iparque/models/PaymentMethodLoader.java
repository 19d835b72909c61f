/*
 * Supplies payment methods as an observable InfiniteList loaded from a start index.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.helpers.InfiniteList;

import rx.Observable;

public interface PaymentMethodLoader {

    Observable<InfiniteList<PaymentMethod>> loadPaymentMethods(int indexToLoadFrom);


}
