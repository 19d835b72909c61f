package com.seldavan.iparque.models;

import rx.Observable;

public interface BankTransferPaymentDetailsLoader {
	Observable<BankTransferPayment> getBankTransferPayment();
}
