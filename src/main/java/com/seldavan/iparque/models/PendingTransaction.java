/*
 * A transaction whose amount can still change, reporting each change to an OnUpdate listener once
 * it has been applied. Before apply() changes are only recorded; apply() reports the whole current
 * amount as one increase, after which setAmount, increaseAmount and decreaseAmount report the
 * difference. finish() is allowed only after apply() and hands the transaction to the listener.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.exceptions.AmountCannotBeNegative;
import com.seldavan.iparque.exceptions.ApplyBeforeFinishException;
import com.seldavan.iparque.exceptions.NoBalanceException;

import org.joda.time.DateTime;

public class PendingTransaction extends Transaction implements IPendingTransaction {

	private final OnUpdate mListener;
    /**
     * The second constructor starts as applied without reporting its initial value to the
     * listener.
     */
    private boolean mApplied = false;

	public interface OnUpdate {
        void onPendingAmountIncrease(long value) throws NoBalanceException;

        void onPendingAmountDecrease(long value);

		void onPendingTransactionFinished(PendingTransaction pendingTransaction);
	}
	
	public PendingTransaction(final OnUpdate listener, String description) {
		super(0, description);
		mListener = listener;
	}

    public PendingTransaction(final OnUpdate listener, String description, long value) {
        super(value, description);
        mListener = listener;
        mApplied = true;
    }
	
	@Override
	public void setAmount(long amount) throws NoBalanceException {
        if(mApplied && mListener != null) {
            // Reports only the difference: going from 300 to 500 reports an increase of 200; an
            // equal amount reports nothing.
            if (amount > mAmount) {
                mListener.onPendingAmountIncrease(amount - mAmount);
            } else if (amount < mAmount) {
                mListener.onPendingAmountDecrease(mAmount - amount);
            }
        }

        mAmount = amount;
	}

    @Override
    public void increaseAmount(long value) throws NoBalanceException {

        // Raised after the listener runs, so if it throws NoBalanceException the amount is
        // unchanged, as in setAmount.
        if(mApplied && mListener != null) {
            mListener.onPendingAmountIncrease(value);
        }

        mAmount += value;
    }

    @Override
    public void decreaseAmount(long value) throws AmountCannotBeNegative {
        // Rejects going below zero: from 300, decreasing by 400 throws and leaves 300, while 100
        // leaves 200 and reports 100.
        if(value > mAmount) {
            throw new AmountCannotBeNegative();
        }

        mAmount -= value;

        if(mApplied && mListener != null) {
            mListener.onPendingAmountDecrease(value);
        }
    }

    @Override
    public Transaction getTransaction() {
        return new Transaction(mAmount, mDescription, DateTime.now(), false);
    }

    @Override
    public IPendingTransaction apply() throws NoBalanceException {
        if(!mApplied && mListener != null) {
            // If the listener throws NoBalanceException, mApplied stays false so apply can be
            // retried; a second successful apply reports nothing more.
            mListener.onPendingAmountIncrease(mAmount);
        }

        mApplied = true;
        return this;
    }

    @Override
	public void finish() throws ApplyBeforeFinishException {
        if(!mApplied) {
            throw new ApplyBeforeFinishException();
        }

        if(mListener != null) {
            mListener.onPendingTransactionFinished(this);
        }
	}
}
