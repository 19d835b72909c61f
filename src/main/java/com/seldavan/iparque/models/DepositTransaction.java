/*
 * Transaction for a deposit, stored as a non-negative value whatever the sign passed in.
 */
package com.seldavan.iparque.models;

import org.joda.time.DateTime;

public class DepositTransaction extends Transaction {

    public DepositTransaction(long value, String description, DateTime timestamp) {
        // Math.abs maps -500 to 500.
        super(Math.abs(value), description, timestamp, false);
    }

    public DepositTransaction(long value, String description)
    {
        super(Math.abs(value), description);
        mType = TYPE_DEPOSIT;
    }
}
