/*
 * Runs a balance top-up paid through MB Way by driving the payment SDK's activity base class
 * through one status field. The user types a phone number in the MBWayPayment fragment. A valid
 * number swaps in the OperationResult fragment and asks the SDK for a checkout token. When the
 * token arrives, a pending transaction is registered with the server and saved locally as a
 * PayPayTransaction, and initializePayment is called again only once the server confirms the
 * registration. SDK result callbacks then update the local record and, on success, ask the server
 * to credit the driver's wallet, while setCurrent ties each status to the result fragment and the
 * bottom button.
 */
package com.seldavan.iparque

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.seldavan.iparque.components.ACOAdapterFactory
import com.seldavan.iparque.components.BaseApiObserver
import com.seldavan.iparque.components.PatternBackground
import com.seldavan.iparque.components.TitleCenteredToolbar
import com.seldavan.iparque.database.entities.PayPayTransaction
import com.seldavan.iparque.database.entities.Transaction
import com.seldavan.iparque.fragments.MBWayPayment
import com.seldavan.iparque.fragments.OperationResult
import com.seldavan.iparque.helpers.UIHelper
import com.seldavan.iparque.models.CurrencyAmount
import com.seldavan.iparque.models.TransactionsManager
import com.seldavan.iparque.services.firebase.AnalyticsEvents
import com.seldavan.sdk.iparque.enums.ItemType
import com.seldavan.sdk.iparque.models.IACO
import com.seldavan.sdk.iparque.responses.SuccessResponse
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.regex.Pattern

import kotlin.math.abs

import org.joda.time.DateTime

import pt.paypay.paymentsdk.PaymentActivityManager
import pt.paypay.paymentsdk.events.PaymentCancel
import pt.paypay.paymentsdk.events.PaymentError
import pt.paypay.paymentsdk.events.PaymentPending
import pt.paypay.paymentsdk.events.PaymentSuccess
import pt.paypay.paymentsdk.factories.PaymentFactory
import pt.paypay.paymentsdk.factories.PaymentTokenBuilder
import pt.paypay.paymentsdk.json.PaymentToken
import pt.paypay.paymentsdk.services.WebViewService

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Key under which the entity id is attached to the payment token as additional data in
 * initializeMbWayTransaction.
 */
private const val ENTITY_ID = "entityId"
private const val TAG = "MBWayBalancePaymentAct"

/**
 * SDK results reach this class through the overridden PaymentActivityManager callbacks.
 * mPaymentManager, used for the cancel request, comes from that base class.
 */
class MBWayBalancePaymentActivity : PaymentActivityManager(), OperationResult.OnFragmentInteractionListener {

    private var titleToolbar: TitleCenteredToolbar? = null
    private var paymentsWebViewService: WebViewService? = null
    private var mbWayPaymentFragment: MBWayPayment? = null
    /**
     * A single OperationResult instance is built with the activity and reused for every attempt.
     * setCurrent changes its status in place, and finishTasks is called on it before leaving after
     * a deposit.
     */
    private var operationResult: OperationResult = OperationResult.newInstance(OperationResult.Status.PENDING,
            R.drawable.ic_mbway, R.string.waiting_confirmation, R.string.cancelling_operation,
            R.string.success_crediting_balance, R.string.error_crediting_balance)
    /**
     * Back stack name for the result fragment. Popping this name with POP_BACK_STACK_INCLUSIVE
     * removes the result fragment and shows the phone entry fragment again.
     */
    private val operationResultFragment = "operationResult"

    private var bottomButton: Button? = null

    /**
     * Item code and description are passed with the amount to createDescription for every attempt.
     */
    private val itemCode = "BC"
    private val itemDescription = "Carregamento de Saldo"

    /**
     * Read from the extras, 0 when absent. It is also the fallback amount when a success event
     * carries no transaction amount.
     */
    private var amount: Int = 0
    private var customerId: Int = 0
    private var profilePhoneCode: String? = null
    private var profilePhoneNumber: String? = null
    private var firstName: String? = null
    private var lastName: String? = null
    private var email: String? = null

    private var platformCode: String? = null
    private var privateKey: String? = null
    private var vatNumber: String? = null

    /**
     * Built once per activity. The entity config is set in onCreate, and customer, description and
     * MB Way payment are added in initializeMbWayTransaction on each attempt.
     */
    private val tokenBuilder: PaymentTokenBuilder = PaymentFactory.createTokenBuilder()

    /**
     * Local record of the current payment. It stays null until the local save returns a positive
     * id, and onBackPressed clears it. Every SDK callback updates it only when it is non-null.
     */
    private var payPayTransaction: PayPayTransaction? = null

    private var appBarLayout: AppBarLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mbway_balance_payment)

        appBarLayout = findViewById(R.id.mb_way_details_app_bar_layout)

        appBarLayout?.background = PatternBackground(appBarLayout)

        UIHelper.setStatusBarColor(window, ContextCompat.getColor(this, R.color.teal))

        titleToolbar = findViewById(R.id.toolbar_actionbar)
        titleToolbar?.title = resources.getString(R.string.mb_way)
        titleToolbar?.setBackgroundColor(Color.TRANSPARENT)
        titleToolbar?.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        // The toolbar arrow goes through onBackPressed, so it follows the same status-dependent
        // back rules as the system back key.
        titleToolbar?.setNavigationOnClickListener { onBackPressed() }

        paymentsWebViewService = findViewById(R.id.wvs_payments)

        bottomButton = findViewById(R.id.btn_proceed)
        bottomButton?.setOnClickListener(OnBottomButtonClick())

        val extras = intent.extras

        // Bundle.getInt returns 0 for a missing key, and the elvis covers a null extras bundle.
        amount = extras?.getInt(EXTRA_AMOUNT) ?: 0
        customerId = extras?.getInt(EXTRA_CUSTOMER_ID) ?: 0

        if (extras?.containsKey(EXTRA_COUNTRY_PHONE_CODE) == true) {
            profilePhoneCode = extras.getString(EXTRA_COUNTRY_PHONE_CODE)
        }

        if (extras?.containsKey(EXTRA_PHONE_NUMBER) == true) {
            val extraPhoneNumber = extras.getString(EXTRA_PHONE_NUMBER)

            // A stored "0" counts as no number. For example, the extra "0" becomes null here, the
            // fragment receives "" and the user must type a number.
            if (extraPhoneNumber == null || extraPhoneNumber == "0") {
                profilePhoneNumber = null
            } else {
                profilePhoneNumber = extras.getString(EXTRA_PHONE_NUMBER)
            }

        } else{
            profilePhoneNumber = null
        }

        if (extras?.containsKey(EXTRA_FIRST_NAME) == true) {
            firstName = extras.getString(EXTRA_FIRST_NAME)
        }
        if (extras?.containsKey(EXTRA_LAST_NAME) == true) {
            lastName = extras.getString(EXTRA_LAST_NAME)
        }
        if (extras?.containsKey(EXTRA_EMAIL) == true) {
            email = extras.getString(EXTRA_EMAIL)
        }

        var disclaimer: String? = null

        if (extras?.containsKey(EXTRA_DISCLAIMER) == true) {
            disclaimer = extras.getString(EXTRA_DISCLAIMER)
        }

        // A null phone number or disclaimer becomes "". The country phone code is passed as it is,
        // possibly null.
        mbWayPaymentFragment = MBWayPayment.newInstance(profilePhoneNumber ?: "", profilePhoneCode, disclaimer
                ?: "", amount)

        // This commit is not added to the back stack, so this fragment is the base that every pop
        // of the result fragment returns to.
        supportFragmentManager.beginTransaction()
                .replace(R.id.nsv_scroll_container, mbWayPaymentFragment as MBWayPayment)
                .commit()

        platformCode = extras?.getString(EXTRA_PLATFORM_CODE)
        privateKey = extras?.getString(EXTRA_PRIVATE_KEY)
        vatNumber = extras?.getString(EXTRA_VAT_NUMBER)

        // Needs the three extras read just above. Null values are passed to the builder unchanged.
        tokenBuilder.createEntityConfig(platformCode, privateKey, vatNumber)
    }

    override fun onBackPressed() {
        // The keyboard is hidden first, and any exception is swallowed so that back handling still
        // runs.
        try {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        } catch (e: Exception) {
        }

        when (currentStatus) {
            // Default back handling pops the result fragment if it is still on the back stack,
            // otherwise it closes the activity. onPaymentCancelled relies on this after it sets
            // EDITING.
            Status.EDITING -> {
                super.onBackPressed()
            }
            // Default back pops the result fragment, and EDITING brings back the Confirm button.
            Status.CANCELLING_TRANSACTION, Status.PAYPAY_SDK_ERROR -> {
                super.onBackPressed()
                setCurrent(Status.EDITING)
            }
            // Pops up to and including the named result entry, then EDITING shows the Confirm
            // button again for a retry.
            Status.TRANSACTION_REJECTED, Status.TRANSACTION_ERROR -> {
                supportFragmentManager.popBackStack(operationResultFragment, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                setCurrent(Status.EDITING)
            }
            // CLEAR_TOP removes any activities above an existing PaymentsActivity, so the user
            // lands back on the payments screen.
            Status.DEPOSITED_UNSUCCESSFULLY, Status.DEPOSITED_SUCCESSFULLY -> {
                val intent = Intent(this, PaymentsActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                operationResult.finishTasks()
                finish()
            }
            else -> {
                // In the token, saving, waiting, accepted and depositing states, back is ignored.
                // The early return also keeps payPayTransaction, so later callbacks can still
                // update it.
                return
            }
        }

        // The record is dropped after navigating, so SDK callbacks that arrive after leaving no
        // longer update the stored transaction.
        payPayTransaction = null
    }

    /**
     * Takes the checkout token requested by initializeMbWayTransaction. A usable token starts both
     * the server registration and the local record; anything else ends in TRANSACTION_ERROR.
     */
    override fun onTokenReceive(response: PaymentToken?) {
        super.onTokenReceive(response)
        Log.d(TAG, "onTokenReceive : " + response)

        val pendingTransactionToken = response?.token
        val startDate = DateTime.now()

        // The !! cannot fail, because a non-blank token implies a non-null response. The payment
        // id must also be positive. For example, a blank token or a payment id of 0 takes the
        // error branch.
        if (!pendingTransactionToken.isNullOrBlank() && response!!.paymentId.toInt() > 0) {
            // The server call runs on a new thread and reports back on the main thread to
            // SavePendingTransactionResult. Because that result is queued to the main thread, its
            // status change lands after the one set just below.
            TransactionsManager.getInstance().addPendingTransaction(BaseApplication.getInstance().entityId, customerId, ItemType.BALANCE_CREDIT, pendingTransactionToken,
                    response.paymentId).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SavePendingTransactionResult())

            setCurrent(Status.SAVING_PENDING_TRANSACTION)

            // Create a new Pay Pay transaction and saves it on the local database
            val payPayTransaction = PayPayTransaction(BaseApplication.getInstance().entityId, customerId, pendingTransactionToken, amount, Transaction.Status.PENDING, Transaction.OperationType.BALANCE, startDate)
            // The save emits the new row id. A positive id is copied onto the record and the
            // record is kept, while 0 or less leaves the field null, so later callbacks skip their
            // updates.
            TransactionsManager.getInstance().save(payPayTransaction).subscribe {
                if (it > 0) {
                    payPayTransaction.id = it.toInt()
                    this.payPayTransaction = payPayTransaction
                } else {
                    this.payPayTransaction = null
                }

                Log.d(TAG, "Pending transaction record created with id = $it")
            }
        } else {
            setCurrent(Status.TRANSACTION_ERROR, R.string.an_error_occur_try_later)
        }

        // Analytics is logged on both branches, so the token value may be null or blank here.
        val params = Bundle().apply {
            putString(FirebaseAnalytics.Param.TRANSACTION_ID, pendingTransactionToken)
            putString(FirebaseAnalytics.Param.START_DATE, startDate.toString())
            putString(FirebaseAnalytics.Param.VALUE, "tokenReceived")
        }

        BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.BALANCE_MB_WAY_TOKEN_RECEIVED, params)
    }

    /**
     * Token request failed: the result fragment shows an error with Try again, and any existing
     * local record is marked ERROR.
     */
    override fun onTokenReceiveError(e: Throwable?) {
        super.onTokenReceiveError(e)
        Log.d(TAG, "onTokenReceiveError : ${e?.message}")
        setCurrent(Status.TRANSACTION_ERROR, R.string.an_error_occur_try_later)

        val endDate = DateTime.now()

        if (payPayTransaction != null) {
            payPayTransaction?.status = Transaction.Status.ERROR
            TransactionsManager.getInstance().update(payPayTransaction!!).subscribe {
                if (!it) {
                    Log.d(TAG, "An error occurred updating the transaction status to ERROR")
                }
            }
        }

        val params = Bundle().apply {
            // The token comes from the local record, so it is null when no record was saved.
            putString(FirebaseAnalytics.Param.TRANSACTION_ID, payPayTransaction?.token)
            putString(FirebaseAnalytics.Param.START_DATE, endDate.toString())
            putString(FirebaseAnalytics.Param.VALUE, "tokenReceiveError")
        }

        BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.BALANCE_MB_WAY_TRANSACTION_ERROR, params)
    }

    /**
     * SDK errors are ignored while the user is still editing. In any other state, the result
     * fragment shows an error and the bottom button is hidden.
     */
    override fun onError(e: Throwable?) {
        super.onError(e)

        if (currentStatus == Status.EDITING) {
            return
        }

        // With the button hidden, back is the way out, and in this state back pops the result
        // fragment and returns to EDITING.
        setCurrent(Status.PAYPAY_SDK_ERROR)

        if (payPayTransaction != null) {
            // The local record is set back to PENDING, not ERROR, for this kind of SDK error.
            payPayTransaction?.status = Transaction.Status.PENDING
            TransactionsManager.getInstance().update(payPayTransaction!!).subscribe {
                if (!it) {
                    Log.d(TAG, "An error occurred updating the transaction status to ERROR")
                }
            }
        }

        val params = Bundle().apply {
            putString(FirebaseAnalytics.Param.CONTENT, e?.message)
            putString(FirebaseAnalytics.Param.VALUE, "error")
        }

        BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.PAYPAY_SDK_ERROR, params)
    }

    /**
     * A pending event is only logged, and the status is left as it is.
     */
    override fun onPaymentPending(event: PaymentPending?) {
        super.onPaymentPending(event)
        Log.d(TAG, "onPaymentPending : " + event)

        val params = Bundle().apply {
            putString(FirebaseAnalytics.Param.TRANSACTION_ID, event?.token)
            putString(FirebaseAnalytics.Param.START_DATE, DateTime.now().toString())
            putString(FirebaseAnalytics.Param.VALUE, "pending")
        }

        BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.BALANCE_MB_WAY_TRANSACTION_PENDING, params)
    }

    override fun onPaymentError(event: PaymentError?) {
        super.onPaymentError(event)
        Log.d(TAG, "onPaymentError : " + event)

        // Every branch ends in TRANSACTION_ERROR and shows Try again. Only the message differs,
        // and a null event or an unlisted error shows no extra message.
        when (event?.error) {
            PaymentError.Error.INVALID_PHONE_NUMBER
            -> setCurrent(Status.TRANSACTION_ERROR, R.string.invalid_phone_number)

            PaymentError.Error.OPERATION_DECLINED
            -> setCurrent(Status.TRANSACTION_ERROR, R.string.operation_declined)

            PaymentError.Error.UNKNOWN_ALIAS, PaymentError.Error.INVALID_ALIAS_FORMAT
            -> setCurrent(Status.TRANSACTION_ERROR, R.string.invalid_mbway_data)

            PaymentError.Error.EXECUTION_TIMEOUT, PaymentError.Error.FINANCIAL_OPERATION_EXPIRED
            -> setCurrent(Status.TRANSACTION_ERROR, R.string.operation_timeout)

            PaymentError.Error.INTERNAL_SERVICE_ERROR, PaymentError.Error.UNKNOWN
            -> setCurrent(Status.TRANSACTION_ERROR, R.string.cant_generate_payment)

            else -> setCurrent(Status.TRANSACTION_ERROR)
        }
        // Marks the local record ERROR whichever message was chosen above.
        if (payPayTransaction != null) {
            payPayTransaction?.status = Transaction.Status.ERROR
            TransactionsManager.getInstance().update(payPayTransaction!!).subscribe {
                if (!it) {
                    Log.d(TAG, "An error occurred updating the transaction status to ERROR")
                }
            }
        }

        val params = Bundle().apply {
            putString(FirebaseAnalytics.Param.TRANSACTION_ID, event?.token)
            putString(FirebaseAnalytics.Param.START_DATE, DateTime.now().toString())
            putString(FirebaseAnalytics.Param.VALUE, event?.error.toString())
            putString(FirebaseAnalytics.Param.CONTENT, "error")
        }

        BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.BALANCE_MB_WAY_TRANSACTION_ERROR, params)
    }

    /**
     * A cancel either comes from the user, which returns to editing, or from the other side, which
     * shows a rejection. The local record is marked CANCELLED in both cases.
     */
    override fun onPaymentCancelled(event: PaymentCancel?) {
        super.onPaymentCancelled(event)
        Log.d(TAG, "onPaymentCancelled : " + event)

        if (payPayTransaction != null) {
            payPayTransaction?.status = Transaction.Status.CANCELLED
            TransactionsManager.getInstance().update(payPayTransaction!!).subscribe {
                if (!it) {
                    Log.d(TAG, "An error occurred updating the transaction status to CANCELLED")
                }
            }
        }

        var analyticsEvent = AnalyticsEvents.BALANCE_MB_WAY_TRANSACTION_CANCELLED

        // The nullable String equals returns false for a null code, so an event without an error
        // code takes the rejection branch.
        if (event?.error?.code.equals(PaymentError.Error.CANCELED_BY_USER.toString())) {
            analyticsEvent = AnalyticsEvents.BALANCE_MB_WAY_TRANSACTION_CANCELLED_BY_USER
            // Setting EDITING first makes onBackPressed take its default path, which pops the
            // result fragment and clears payPayTransaction.
            setCurrent(Status.EDITING)
            onBackPressed()
        } else {
            setCurrent(Status.TRANSACTION_REJECTED, R.string.operation_rejected)
        }

        val params = Bundle().apply {
            putString(FirebaseAnalytics.Param.TRANSACTION_ID, event?.token)
            putString(FirebaseAnalytics.Param.START_DATE, DateTime.now().toString())
            putString(FirebaseAnalytics.Param.VALUE, "cancelled")
        }

        BaseApplication.getInstance().analytics().logEvent(analyticsEvent, params)
    }

    /**
     * Success marks the record TRANSITIONED and, when the event has a token, asks the server to
     * credit the wallet.
     */
    override fun onPaymentSuccess(event: PaymentSuccess?) {
        super.onPaymentSuccess(event)
        Log.d(TAG, "onPaymentSuccess : " + event)

        val params = Bundle().apply {
            putInt(FirebaseAnalytics.Param.PRICE, event?.transaction?.amount ?: amount)
            putString(FirebaseAnalytics.Param.TRANSACTION_ID, event?.token)
            putString(FirebaseAnalytics.Param.START_DATE, DateTime.now().toString())
            putString(FirebaseAnalytics.Param.VALUE, "success")
        }

        // setCurrent has no UI branch for TRANSACTION_ACCEPTED or DEPOSITING_CREDIT, so only the
        // status changes, and back is ignored until the deposit finishes.
        setCurrent(Status.TRANSACTION_ACCEPTED)

        if (payPayTransaction != null) {
            payPayTransaction?.status = Transaction.Status.TRANSITIONED
            // A missing code or transaction id falls back to "" and 0.
            payPayTransaction?.code = event?.transaction?.code ?: ""
            payPayTransaction?.endDate = DateTime.now()
            payPayTransaction?.paymentId = event?.transaction?.id ?: 0

            TransactionsManager.getInstance().update(payPayTransaction!!).subscribe {
                if (!it) {
                    Log.d(TAG, "An error occurred updating the transaction status to TRANSITIONED")
                }
            }
        }

        // Without a token no credit request is made, and the status stays at DEPOSITING_CREDIT's
        // predecessor, TRANSACTION_ACCEPTED.
        if (event?.token != null) {
            setCurrent(Status.DEPOSITING_CREDIT)

            // The event's amount wins over the extras amount. For example, if the event amount is
            // null and the extras held 500, then 500 is credited.
            TransactionsManager.getInstance().addBalanceToDriverWallet(BaseApplication.getInstance().entityId, customerId, event.token, event.transaction?.amount ?: amount,
                    DateTime.now(), event.transaction?.id ?: 0).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CreditBalanceRequestResult())
        }

        BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.BALANCE_MB_WAY_TRANSACTION_SUCCESS, params)
    }

    override fun onActionsAvailable(actions: MutableList<String>?) {
        super.onActionsAvailable(actions)
        // The cancel button is offered only while waiting for the result, and only when the page
        // offers to cancel.
        if (currentStatus == Status.WAITING_TRANSACTION_RESULT && actions != null && actions.contains("CANCEL")) {
            bottomButton?.visibility = View.VISIBLE
            bottomButton?.setText(R.string.cancel)
        }
    }

    /**
     * Called when the success animation ends. In a DEPOSITED state, onBackPressed then opens
     * PaymentsActivity and finishes this one.
     */
    override fun onSuccessProgressBarEnd() {
        onBackPressed()
    }

    /**
     * Written only by setCurrent. The back handler, the button click, onError and
     * onActionsAvailable all branch on it.
     */
    private var currentStatus: Status = Status.EDITING

    enum class Status(val code: Int) {
        EDITING(1),
        REQUESTING_CHECKOUT_TOKEN(12),
        SAVING_PENDING_TRANSACTION(11),
        WAITING_TRANSACTION_RESULT(2),
        TRANSACTION_ERROR(3),
        TRANSACTION_REJECTED(4),
        TRANSACTION_ACCEPTED(5),
        DEPOSITING_CREDIT(6),
        DEPOSITED_SUCCESSFULLY(7),
        DEPOSITED_UNSUCCESSFULLY(8),
        PAYPAY_SDK_ERROR(9),
        CANCELLING_TRANSACTION(10)
    }

    /**
     * Maps a status to the result fragment state and the bottom button. extraMessage is a string
     * resource passed on to OperationResult. TRANSACTION_ACCEPTED and DEPOSITING_CREDIT reach the
     * empty else, so the UI is left unchanged.
     */
    private fun setCurrent(status: Status, extraMessage: Int? = null) {
        when (status) {
            Status.EDITING -> {
                bottomButton?.visibility = View.VISIBLE
                bottomButton?.setText(R.string.confirm)
            }
            Status.REQUESTING_CHECKOUT_TOKEN, Status.WAITING_TRANSACTION_RESULT, Status.SAVING_PENDING_TRANSACTION -> {
                operationResult.set(OperationResult.Status.PENDING, extraMessage)
                bottomButton?.visibility = View.GONE
            }
            Status.TRANSACTION_ERROR, Status.TRANSACTION_REJECTED -> {
                operationResult.set(OperationResult.Status.ERROR, extraMessage)
                bottomButton?.visibility = View.VISIBLE
                bottomButton?.setText(R.string.try_again)
            }
            Status.PAYPAY_SDK_ERROR -> {
                operationResult.set(OperationResult.Status.ERROR, extraMessage)
                bottomButton?.visibility = View.GONE
            }
            Status.DEPOSITED_UNSUCCESSFULLY -> {
                operationResult.set(OperationResult.Status.ERROR, extraMessage)
                bottomButton?.visibility = View.GONE
            }
            Status.DEPOSITED_SUCCESSFULLY -> {
                operationResult.set(OperationResult.Status.SUCCESS, extraMessage)
                bottomButton?.visibility = View.GONE
            }
            Status.CANCELLING_TRANSACTION -> {
                operationResult.set(OperationResult.Status.CANCELLING, extraMessage)
                bottomButton?.visibility = View.GONE
            }
            else -> {
            }
        }

        // The status is stored after the UI update, for every value, including those that change
        // no UI.
        currentStatus = status
    }

    /**
     * One button serves three roles by status: Confirm while editing, Cancel while waiting, and
     * Try again after an error.
     */
    private inner class OnBottomButtonClick : View.OnClickListener {
        override fun onClick(view: View?) {
            when (currentStatus) {
                Status.EDITING -> {
                    val phoneNumber = mbWayPaymentFragment?.phoneNumber

                    // A blank or null number is rejected before the format check.
                    if (phoneNumber.isNullOrBlank()) {
                        Toast.makeText(this@MBWayBalancePaymentActivity, R.string.invalid_phone_number, Toast.LENGTH_SHORT).show()
                        return
                    }

                    // Check if phone number respects the format needed by MB Way Service
                    val mbWayRegularExpression = Pattern.compile("^9[1236]{1}[0-9]{7}$")
                    val mbWayExpressionMatcher = mbWayRegularExpression.matcher(phoneNumber)

                    // The pattern needs exactly nine digits: a 9, then one of 1, 2, 3 or 6, then
                    // seven digits. For example, "912345678" passes, while "942345678" and
                    // "91234567" show the toast.
                    if (!mbWayExpressionMatcher.matches()) {
                        Toast.makeText(this@MBWayBalancePaymentActivity, R.string.invalid_portuguese_phone_number, Toast.LENGTH_SHORT).show()
                        return
                    }

                    setCurrent(Status.WAITING_TRANSACTION_RESULT)

                    // The result fragment gets its height before it is shown in the transaction
                    // below.
                    operationResult.containerHeight = getOperationResultFragmentHeight()

                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                    transaction.replace(R.id.nsv_scroll_container, operationResult as Fragment)
                    // The named back stack entry is what onBackPressed pops in the error and
                    // rejected states.
                    transaction.addToBackStack(operationResultFragment)
                    transaction.commit()

                    initializeMbWayTransaction(phoneNumber)
                }
                Status.WAITING_TRANSACTION_RESULT -> {
                    // This branch is reached only after onActionsAvailable has made the button
                    // visible with the Cancel label.
                    mPaymentManager.makeActionRequest("CANCEL")
                    setCurrent(Status.CANCELLING_TRANSACTION)
                }
                Status.TRANSACTION_ERROR, Status.TRANSACTION_REJECTED -> {
                    // Retry goes through the back path: the result fragment is popped and EDITING
                    // shows Confirm again.
                    onBackPressed()
                }
                else -> {
                }
            }
        }
    }

    /**
     * The customer is built from the profile fields, while the MB Way payment uses the number just
     * entered. The token builder keeps the entity config set in onCreate.
     */
    private fun initializeMbWayTransaction(phoneNumber: String?) {
        setCurrent(Status.REQUESTING_CHECKOUT_TOKEN)
        tokenBuilder.createCustomer(customerId.toString(), profilePhoneNumber, firstName, lastName, email)
                .createDescription(amount, itemCode, itemDescription)
                .addAdditionalData(ENTITY_ID, BaseApplication.getInstance().entityId.toString())
                .addMBWAYPayment(phoneNumber)

        // Binds the web view service and builder to the SDK and starts it. The token comes back
        // through onTokenReceive, or through onTokenReceiveError on failure.
        initializeManager(paymentsWebViewService, tokenBuilder)
        initializePayment(false)
    }

    private fun getOperationResultFragmentHeight(): Int {
        val appBarLayoutRect = UIHelper.calculeRectOnScreen(appBarLayout)
        val bottomButtonTopPos = UIHelper.calculeRectOnScreen(bottomButton).top

        // Vertical gap between the app bar's bottom and the button's top, made positive by abs.
        // For example, a bottom of 240 and a top of 1800 give 1560.
        return abs(appBarLayoutRect.bottom - bottomButtonTopPos).toInt()
    }

    /**
     * A non-success response and onError both move the status to DEPOSITED_UNSUCCESSFULLY.
     */
    inner class CreditBalanceRequestResult : BaseApiObserver<SuccessResponse>(this@MBWayBalancePaymentActivity) {
        /**
         * On success, the local record is marked COMPLETED, the success state is shown and the
         * wallet balance is reloaded.
         */
        override fun onNext(t: SuccessResponse?) {
            if (t?.isSuccess == true) {
                if (payPayTransaction != null) {
                    payPayTransaction?.status = Transaction.Status.COMPLETED
                    payPayTransaction?.endDate = DateTime.now()
                    TransactionsManager.getInstance().update(payPayTransaction!!).subscribe {
                        if (!it) {
                            Log.d(TAG, "An error occurred updating the transaction status to COMPLETED")
                        }
                    }
                }

                setCurrent(Status.DEPOSITED_SUCCESSFULLY)
                // The reload runs after the status change, and the in-memory wallet is updated
                // only when it emits.
                BaseApplication.getInstance().driver.loadEntityBalance(BaseApplication.getInstance().entityId).subscribe {
                    // The returned balance is adapted into a CurrencyAmount, whose amount becomes
                    // the wallet balance.
                    val balance = ACOAdapterFactory.newInstance(CurrencyAmount::class.java, it.balance as IACO) as CurrencyAmount
                    BaseApplication.getInstance().driver.wallet.setBalance(balance.amount)
                }
                BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.BALANCE_CREDITED_SUCCESSFULLY, null)
            } else {
                Log.d(TAG, "An error occurred crediting the balance to the user")
                setCurrent(Status.DEPOSITED_UNSUCCESSFULLY)
            }
        }

        /**
         * A failed request shows the error state without a bottom button, so the user leaves
         * through onSuccessProgressBarEnd or back, which both go to PaymentsActivity.
         */
        override fun onError(e: Throwable?) {
            super.onError(e)
            setCurrent(Status.DEPOSITED_UNSUCCESSFULLY)

            val params = Bundle()

            try {
                // Rethrows the error only to capture its message for analytics. If nothing is
                // thrown, the event is logged without CONTENT.
                throwApiExceptions(e)
            } catch (ex: Exception) {
                params.putString(FirebaseAnalytics.Param.CONTENT, ex.message)
            }

            BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.ERROR_CREDITING_BALANCE, params)
        }
    }

    /**
     * Receives the server's answer to the pending transaction registration started in
     * onTokenReceive.
     */
    inner class SavePendingTransactionResult : BaseApiObserver<SuccessResponse>(this@MBWayBalancePaymentActivity) {
        /**
         * The payment starts only once the pending transaction is confirmed saved. A non-success
         * response moves the status to TRANSACTION_ERROR.
         */
        override fun onNext(t: SuccessResponse?) {
            if (t?.isSuccess == true) {
                setCurrent(Status.WAITING_TRANSACTION_RESULT)
                initializePayment()

                BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.PENDING_TRANSACTION_SAVED, null)
            } else {
                Log.d(TAG, "An error occurred saving the pending transaction")
                setCurrent(Status.TRANSACTION_ERROR, R.string.an_error_occur_try_later)
            }
        }

        /**
         * A failed registration shows Try again and marks any local record ERROR with an end date.
         */
        override fun onError(e: Throwable?) {
            super.onError(e)
            setCurrent(Status.TRANSACTION_ERROR, R.string.an_error_occur_try_later)

            val endDate = DateTime.now()

            if (payPayTransaction != null) {
                payPayTransaction?.status = Transaction.Status.ERROR
                payPayTransaction?.endDate = endDate
                TransactionsManager.getInstance().update(payPayTransaction!!).subscribe {
                    if (!it) {
                        Log.d(TAG, "An error occurred updating the transaction status to COMPLETED")
                    }
                }
            }

            val params = Bundle()

            try {
                // Same message capture as in CreditBalanceRequestResult.onError: CONTENT is set
                // only when an exception comes out.
                throwApiExceptions(e)
            } catch (ex: Exception) {
                params.putString(FirebaseAnalytics.Param.CONTENT, ex.message)
            }

            BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.PENDING_TRANSACTION_NOT_SAVED, params)
        }
    }

    /**
     * Intent extra keys that callers must use. Amount and customer id are read as Int, and all the
     * others as String.
     */
    companion object {
        const val EXTRA_AMOUNT = "amount"
        const val EXTRA_CUSTOMER_ID = "customerId"
        const val EXTRA_COUNTRY_PHONE_CODE = "countryPhoneCode"
        const val EXTRA_PHONE_NUMBER = "phoneNumber"
        const val EXTRA_FIRST_NAME = "firstName"
        const val EXTRA_LAST_NAME = "lastName"
        const val EXTRA_EMAIL = "email"
        const val EXTRA_DISCLAIMER = "disclaimer"

        const val EXTRA_PLATFORM_CODE = "platformCode"
        const val EXTRA_PRIVATE_KEY = "privateKey"
        const val EXTRA_VAT_NUMBER = "vatNumber"
    }
}
