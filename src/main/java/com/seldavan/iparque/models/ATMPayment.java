/*
 * Payment details for the ATM method: the id, amount and expiry go to the base class, while the
 * bank entity number and reference are set afterwards and stay null until then.
 */
package com.seldavan.iparque.models;

import java.util.Date;

public class ATMPayment extends PaymentMethodDetails {
	private String mBankEntityNumber;
	private String mReference;
	
	public ATMPayment(int id, double mTotalAmount, Date mExpirationDate) {
		super(id, mTotalAmount, mExpirationDate);
	}
	
	public void setBankEntityNumber(String value){
		mBankEntityNumber = value;
	}

	public void setReference(String value){
		mReference = value;
	}

	public String getBankEntityNumber(){
		return mBankEntityNumber;
	}

	public String getReference(){
		return mReference;
	}

	@Override
	public PaymentMethod.Code getCode() {
		return PaymentMethod.Code.ATM;
	}
}
