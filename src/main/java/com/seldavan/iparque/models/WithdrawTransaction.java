/*
 * A Transaction whose amount is always stored as negative, whatever sign is passed; for example,
 * 300 and -300 both become -300.
 */
package com.seldavan.iparque.models;

import org.joda.time.DateTime;

public class WithdrawTransaction extends Transaction {
    public WithdrawTransaction(long amount, String description) {
        super(-Math.abs(amount), description);
        mType = TYPE_WITHDRAW;
    }

    public WithdrawTransaction(long amount, String description, DateTime dateTime) {
        super(-Math.abs(amount), description, dateTime, false);
    }
}
