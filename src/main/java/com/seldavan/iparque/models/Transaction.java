/*
 * Record of a money movement holding an amount, description, timestamp, state, invoice flag and an
 * optional TransactionType. State values map to the STATE_* ints through mStateId, and every
 * constructor sets mType to TYPE_WITHDRAW. After construction only the state and the transaction
 * type can change.
 */
package com.seldavan.iparque.models;

import org.joda.time.DateTime;

public class Transaction {
    public static final int TYPE_WITHDRAW = 1;
    public static final int TYPE_DEPOSIT = 2;
    public static final int TYPE_INFO = 3;
    public static final int STATE_COMPLETED = 1;
    public static final int STATE_PENDING = 2;
    public static final int STATE_CANCELED = 3;

    public enum State {
        COMPLETED(STATE_COMPLETED), PENDING(STATE_PENDING), CANCELED(STATE_CANCELED);

        /**
         * Holds the STATE_* int that matches each enum value.
         */
        final int mStateId;

        State(int stateId) {
            mStateId = stateId;
        }
    }

    protected State mState;
    protected long mAmount;
    protected DateTime mDateTime;
    protected String mDescription;
    protected int mType;
    /**
     * Stays null until setSetTransactionType is called; no constructor sets it.
     */
    protected TransactionType mTransactionType;
    protected boolean mHasInvoice;

    public Transaction(long amount, String description) {
        // Routes through the four-argument constructor, which stamps the current time, no invoice
        // and COMPLETED state.
        this(amount, description, DateTime.now(), false);
        mType = TYPE_WITHDRAW;
    }

    public Transaction(long amount, String description, DateTime dateTime, boolean hasInvoice) {
        mAmount = amount;
        mDescription = description;
        mDateTime = dateTime;
        mState = State.COMPLETED;
        mType = TYPE_WITHDRAW;
        mHasInvoice = hasInvoice;
    }

    /**
     * Only constructor that takes a state; the others start as COMPLETED.
     */
    public Transaction(long amount, String description, DateTime mDateTime, State state, boolean hasInvoice) {
        this.mAmount = amount;
        this.mDescription = description;
        this.mDateTime = mDateTime;
        this.mState = state;
        mType = TYPE_WITHDRAW;
        mHasInvoice = hasInvoice;
    }

    public void setState(State state) {
        mState = state;
    }

    public State getState() {
        return mState;
    }

    public long getAmount() { return mAmount; }

    public DateTime getDateTime() {return mDateTime; }

    public String getDescription() { return mDescription; }

    public int getType() { return mType; }

    public TransactionType getTransactionType() {
        return mTransactionType;
    }

    public void setSetTransactionType(TransactionType mSetTransactionType) {
        this.mTransactionType = mSetTransactionType;
    }
}
