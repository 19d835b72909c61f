/*
 * Keeps local balance top-up transactions in step with the payment provider's token state and the
 * backend wallet. save and update write a Transaction to the app database on a new thread and
 * deliver the result on the main thread. processPendingTransactions first deletes completed rows,
 * then loads pending and transitioned balance transactions. For each entity among them it builds a
 * payment manager from that entity's integration settings and asks for each token's state.
 * OnPaypayTokenStateResponse moves a transaction to TRANSITIONED, ERROR or CANCELLED and, on
 * success, credits the driver's wallet. CreditBalanceRequestResult then sets COMPLETED or ERROR
 * and sends the BALANCE_UPDATE_NOTIFICATION local broadcast after a successful credit.
 */
package com.seldavan.iparque.models

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.seldavan.iparque.BaseApplication
import com.seldavan.iparque.database.entities.Transaction
import com.seldavan.iparque.datasources.DriverDataSource
import com.seldavan.iparque.datasources.EntityDataSource
import com.seldavan.iparque.services.firebase.AnalyticsEvents
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.enums.ItemType
import com.seldavan.sdk.iparque.exceptions.TokenAlreadyUsedException
import com.seldavan.sdk.iparque.exceptions.TransactionNotCreditableException
import com.seldavan.sdk.iparque.requests.driver.CreditBalanceRequest
import com.seldavan.sdk.iparque.requests.payment.PendingTransaction
import com.seldavan.sdk.iparque.responses.SuccessResponse

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

import pt.paypay.paymentsdk.PaymentManager
import pt.paypay.paymentsdk.factories.PaymentFactory
import pt.paypay.paymentsdk.json.responses.CheckoutStateToken
import pt.paypay.paymentsdk.json.responses.StateDetails

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

private const val TAG = "TransactionsMng"

class TransactionsManager {
    companion object {
        /**
         * A single instance is created eagerly and shared through getInstance; the class has no
         * fields, so sharing it carries no state.
         */
        private val instance = TransactionsManager()
        fun getInstance() = instance
        /**
         * This is the action string of the local broadcast sent after a credit succeeds, and
         * receivers must register for this exact value.
         */
        const val BALANCE_UPDATE_NOTIFICATION = "bg-balance-update"
    }

    fun save(transaction: Transaction) : Observable<Long> {
        // Observable.create is lazy, so the insert only runs, on a fresh thread, once someone
        // subscribes.
        return Observable.create<Long> { sub ->
            val app = BaseApplication.getInstance()
            val appDatabase = app.database
            // Emits the new row id once and then completes.
            sub.onNext(appDatabase.transactionDao().insertOrAbort(transaction))
            sub.onCompleted()
        }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun update(transaction: Transaction) : Observable<Boolean> {
        return Observable.create<Boolean> { sub ->
            val app = BaseApplication.getInstance()
            val appDatabase = app.database
            // The result is true only when exactly one row changed; zero rows, or more than one,
            // give false, which the callers here log.
            sub.onNext(appDatabase.transactionDao().updateOrRollback(transaction) == 1)
            sub.onCompleted()
        }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun processPendingTransactions() {
        // The delete and the fetch below are subscribed to separately, each on its own new thread,
        // so this method returns at once and neither step waits for the other.
        this.deleteAllCompletedTransactions().subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread())
                .subscribe({ }, { e -> e.printStackTrace() })

        // Both PENDING and TRANSITIONED rows are selected, so a transaction whose payment
        // succeeded but whose credit never reached COMPLETED is checked again on every run.
        this.getTransactionsOf(Transaction.OperationType.BALANCE, listOf(Transaction.Status.PENDING, Transaction.Status.TRANSITIONED))
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe {transactions ->
                    if (transactions == null || transactions.isEmpty()) {
                        Log.d(TAG, "There are no pending transactions to communicate")
                        return@subscribe
                    }

                    // The number of transactions to process is logged to analytics before any
                    // network work starts.
                    Bundle().apply {
                        putInt("value", transactions.size)
                    }.apply {
                        BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.BG_PROCESSABLE_TRANSACTIONS, this)
                    }

                    // There is one settings load and one manager per distinct entity; transactions
                    // for entities 5, 5 and 8 give two loads, one for 5 and one for 8.
                    val entityIds = transactions.map { it.entityId }.distinct()

                    entityIds.forEach { entityId ->
                        EntityDataSource.loadPayPayIntegrationSettings(entityId, 2)
                                .subscribe({
                                    val entityConfig = PaymentFactory.createEntityConfig(it.getPlatformCode(), it.getPrivateKey(), it.getVatNumber())
                                    var manager: PaymentManager? = null
                                    // If building the manager fails, the error is logged and
                                    // manager stays null, so this entity's transactions are
                                    // skipped on this run but stay stored for the next one.
                                    try {
                                        manager = PaymentFactory.createManager(entityConfig)
                                    } catch (e: Throwable) {
                                        Log.d(TAG, "An error occurred while creating the payment Manager")
                                        e.printStackTrace()
                                    }

                                    manager?.apply {
                                        // The whole list is filtered by entity, so each
                                        // transaction's token is queried only through its own
                                        // entity's manager.
                                        transactions.forEach { tx ->
                                            if (tx.entityId == entityId) {
                                                // The payment SDK returns an RxJava 2 observable, so
                                                // RxJava 2 schedulers and an RxJava 2 Observer are
                                                // used here, unlike the RxJava 1 Observables
                                                // elsewhere in this class.
                                                this.getTokenState(tx.token).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(io.reactivex.schedulers.Schedulers.newThread()).safeSubscribe(OnPaypayTokenStateResponse(tx))
                                            }
                                        }
                                    }
                                }, {
                                    // If the settings fail to load, only an analytics event with
                                    // the entity id is recorded; that entity's transactions stay
                                    // as they are.
                                    Bundle().apply {
                                        putString("content", "entity")
                                        putInt("value", entityId)
                                    }.apply {
                                        BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.ERROR_ENTITY_PAYPAY_CONFIGURATION, this)
                                    }
                                })
                    }
                }
    }

    fun addBalanceToDriverWallet(entityId: Int, driverId: Int, token: String, amount: Int, timestamp: DateTime, externalPaymentId: Int) :
            Observable<SuccessResponse> {

        // The credit is sent as a CreditBalanceRequest carrying the provider token, the MB_WAY
        // payment type, the amount, the timestamp and the external payment id.
        return DriverDataSource.creditBalance(
                entityId,
                CreditBalanceRequest(
                        token,
                        driverId,
                        PaymentTransaction.PaymentType.MB_WAY.id,
                        amount,
                        timestamp,
                        externalPaymentId,
                        2
                )
        )
    }

    fun addPendingTransaction(entityId: Int, driverId: Int, itemType: ItemType, token: String, externalPaymentId: Int) :
            Observable<SuccessResponse> {
        // This records a transaction on the backend as pending, with its item type instead of an
        // amount and a timestamp.
        return DriverDataSource.addPendingTransaction(
                entityId,
                PendingTransaction(
                        token,
                        driverId,
                        PaymentTransaction.PaymentType.MB_WAY.id,
                        itemType.value,
                        externalPaymentId,
                        2
                )
        )
    }

    /**
     * Deletes every row whose status code is COMPLETED and emits how many were removed; no
     * schedulers are set here, so the caller chooses the thread.
     */
    private fun deleteAllCompletedTransactions() : Observable<Int> {
        return Observable.create<Int> { sub ->
            val app = BaseApplication.getInstance()
            val appDatabase = app.database
            val numberOfDeletedTransactions = appDatabase.transactionDao().deleteAllCompleted(Transaction.Status.COMPLETED.code)
            sub.onNext(numberOfDeletedTransactions)
            sub.onCompleted()
        }
    }

    /**
     * Emits a single list of transactions that match the type code and any of the given status
     * codes.
     */
    private fun getTransactionsOf(type: Transaction.OperationType, status: List<Transaction.Status>) : Observable<List<Transaction>> {
        return Observable.create<List<Transaction>> { sub ->
            val app = BaseApplication.getInstance()
            val appDatabase = app.database
            sub.onNext(appDatabase.transactionDao().getAll(type.code, status.map { it.code }))
            sub.onCompleted()
        }
    }

    /**
     * Handles the token-state reply for one transaction by changing that Transaction object and
     * saving it; onSubscribe and onComplete do nothing.
     */
    inner class OnPaypayTokenStateResponse(val transaction: Transaction) : Observer<CheckoutStateToken> {
        override fun onComplete() { }

        override fun onSubscribe(d: Disposable) { }

        override fun onNext(t: CheckoutStateToken) {
            // The state is logged before it is checked, so a null state is still recorded, as the
            // string "null".
            Bundle().apply {
                putString("value", t.stateDetails.state.toString())
            }.apply {
                BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.PAYPAY_TOKEN_STATE, this)
            }

            // A null state returns before anything changes, and states other than the three
            // handled ones also return without saving, so the transaction is checked again on a
            // later run.
            when (t.stateDetails.state ?: return) {
                StateDetails.State.paymentSuccess -> {
                    transaction.status = Transaction.Status.TRANSITIONED
                    // If the provider's timestamp fails to parse with this pattern, the result is
                    // null and the credit uses the current time instead.
                    val timestamp : DateTime? = try {
                        val dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ")
                        dateTimeFormatter.parseDateTime(t.stateDetails.timeStamp)
                    } catch (error: Exception) { null }

                    // The credit is sent here, but its result arrives later in
                    // CreditBalanceRequestResult, while TRANSITIONED is saved just below whatever
                    // the credit's outcome.
                    this@TransactionsManager.addBalanceToDriverWallet(transaction.entityId, transaction.userId, t.token, transaction.amount, timestamp ?: DateTime.now(), t.transactionId)
                            .subscribe(CreditBalanceRequestResult(transaction))
                }
                StateDetails.State.paymentError -> {
                    transaction.status = Transaction.Status.ERROR
                    transaction.endDate = DateTime.now()
                }
                StateDetails.State.paymentCancelled -> {
                    transaction.status = Transaction.Status.CANCELLED
                    transaction.endDate = DateTime.now()
                }
                else -> return
            }

            // This saves the new status for all three handled states; a false result, meaning not
            // exactly one row changed, is only logged.
            this@TransactionsManager.update(transaction).subscribe {
                if (!it) {
                    Log.d(TAG, "An error occurred while updating the transaction status")
                }
            }
        }

        /**
         * The transaction is left unchanged, so a failed state query is tried again on the next
         * run.
         */
        override fun onError(error: Throwable) {
            error.printStackTrace()

            Bundle().apply {
                putString("content", error.message)
            }.apply {
                BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.PAYPAY_TOKEN_STATE_ERROR, this)
            }
        }
    }

    inner class CreditBalanceRequestResult(val transaction: Transaction) : ApiObserver<SuccessResponse>() {
        override fun onNext(t: SuccessResponse?) {
            // Only a non-null response with isSuccess set leads to COMPLETED; any other response
            // leaves the transaction TRANSITIONED for a later retry.
            if (t != null && t.isSuccess) {
                transaction.status = Transaction.Status.COMPLETED
                transaction.endDate = DateTime.now()

                val app = BaseApplication.getInstance()
                // The broadcast is sent before the COMPLETED status is saved, so a receiver that
                // reads the database at once may still see the old status.
                LocalBroadcastManager.getInstance(app.applicationContext).sendBroadcast(Intent(BALANCE_UPDATE_NOTIFICATION))

                this@TransactionsManager.update(transaction).subscribe {
                    if (!it) {
                        Log.d(TAG, "An error occurred while updating the transaction status")
                    }
                }
            }
        }

        override fun onCompleted() {

        }

        override fun onError(e: Throwable?) {
            if (e == null) return

            try {
                // The catches map what throwApiExceptions throws. An already-used token means
                // COMPLETED, a transaction that can't be credited means ERROR, and any other
                // exception leaves the status unchanged.
                this.throwApiExceptions(e)
            } catch (t: TokenAlreadyUsedException) {
                transaction.status = Transaction.Status.COMPLETED
                transaction.endDate = DateTime.now()

                this@TransactionsManager.update(transaction).subscribe {
                    if (!it) {
                        Log.d(TAG, "An error occurred while updating the transaction status of an already used token")
                    }
                }
            } catch (t: TransactionNotCreditableException) {
                transaction.status = Transaction.Status.ERROR
                transaction.endDate = DateTime.now()

                this@TransactionsManager.update(transaction).subscribe {
                    if (!it) {
                        Log.d(TAG, "An error occurred while updating the transaction status of an already used token")
                    }
                }
            } catch (e: Exception) {

            }

            // Every non-null error reaches analytics, including the two mapped cases above.
            Bundle().apply {
                putString("content", e.message)
            }.apply {
                BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.ERROR_BG_UPDATE_TRANSACTION_STATUS, this)
            }
        }
    }
}
