/*
 * Tracks a balance in cents, a history of completed Transactions, the PendingTransactions still
 * open, and listeners told about balance and state changes. Deposits and withdrawals are added to
 * the history and applied through setBalance, which also sets the state: STATE_BALANCED above zero
 * and STATE_NO_BALANCE at or below zero. Pending transactions created here report back through the
 * PendingTransaction.OnUpdate callbacks. Changes to a pending amount move the balance directly
 * without recomputing the state, and a finished transaction moves from the pending list into the
 * history.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.exceptions.NoBalanceException;

import java.util.ArrayList;
import java.util.List;

public class Wallet implements PendingTransaction.OnUpdate {
    /**
     * These descriptions are used by the deposit and withdraw overloads that take only an amount.
     */
    private static String DEFAULT_DEPOSIT_DESCRIPTION = "Deposit description";
    private static String DEFAULT_WITHDRAW_DESCRIPTION = "Withdraw description";

    public static final int STATE_NO_BALANCE = 0;
    public static final int STATE_BALANCED = 1;

    private long mBalance;
    private List<Transaction> mTransactions;
    private List<IPendingTransaction> mPendingTransactions;
    /**
     * Changed only through setState, which notifies listeners only when the value actually
     * differs.
     */
    private int mState;
    private List<OnWalletChangeListener> mListeners;

    /**
     * Starts with zero balance, STATE_NO_BALANCE and empty lists.
     */
    Wallet(){
        mState = STATE_NO_BALANCE;
        mBalance = 0;
        mTransactions = new ArrayList<>();
        mPendingTransactions = new ArrayList<>();
        mListeners = new ArrayList<>();
    }

    /**
     * Starts in STATE_BALANCED for a positive balance and in STATE_NO_BALANCE otherwise.
     */
    Wallet(long walletBalance){
        mState = (walletBalance > 0) ? STATE_BALANCED : STATE_NO_BALANCE;
        mBalance = walletBalance;
        mTransactions = new ArrayList<>();
        mPendingTransactions = new ArrayList<>();
        mListeners = new ArrayList<>();
    }

    public boolean hasNoBalance(){
        return (mState == STATE_NO_BALANCE);
    }

    public long getBalance() {
        return mBalance;
    }

    public void deposit(long amountOfCents) {
        deposit(new DepositTransaction(amountOfCents, DEFAULT_DEPOSIT_DESCRIPTION));
    }

    public void deposit(Transaction depositTransaction) {
        mTransactions.add(depositTransaction);
        // The amount is added as given, with no sign check; for example, 500 deposited on a
        // balance of 1000 sets 1500 and notifies listeners.
        setBalance(mBalance + depositTransaction.getAmount());
    }

    public void withdraw(long amountOfCents) throws NoBalanceException {
        withdraw(new WithdrawTransaction(amountOfCents, DEFAULT_WITHDRAW_DESCRIPTION));
    }

    public void withdraw(Transaction withdrawTransaction) throws NoBalanceException {
        // A WithdrawTransaction stores a negative amount, so abs turns it back into the sum to
        // subtract. With a balance of 1000 and an amount of -300 the balance becomes 700. With
        // -1200 the result would be below zero, so NoBalanceException is thrown and nothing is
        // recorded. A withdrawal down to exactly 0 is allowed and switches the state to
        // STATE_NO_BALANCE.
        long withdrawAmount = Math.abs(withdrawTransaction.getAmount());

        if (mBalance - withdrawAmount >= 0) {

            mTransactions.add(withdrawTransaction);
            setBalance(mBalance - withdrawAmount);

        } else {
            throw new NoBalanceException();
        }
    }

    public PendingTransaction createPendingTransaction(String description){
        // Each pending transaction gets this wallet as its callback target and stays in the
        // pending list until it is removed or finished.
        PendingTransaction transaction = new PendingTransaction(this, description);
        mPendingTransactions.add(transaction);
        return transaction;
    }

    public PendingTransaction createPendingTransaction(long amount, String description){
        PendingTransaction transaction = new PendingTransaction(this, description, amount);
        mPendingTransactions.add(transaction);
        return transaction;
    }

    protected void removePendingTransaction(PendingTransaction transaction){
        mPendingTransactions.remove(transaction);
    }

    public void setBalance(long balance) {
        // Setting an equal balance does nothing at all. Otherwise listeners hear of the state
        // change, if there is one, before the balance change.
        if (mBalance != balance) {
            mBalance = balance;
            if (mBalance <= 0)
                setState(STATE_NO_BALANCE);
            else
                setState(STATE_BALANCED);
            notifyWalletBalanceChange(mBalance);
        }
    }

    public void setBalance(double balance) {
        // Converts units to cents with Math.round; for example, 3.456 becomes 345.6 and then 346
        // cents.
        setBalance(Math.round(balance * 100));
    }

    /**
     * Unlike setBalance, this does not recompute mState, so the state keeps its last value until
     * setBalance runs again.
     */
    protected void increaseBalance(long balance){
        mBalance += balance;
        notifyWalletBalanceChange(mBalance);
    }

    protected void decreaseBalance(long balance){
        mBalance -= balance;
        notifyWalletBalanceChange(mBalance);
    }

    public boolean hasEnoughBalance(long balance) {
        // Requires a positive balance, so a balance of 0 with a request of 0 returns false, while
        // a balance of 500 with a request of 500 returns true.
        return (mBalance > 0 && mBalance >= balance);
    }

    public void setState(int state) {
        if (mState != state) {
            mState = state;
            notifyWalletStateChange(state);
        }
    }

    public void attach(OnWalletChangeListener onWalletChangeListener) {
        mListeners.add(onWalletChangeListener);
    }

    public void detach(OnWalletChangeListener onWalletChangeListener) {
        mListeners.remove(onWalletChangeListener);
    }

    private void notifyWalletBalanceChange(long newBalance) {
        if (mListeners.isEmpty()) {
            return;
        }

        for (OnWalletChangeListener listener : mListeners)
            listener.onWalletBalanceChange(newBalance);
    }

    private void notifyWalletStateChange(int state) {
        if (mListeners.isEmpty()) {
            return;
        }

        for (OnWalletChangeListener listener : mListeners) {
            listener.onWalletStateChange(state);
        }
    }

    @Override
    public void onPendingAmountIncrease(long amount) {
        decreaseBalance(amount);
    }

    @Override
    public void onPendingAmountDecrease(long amount) {
        increaseBalance(amount);
    }

    @Override
    public void onPendingTransactionFinished(PendingTransaction transaction) {
        // The balance is not touched here; only the pending amount callbacks move it.
        Transaction finishedTransaction = transaction.getTransaction();
        mPendingTransactions.remove(transaction);
        mTransactions.add(finishedTransaction);
    }

    public interface OnWalletChangeListener {
        void onWalletBalanceChange(long newBalance);
        void onWalletStateChange(int newState);
    }
}
