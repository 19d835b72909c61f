/*
 * Lets a holder hand a pending transaction in and out.
 */
package com.seldavan.iparque.models;

public interface TransactionPorter {
    void setTransaction(IPendingTransaction transaction);

    IPendingTransaction getTransaction();
}
