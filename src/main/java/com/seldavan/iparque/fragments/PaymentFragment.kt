/*
 * Runs the payment step of a parking session: the driver picks balance or MB Way from a child
 * list, and an MB Way payment is driven through the PayPay SDK's PaymentManager and its web view.
 * The private Status enum is a state machine, and setCurrent is where it changes; each change
 * updates the title and action button and reports a coarser PaymentStatus to the listener. The
 * method list, the MB Way form and the result screen are swapped in ll_container by
 * childFragmentManager, under back-stack names that back navigation and cancellation pop. The host
 * must set amount, paymentMethods, the user fields and payPayIntegration before the driver acts.
 * It can pause and resume the manager with stopPayPayManager and resumePayPayManager.
 */
package com.seldavan.iparque.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.animation.LayoutTransition
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.seldavan.iparque.BaseApplication
import com.seldavan.iparque.R
import com.seldavan.iparque.adapters.recyclerviews.PaymentMethodsRVAdapter
import com.seldavan.iparque.dialogs.BaseAlertDialog
import com.seldavan.iparque.helpers.PhoneValidator
import com.seldavan.iparque.models.PaymentMethod
import com.seldavan.iparque.models.PaymentTransaction
import com.seldavan.iparque.services.firebase.AnalyticsEvents
import com.seldavan.sdk.iparque.models.integrations.PayPayIntegration

import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import org.joda.time.DateTime

import pt.paypay.paymentsdk.PaymentManager
import pt.paypay.paymentsdk.events.PageLoading
import pt.paypay.paymentsdk.events.PageReady
import pt.paypay.paymentsdk.events.PaymentCancel
import pt.paypay.paymentsdk.events.PaymentError
import pt.paypay.paymentsdk.events.PaymentEventListener
import pt.paypay.paymentsdk.events.PaymentLoading
import pt.paypay.paymentsdk.events.PaymentPending
import pt.paypay.paymentsdk.events.PaymentReady
import pt.paypay.paymentsdk.events.PaymentSuccess
import pt.paypay.paymentsdk.factories.PaymentFactory
import pt.paypay.paymentsdk.json.ActionRequest
import pt.paypay.paymentsdk.json.PaymentToken
import pt.paypay.paymentsdk.json.responses.CheckoutItem
import pt.paypay.paymentsdk.json.responses.CheckoutStateToken
import pt.paypay.paymentsdk.json.responses.CheckoutToken
import pt.paypay.paymentsdk.services.WebViewService

/**
 * Item code and name put into the checkout description in initializeMbWayPayment.
 */
private const val ITEM_CODE = "PP"
private const val ITEM_NAME = "Pagamento de Estacionamento"
/**
 * Key of the additional data that carries the entity id into the checkout token.
 */
private const val ENTITY_ID = "entityId"
private const val TAG = "PaymentFragment"
/**
 * Back-stack name of the MB Way form; popping it inclusively brings back the method list.
 */
private const val NAV_MB_WAY_SETUP = "mbWaySetup"
/**
 * Back-stack name of the result screen; popping it inclusively brings back the MB Way form.
 */
private const val NAV_OPERATION_RESULT = "operationResult"

/**
 * A simple [Fragment] subclass.
 * Use the [PaymentFragment.Companion.newInstance] factory method to
 * create an instance of this fragment.
 *
 * Fragment used to handle driver payments to begin/finish a parking session.
 * Driver can pay the parking using MB Way or using his balance.
 *
 * Fragment holds/handles the status of the payment and communicates it to the parent class
 */
class PaymentFragment : Fragment(),
    PaymentMethodsRVAdapter.OnPaymentMethodClickListener,
    OperationResult.OnFragmentInteractionListener,
    PaymentEventListener {

    /**
     * Fragment status describing the payment process
     */
    private enum class Status {
        PAYMENT_METHOD_SELECTION,
        MB_WAY_PAYMENT_SETUP,
        DRIVER_BALANCE_PAYMENT,
        /**
         * Entered when an MB Way request starts. Only in this state can the action button send a
         * cancel and abortPayment act.
         */
        WAITING_TRANSACTION_RESULT,
        TRANSACTION_ERROR,
        TRANSACTION_REJECTED,
        TRANSACTION_ACCEPTED,
        PAYPAY_SDK_ERROR,
        IPARQUE_API_ERROR,
        /**
         * Entered after a CANCEL action request; the SDK's cancel, error or success callbacks move
         * on from it.
         */
        CANCELLING_TRANSACTION
    }

    /**
     * The available payment status
     */
    enum class PaymentStatus {
        SETUP, //refers to the initial payment process before the payment is finalized
        PENDING, //refers to the payment process started but is waiting for user interaction to finalize the payment (via mobile device)
        COMPLETED //refers to the final stage of the payment process that can be a success or an error
    }

    /**
     * Communicator used to communicate PaymentFragment events to the parent class
     */
    interface OnPaymentFragmentInteractionListener {
        fun onPaymentStatusChange(status: PaymentStatus)
        /**
         * paymentMethodId is "balance" or "mbw" in the calls below, and transactionToken is null
         * for balance and the SDK token for MB Way.
         */
        fun onPaymentSuccess(paymentMethodId: String,  transactionToken: String?)
        /**
         * Called when the checkout token arrives, with "mbw", that token and the SDK payment id,
         * while the result screen is still pending.
         */
        fun onWaitingPendingPaymentApproval(paymentMethodId: String, transactionToken: String, externalPaymentId: Int)
        fun onPaymentCancelled()
    }

    /**
     * Resolved on first use in initializeMbWayPayment, so the view must exist by then or the !!
     * throws.
     */
    private val payPayWebView : WebViewService by lazy {
        this.view!!.findViewById<WebViewService>(R.id.wv_paypay)!!
    }

    /**
     * One button shared by several states: setCurrent and onActionsAvailable set its label and
     * visibility, and its click depends on currentStatus.
     */
    private var actionButton : Button? = null

    private var title: TextView? = null

    /**
     * Replaced each time the MB Way form is shown; the click listener reads the phone number from
     * it on confirm.
     */
    private var mbWayPaymentFragment : MBWayPayment? = null

    private var paymentMethodsListFragment: PaymentMethodsListFragment? = null

    /**
     * Created on first use and reused for every attempt, so each error or cancel update in
     * setCurrent changes the same result screen. It starts as pending with the MB Way image.
     */
    private val operationResultFragment: OperationResult by lazy {
        OperationResult.newInstance(
            status = OperationResult.Status.PENDING,
            pendingImage = R.drawable.ic_mbway,
            pendingText = R.string.waiting_confirmation,
            cancellingText = R.string.cancelling_operation,
            successText = R.string.parking_payment_successful,
            errorText = R.string.error_paying_parking
        )
    }

    var listener: OnPaymentFragmentInteractionListener? = null
    /**
     * Supplies platform code, private key and VAT number; if any is null, initializeMbWayPayment
     * stops with a toast.
     */
    var payPayIntegration : PayPayIntegration? = null

    /**
     * When true and amount is 0, choosing MB Way offers payment by balance instead. When false,
     * that choice does nothing.
     */
    var canResortToBalanceOnZeroAmount : Boolean = false

    /**
     * Pre-fills the MB Way form; the names and email go into the PayPay customer record.
     */
    var userDefaultPhoneNumber : String = ""
    var userFirstName : String = ""
    var userLastName: String = ""
    var userEmail : String = ""

    /**
     * The absolute value of payment to be transferred
     */
    var amount : Int  = 0

    /**
     * Read by the click listener, back navigation, isPopupDismissible and the SDK callbacks, and
     * written only at the end of setCurrent.
     */
    private var currentStatus : Status = Status.PAYMENT_METHOD_SELECTION

    /**
     * Set by presentMbWay, which shows the form with no method list behind it; it lets the popup
     * be dismissed from the form.
     */
    private var avoidPaymentMethodList : Boolean = false

    /**
     * The setter forwards to the list when it already exists. onViewCreated forwards again for a
     * value set before the list was created.
     */
    var paymentMethods : ArrayList<PaymentMethod>? = null
        set(value) {
            field = value
            if (value != null) {
                paymentMethodsListFragment?.setPaymentMethods(value)
            }
        }

    /**
     * Null until initializeMbWayPayment runs and replaced on every new attempt. All uses are
     * null-safe, so calls made before a payment starts do nothing.
     */
    private var paymentManager: PaymentManager? = null

    private var layoutContainer: NestedScrollView? = null

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         *
         * @return A new instance of fragment PaymentFragment.
         */
        fun newInstance() =
            PaymentFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.payment_fragment, container, false)
        // Changes inside this container are animated; setAnimateParentHierarchy(false) keeps the
        // animation from spreading to parent layouts.
        val layout = view.findViewById<LinearLayout>(R.id.ll_payment_container)!!
        val transition = LayoutTransition()
        transition.setAnimateParentHierarchy(false)
        layout.layoutTransition = transition

        this.actionButton = view.findViewById<Button>(R.id.btn_action)
        this.actionButton?.setOnClickListener(ActionButtonOnClickListener())
        this.title = view.findViewById(R.id.tv_payment_title)
        // The list offers only the "balance" and "mbw" methods. It is added without a back-stack
        // entry, so it is the base screen that popping returns to.
        this.paymentMethodsListFragment = PaymentMethodsListFragment.newInstance(listOf("balance", "mbw"))
        this.layoutContainer = view.findViewById(R.id.nsv_scroll_container)
        childFragmentManager
            .beginTransaction()
            .add(R.id.ll_container, this.paymentMethodsListFragment!!)
            .commit()
        return view
    }
    /**
     * Listener of actionButton onClick()
     *
     * Depending on the current payment status, starts/aborts the payment via the PaymentManager class
     *
     * Simple navigation (without button press - performing back pressed) is also made, by returning to the previous page
     */
    private inner class ActionButtonOnClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (this@PaymentFragment.currentStatus) {
                Status.MB_WAY_PAYMENT_SETUP -> {
                    val phoneNumber = this@PaymentFragment.mbWayPaymentFragment?.phoneNumber

                    // A blank number is rejected before the format check. Each rejection shows a
                    // toast and leaves the state at MB_WAY_PAYMENT_SETUP.
                    if (phoneNumber.isNullOrBlank()) {
                        Toast.makeText(context, R.string.invalid_phone_number, Toast.LENGTH_SHORT).show()
                        return
                    }

                    if (!PhoneValidator.isValidPortugueseMobile(phoneNumber)) {
                        Toast.makeText(context, R.string.invalid_portuguese_phone_number, Toast.LENGTH_SHORT).show()
                        return
                    }

                    this@PaymentFragment.initializeMbWayPayment(phoneNumber)
                }
                Status.IPARQUE_API_ERROR, Status.TRANSACTION_ERROR, Status.TRANSACTION_REJECTED -> {
                    // On a failed attempt the button reads "try again", and pressing it returns to
                    // the MB Way form.
                    this@PaymentFragment.performBackPressIfPossible()
                }
                Status.WAITING_TRANSACTION_RESULT -> {
                    // Without a manager there is nothing to cancel and the state stays. With one,
                    // CANCEL is sent and the button is hidden by the new state.
                    this@PaymentFragment.paymentManager?.let {
                        it.makeActionRequest("CANCEL")
                        this@PaymentFragment.setCurrent(Status.CANCELLING_TRANSACTION)
                    }
                }
                else -> {

                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hand the payment methods and the click listener to the list
        val paymentMethods = this.paymentMethods
        if (paymentMethods != null) {
            this.paymentMethodsListFragment?.setPaymentMethods(paymentMethods)
        }
        this.paymentMethodsListFragment?.setPaymentMethodsClickListener(this)
    }

    /**
     * Initialize mandatory listeners - OnPaymentFragmentInteractionListener
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host becomes the listener here only if it implements the interface; otherwise the
        // caller must assign listener itself.
        if (context is OnPaymentFragmentInteractionListener) {
            listener = context
        }
    }

    /**
     * Clear memory (PaymentManager, operationResultFragment and communicator OnFragmentInteractionListener)
     * from listeners and unnecessary PayPay server connections/listeners
     */
    override fun onDestroy() {
        super.onDestroy()
        paymentManager = null
        operationResultFragment?.finishTasks()
        listener = null
    }

    /**
     * Simple navigation out. Returns to the previous fragment making the necessary steps to maintain the paymentMethod selection state
     */
    fun performBackPressIfPossible() {
        // WAITING_TRANSACTION_RESULT, CANCELLING_TRANSACTION and DRIVER_BALANCE_PAYMENT are
        // absent, so back does nothing while a payment is pending. PAYMENT_METHOD_SELECTION and
        // TRANSACTION_ACCEPTED pass this check but reach the empty branch.
        if (currentStatus in listOf(
                Status.PAYMENT_METHOD_SELECTION,
                Status.TRANSACTION_ACCEPTED,
                Status.TRANSACTION_ERROR,
                Status.MB_WAY_PAYMENT_SETUP,
                Status.PAYPAY_SDK_ERROR,
                Status.IPARQUE_API_ERROR,
                Status.TRANSACTION_REJECTED
            )) {
            when(currentStatus) {
                Status.TRANSACTION_ERROR, Status.TRANSACTION_REJECTED, Status.IPARQUE_API_ERROR, Status.PAYPAY_SDK_ERROR -> {
                    // 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the NAV_OPERATION_RESULT
                    // entry itself is removed and the MB Way setup screen shows again.
                    this.childFragmentManager.popBackStack(NAV_OPERATION_RESULT, 1)
                    this.setCurrent(Status.MB_WAY_PAYMENT_SETUP)
                }
                Status.MB_WAY_PAYMENT_SETUP -> {
                    // Popping the form's entry inclusively brings the method list back under it.
                    this.childFragmentManager.popBackStack(NAV_MB_WAY_SETUP, 1)
                    this.setCurrent(Status.PAYMENT_METHOD_SELECTION)
                }
                else -> {

                }
            }
        }
    }

    /**
     *  Checks if the PaymentFragment is not waiting for a mbWay transaction to finalize
     *  or if paymentMethod list is visible
     */
    fun isPopupDismissible() : Boolean {
        // For example, after presentMbWay the form is the first screen, so it may be dismissed
        // there. During WAITING_TRANSACTION_RESULT this returns false.
        return currentStatus == Status.PAYMENT_METHOD_SELECTION || (avoidPaymentMethodList && currentStatus == Status.MB_WAY_PAYMENT_SETUP)
    }

    /**
     * Restore PaymentFragment to it's initial state - Clears MBWay BackStack and sets payment method selection as current
     */
    fun reset() {
        if (childFragmentManager.backStackEntryCount > 0) {
            // Popping inclusively to the first entry's id removes every entry and leaves the
            // method list, which was added without one. Popping at once means the list is back
            // before setCurrent runs.
            childFragmentManager.popBackStackImmediate(childFragmentManager.getBackStackEntryAt(0).id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        setCurrent(Status.PAYMENT_METHOD_SELECTION)
    }

    /**
     *  Setter for PaymentFragment current status - It contains the actions that should be performed when setting a new status
     *  depending on the previous one, such as:
     *
     *     - Notify the parent class (aka Popup) about the status change
     *        through the communicator interface PaymentFragment.OnPaymentFragmentInteractionListener.onPaymentStatusChange()
     *
     *     - Render the layout correctly
     *
     *     - Notify the operationResult class (if necessary) in order to display the correct icon/message
     */
    private fun setCurrent(status: Status, extraMessage: Int? = null) {
        // PAYMENT_METHOD_SELECTION and MB_WAY_PAYMENT_SETUP report SETUP, WAITING and CANCELLING
        // report PENDING, and all other states report COMPLETED. Only the result-screen states use
        // extraMessage.
        when(status) {
            Status.PAYMENT_METHOD_SELECTION -> {
                this.actionButton?.visibility = View.GONE
                this.actionButton?.setText(R.string.confirm)
                this.title?.setText(R.string.select_payment_method)

                listener?.onPaymentStatusChange(PaymentStatus.SETUP)
            }
            Status.MB_WAY_PAYMENT_SETUP -> {
                this.actionButton?.visibility = View.VISIBLE
                this.actionButton?.setText(R.string.confirm)
                this.title?.setText(R.string.mb_way)

                listener?.onPaymentStatusChange(PaymentStatus.SETUP)
            }
            Status.TRANSACTION_ACCEPTED -> {
                listener?.onPaymentStatusChange(PaymentStatus.COMPLETED)
            }
            Status.DRIVER_BALANCE_PAYMENT -> {
                listener?.onPaymentStatusChange(PaymentStatus.COMPLETED)
            }
            Status.IPARQUE_API_ERROR -> {
                operationResultFragment?.set(OperationResult.Status.ERROR, extraMessage)
                actionButton?.visibility = View.VISIBLE
                actionButton?.setText(R.string.try_again)
                listener?.onPaymentStatusChange(PaymentStatus.COMPLETED)
            }
            Status.WAITING_TRANSACTION_RESULT -> {
                // Pushes the result screen under the back stack name NAV_OPERATION_RESULT, which the
                // error and cancel paths pop by name.
                showOperationResult()
                actionButton?.visibility = View.GONE
                listener?.onPaymentStatusChange(PaymentStatus.PENDING)
            }
            Status.TRANSACTION_ERROR, Status.TRANSACTION_REJECTED -> {
                operationResultFragment?.set(OperationResult.Status.ERROR, extraMessage)
                actionButton?.visibility = View.VISIBLE
                actionButton?.setText(R.string.try_again)
                listener?.onPaymentStatusChange(PaymentStatus.COMPLETED)
            }
            Status.CANCELLING_TRANSACTION -> {
                operationResultFragment?.set(OperationResult.Status.CANCELLING, extraMessage)
                actionButton?.visibility = View.GONE
                listener?.onPaymentStatusChange(PaymentStatus.PENDING)
            }
            Status.PAYPAY_SDK_ERROR -> {
                operationResultFragment?.set(OperationResult.Status.ERROR, extraMessage)
                actionButton?.visibility = View.GONE
                listener?.onPaymentStatusChange(PaymentStatus.COMPLETED)
            }
        }
        // Assigned after the branch, so the branch still sees the previous state in currentStatus.
        this.currentStatus = status
    }

    private fun showOperationResult() {
        this.childFragmentManager
            .beginTransaction()
            .setCustomAnimations(R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
            .replace(R.id.ll_container, operationResultFragment)
            .addToBackStack(NAV_OPERATION_RESULT)
            .commit()
    }

    private fun presentZeroAmountMbWayScenarioDialog() {
        // If the list has no balance method, no dialog is shown, and a zero-amount MB Way choice
        // gives no feedback.
        val balancePaymentMethod = this.paymentMethods?.firstOrNull {
            it.paymentType == PaymentTransaction.PaymentType.BALANCE
        } ?: return

        BaseAlertDialog.Builder(this.context)
            .setTitle(R.string.ups)
            .setMessage(R.string.error_paying_zero_amount_parking_resort_to_balance)
            .setNegativeButton(R.string.no, null)
            .setPositiveButton(R.string.yes) { _, _ ->
                this.onDriverBalanceSelected(balancePaymentMethod)
            }
            .show()
    }

    //----------------------------------  PayPay SDK initializers  ----------------------------------//
    /**
     * The main communication with the PayPay API
     *
     * - Initializes the payment by building the necessary data (integration tokens, payment method and necessary events)
     * - Resumes the payment process
     * - Stops the payment
     */

    fun resumePayment() {
        // Starts the SDK payment flow again on the existing manager, with this fragment as
        // listener. It does nothing if no payment was started.
        this.paymentManager?.initializePayment(this@PaymentFragment)
        BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.PARKING_MB_WAY_RESUME_PENDING_PAYMENT, null)
    }

    fun abortPayment() {
        // Acts only while an MB Way request is pending; it turns the result screen into an error
        // with a retry button.
        if (currentStatus != Status.WAITING_TRANSACTION_RESULT) {
            return
        }
        this.setCurrent(Status.IPARQUE_API_ERROR, R.string.error_creating_pending_parking)
        BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.PARKING_MB_WAY_ERROR_CREATING_PENDING_PAYMENT, null)
    }

    override fun onMBWayMethodSelect(paymentMethod: PaymentMethod) {
        // A zero amount is not sent through MB Way. The driver is offered payment by balance
        // instead when the host allows it.
        if (this.amount == 0) {
            if (canResortToBalanceOnZeroAmount) {
                presentZeroAmountMbWayScenarioDialog()
            }
            return
        }

        // The form receives the default number, an empty second value, the method's message and
        // the amount.
        mbWayPaymentFragment = MBWayPayment.newInstance(userDefaultPhoneNumber, "", paymentMethod.fullMessage, amount)
        childFragmentManager
            .beginTransaction()
            .setCustomAnimations(R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
            .replace(R.id.ll_container, mbWayPaymentFragment!!)
            .addToBackStack(NAV_MB_WAY_SETUP)
            .commit()
        setCurrent(Status.MB_WAY_PAYMENT_SETUP)
    }

    /**
     * Shows the form directly, with no animation and no back-stack entry.
     */
    fun presentMbWay(paymentMethod: PaymentMethod) {
        avoidPaymentMethodList = true

        mbWayPaymentFragment = MBWayPayment.newInstance(userDefaultPhoneNumber, "", paymentMethod.fullMessage, amount)
        childFragmentManager
            .beginTransaction()
            .replace(R.id.ll_container, mbWayPaymentFragment!!)
            .commit()
        setCurrent(Status.MB_WAY_PAYMENT_SETUP)
    }


    //----------------------------------  Open Shop listeners  ----------------------------------//
    /**
     * Perform other types of interaction based on the selected paymentMethod
     */
    override fun onDriverBalanceSelected(paymentMethod: PaymentMethod) {
        // A balance payment completes at once: no SDK call is made, and the host is told "balance"
        // with no token.
        setCurrent(Status.DRIVER_BALANCE_PAYMENT)
        listener?.onPaymentSuccess("balance", null)
    }

    override fun onATMMethodSelected(paymentMethod: PaymentMethod) {

    }

    override fun onBankTransferMethodSelected(paymentMethod: PaymentMethod) {

    }


    //-----------------------------------    PayPay SDK listeners    ----------------------------------//

    /**
     * Listeners returning the current status of thePayPay payment process
     * Receive the necessary feedback to tell the user if the payment was done successfully or not
     * Error feedback messages changes the payment lifecycle, and therefore must also update <code>currentStatus</code>
     *
     */

    /**
     * Observer of the PayPay checkout token request, forwarding the result to the main thread
     */
    inner class OnPayPayTokenResponse : DisposableObserver<CheckoutToken>() {
        override fun onNext(data: CheckoutToken) {
            // The token is fetched on a new thread, so results are posted to the main looper
            // before touching the manager or views. The manager gets the checkout response before
            // the host hears of the token.
            Handler(Looper.getMainLooper()).post {
                paymentManager?.setCheckoutResponse(data as CheckoutItem)
                this@PaymentFragment.onTokenReceive(data)
            }
        }

        override fun onComplete() {

        }

        override fun onError(e: Throwable) {
            Handler(Looper.getMainLooper()).post {
                this@PaymentFragment.onTokenReceiveError(e)
            }
        }
    }

    override fun onEvent(event: PaymentToken) {

    }

    override fun onTokenReceive(response: PaymentToken) {
        Log.d(TAG, "onTokenReceive : $response")
        // The status is left as it is: the result screen shown on entering
        // WAITING_TRANSACTION_RESULT stays pending.
        val transactionToken = response.token
        val startDate = DateTime.now()

        val bundle = Bundle()
        bundle.putString("transaction_id", transactionToken)
        bundle.putString("start_date", startDate.toString())
        bundle.putString("value", "tokenReceived")
        listener?.onWaitingPendingPaymentApproval("mbw", response.token, response.paymentId)
        BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.PARKING_MB_WAY_TOKEN_RECEIVED, bundle)

    }

    override fun onTokenReceiveError(e: Throwable) {
        Log.d(TAG, "onTokenReceiveError : ${e.message}")
        val failDate = DateTime.now()
        // The result screen shows the error with a retry button that leads back to the form.
        setCurrent(Status.TRANSACTION_ERROR, R.string.an_error_occur_try_later)

        val bundle = Bundle()
        bundle.putString("start_date", failDate.toString())
        bundle.putString("value", "tokenReceiveError")
        BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.PARKING_MB_WAY_TRANSACTION_ERROR, bundle)

    }

    override fun onError(e: Throwable) {
        Log.d(TAG, "onError : ${e.message}")
        // SDK errors are only logged during method selection or form setup. Later they lead to
        // PAYPAY_SDK_ERROR, which hides the button and leaves back as the only way out.
        if (currentStatus != Status.MB_WAY_PAYMENT_SETUP && currentStatus != Status.PAYMENT_METHOD_SELECTION) {
            setCurrent(Status.PAYPAY_SDK_ERROR)

            val bundle = Bundle()
            bundle.putString("content", e.message)
            bundle.putString("value", "error")
            BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.PAYPAY_SDK_ERROR, bundle)
        }
    }

    override fun onPaymentPending(event: PaymentPending) {
        Log.d(TAG, "onPaymentPending : $event")
        val startDate = DateTime.now()
        val bundle = Bundle()
        bundle.putString("transaction_id", event.token)
        bundle.putString("start_date", startDate.toString())
        bundle.putString("value", "pending")
        BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.PARKING_MB_WAY_TRANSACTION_PENDING, bundle)
    }

    override fun onPaymentError(event: PaymentError) {

        // The result screen is marked as an error first; setCurrent below sets it again with a
        // message.
        operationResultFragment?.set(OperationResult.Status.ERROR)

        Log.d(TAG, "onPaymentError : $event")
        val error = event.error
        if (error != null) {
            // Every branch ends in TRANSACTION_ERROR, and only the message differs. For example,
            // EXECUTION_TIMEOUT shows operation_timeout.
            when(error) {
                PaymentError.Error.OPERATION_DECLINED -> setCurrent(Status.TRANSACTION_ERROR, R.string.operation_declined)
                PaymentError.Error.INTERNAL_SERVICE_ERROR,
                    PaymentError.Error.UNKNOWN ->  setCurrent(Status.TRANSACTION_ERROR, R.string.cant_generate_payment)
                PaymentError.Error.EXECUTION_TIMEOUT,
                    PaymentError.Error.FINANCIAL_OPERATION_EXPIRED -> setCurrent(Status.TRANSACTION_ERROR, R.string.operation_timeout)
                PaymentError.Error.INVALID_ALIAS_FORMAT ,
                    PaymentError.Error.UNKNOWN_ALIAS -> setCurrent(Status.TRANSACTION_ERROR, R.string.invalid_mbway_data)
                PaymentError.Error.INVALID_PHONE_NUMBER -> setCurrent(Status.TRANSACTION_ERROR, R.string.invalid_phone_number)
                else -> setCurrent(Status.TRANSACTION_ERROR)
            }
        } else {
            setCurrent(Status.TRANSACTION_ERROR)
        }
        val startDate = DateTime.now()
        val bundle = Bundle()
        bundle.putString("transaction_id", event.token)
        bundle.putString("start_date", startDate.toString())
        bundle.putString("value", error?.toString())
        bundle.putString("content", "error")
        BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.PARKING_MB_WAY_TRANSACTION_ERROR, bundle)
    }

    override fun onPaymentCancelled(event: PaymentCancel) {
        Log.d(TAG, "onPaymentCancelled : $event")
        val startDate = DateTime.now()
        var event_to_trigger = AnalyticsEvents.PARKING_MB_WAY_TRANSACTION_CANCELLED
        // The error code is compared with the enum name. A null error or code compares false and
        // is treated as a rejection.
        if (event.error?.code.equals(PaymentError.Error.CANCELED_BY_USER.toString())) {
            // A cancel by the user pops the result screen so the form can be used for a new
            // attempt.
            childFragmentManager.popBackStack(NAV_OPERATION_RESULT, 1)
            setCurrent(Status.MB_WAY_PAYMENT_SETUP)
            event_to_trigger = AnalyticsEvents.PARKING_MB_WAY_TRANSACTION_CANCELLED_BY_USER
        } else {
            setCurrent(Status.TRANSACTION_REJECTED, R.string.operation_rejected)
        }

        val bundle = Bundle()
        bundle.putString("transaction_id", event.token)
        bundle.putString("start_date", startDate.toString())
        bundle.putString("value", "cancelled")
        BaseApplication.getInstance().analytics().logEvent(event_to_trigger, bundle)

    }

    override fun onPaymentLoading(paymentLoading: PaymentLoading) {

    }

    override fun onPaymentReady(event: PaymentReady) {

    }

    override fun onPaymentSuccess(event: PaymentSuccess) {
        Log.d(TAG, "onPaymentSuccess : $event")
        val startDate = DateTime.now()
        val bundle = Bundle()
        // Logs the SDK transaction amount, or this.amount when the event has none.
        bundle.putInt("price", event.transaction?.amount ?: this.amount)
        bundle.putString("transaction_id", event.token)
        bundle.putString("start_date", startDate.toString())
        bundle.putString("value", "success")
        // The state becomes accepted before the host is told of the success.
        setCurrent(Status.TRANSACTION_ACCEPTED)
        listener?.onPaymentSuccess("mbw", event.token)
        BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.PARKING_MB_WAY_TRANSACTION_SUCCESS, bundle)

    }
    override fun onActionRequest(actionRequest: ActionRequest) {

    }

    override fun onActionsAvailable(actions: MutableList<String>) {
        // The Cancel button is shown only while waiting for the result, when the page offers to
        // cancel. Its taps are handled by ActionButtonOnClickListener as a CANCEL request.
        if (currentStatus == Status.WAITING_TRANSACTION_RESULT && actions.contains("CANCEL")) {
            actionButton?.visibility = View.VISIBLE
            actionButton?.setText(R.string.cancel)
        }
    }

    override fun onPageError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // Only the result screen and analytics change, and the status stays, so the button is left
        // as it was.
        operationResultFragment?.set(OperationResult.Status.ERROR)
        Log.d(TAG, "onPageError : Error loading the paypay web page")
        BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.PARKING_MB_WAY_PAGE_ERROR, null)
    }
    override fun onPageReady(event: PageReady) {

    }

    override fun shouldOverrideUrlLoading(url: String): String? {
        return null
    }

    override fun onPageLoading(event: PageLoading) {

    }

    override fun onSuccessProgressBarEnd() {

    }

    override fun onTokenStateResponse(stateDetails: CheckoutStateToken) {

    }

    override fun onCardTokenReceive(token: PaymentToken) {

    }

    //----------------------------------    Service Initializers    ----------------------------------//

    private fun initializeMbWayPayment(phoneNumber: String) {
        val entityId = BaseApplication.getInstance().entityId
        val driverId = BaseApplication.getInstance().driver.id

        val platformCode = payPayIntegration?.platformCode
        val privateKey = payPayIntegration?.privateKey
        val vatId = payPayIntegration?.vatNumber

        // A missing integration field or a non-positive entity or driver id stops here with a
        // toast. The state stays at MB_WAY_PAYMENT_SETUP so the driver can retry, and the event
        // carries only the entity id.
        if (platformCode == null || privateKey == null || vatId == null || entityId <= 0 || driverId <= 0) {
            val bundle = Bundle()
            bundle.putString("value", "$entityId")
            BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.PARKING_MB_WAY_MISSING_IDENTIFIERS, bundle)
            Toast.makeText(context, R.string.an_error_occur_try_later, Toast.LENGTH_LONG).show()
            return
        }

        // Set before the token request, so the result screen and PENDING status show while the
        // token is fetched.
        this.setCurrent(Status.WAITING_TRANSACTION_RESULT)

        val tokenBuilder = PaymentFactory.createTokenBuilder()
            .createEntityConfig(platformCode, privateKey, vatId)
            .createCustomer(
                driverId.toString(),
                phoneNumber,
                this.userFirstName,
                this.userLastName,
                this.userEmail
            )
            .createDescription(
                this.amount,
                ITEM_CODE,
                ITEM_NAME
            )
            .addAdditionalData(
                ENTITY_ID, entityId.toString()
            )

        // Get specific token for each payment method
        tokenBuilder.addMBWAYPayment(phoneNumber)

        // Each call builds a new manager from the web view, the token request and the entity
        // config, replacing any previous one.
        this.paymentManager = PaymentFactory.createManager(
            this.payPayWebView,
            tokenBuilder.getToken(),
            tokenBuilder.entityConfig
        )

        // The token request runs on a new thread, and OnPayPayTokenResponse posts its results
        // back. The fragment registers for SDK events only after subscribing.
        this.paymentManager?.token?.subscribeOn(Schedulers.newThread())?.subscribe(OnPayPayTokenResponse())
        this.paymentManager?.addEventListener(this)
    }
    //---------------------------------------------------------------------------------------------//

    fun stopPayPayManager() {
        // The reference is kept after finishing, so resumePayPayManager can reuse the same
        // manager.
        this.paymentManager?.finish()
    }

    fun resumePayPayManager() {
        this.paymentManager?.let {
            // The socket is reopened only while a payment is executing and has no active socket.
            // The update request is sent whenever a manager exists.
            if(it.isExecuting && !it.hasActiveSocket()) {
                /*
                    Reconnect the socket while the payment is still executing
                */
                it.initializeSocketConnection()
            }

            it.makeUpdateRequest()
        }
    }
}
