/*
 * Supplies one page of payment transactions at a time as an rx Observable of InfiniteList.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.helpers.InfiniteList;

import rx.Observable;

public interface TransactionsLoader {
    Observable<InfiniteList<PaymentTransaction>> loadTransactions(int page);
}
