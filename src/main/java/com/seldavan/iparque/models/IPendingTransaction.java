/*
 * Contract for a transaction amount adjusted before it is committed: increasing or setting may
 * throw NoBalanceException, decreasing throws AmountCannotBeNegative, and finish throws
 * ApplyBeforeFinishException. apply returns an IPendingTransaction, allowing chained calls.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.exceptions.AmountCannotBeNegative;
import com.seldavan.iparque.exceptions.ApplyBeforeFinishException;
import com.seldavan.iparque.exceptions.NoBalanceException;

public interface IPendingTransaction {

    void increaseAmount(long amount) throws NoBalanceException;

    void decreaseAmount(long amount) throws AmountCannotBeNegative;

    void setAmount(long amount) throws NoBalanceException;

    IPendingTransaction apply() throws NoBalanceException;

    void finish() throws ApplyBeforeFinishException;

    Transaction getTransaction();

}
