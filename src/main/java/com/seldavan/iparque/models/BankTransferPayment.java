package com.seldavan.iparque.models;

import java.util.Date;

public class BankTransferPayment extends PaymentMethodDetails {

	public BankTransferPayment(int id, double mTotalAmount, Date mExpirationDate) {
		super(id, mTotalAmount, mExpirationDate);
	}

	@Override
	public PaymentMethod.Code getCode() {
		return PaymentMethod.Code.BANK_TRANSFER;
	}
}
