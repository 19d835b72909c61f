/*
 * Runs the payments screen: a tabbed pager of payment fragments, a floating button that leads to
 * the payment methods screen, and the driver's wallet balance. onCreate disables the button, then
 * either starts an entity switch taken from the launch intent extras, which loads the content once
 * the switch completes, or loads the content straight away. Loading the content attaches the pager
 * to the tabs and fetches the payment methods. Those methods enable the button, and the ATM and
 * bank transfer entries are kept for the transaction detail intents. The balance is fetched again
 * on resume, on background updates, on pull to refresh and after an entity switch, and it is
 * written into the driver's wallet.
 */
package com.seldavan.iparque

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.viewpager.widget.ViewPager
import com.seldavan.iparque.adapters.pager.PaymentsSectionsPagerAdapter
import com.seldavan.iparque.components.ACOAdapterFactory
import com.seldavan.iparque.components.BaseApiObserver
import com.seldavan.iparque.datasources.DriverDataSource
import com.seldavan.iparque.fragments.BalanceFragment
import com.seldavan.iparque.fragments.PaymentsFragment
import com.seldavan.iparque.helpers.InfiniteArrayList
import com.seldavan.iparque.helpers.InfiniteList
import com.seldavan.iparque.models.CurrencyAmount
import com.seldavan.iparque.models.Driver
import com.seldavan.iparque.models.PaymentMethod
import com.seldavan.iparque.models.PaymentTransaction
import com.seldavan.iparque.models.TransactionsManager
import com.seldavan.sdk.iparque.responses.driver.DriverBalanceResponse
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import rx.Observer

private const val TAG = "PaymentsActivity"

class PaymentsActivity : DrawerActivity(), PaymentsFragment.OnPaymentSelectedListener,
        TabLayout.OnTabSelectedListener, BalanceFragment.OnSwipeEventListener {

    private val mApp: BaseApplication = BaseApplication.getInstance()
    private val mDriver: Driver = BaseApplication.getInstance().driver
    private val sectionsPagerAdapter: PaymentsSectionsPagerAdapter = PaymentsSectionsPagerAdapter(this, supportFragmentManager)
    private lateinit var floatingActionButton: FloatingActionButton
    /**
     * Starts as an empty list and is replaced only by a successfully loaded list, so the button's
     * click handler can test for emptiness instead of null.
     */
    private var paymentMethods: InfiniteList<PaymentMethod> = InfiniteArrayList()
    /**
     * Stays null until a method with code "t" is loaded; while it is null the detail intent is
     * sent without a "paymentMethod" extra.
     */
    private var bankTransferPaymentMethod: PaymentMethod? = null
    private var atmPaymentMethod: PaymentMethod? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payments)

        floatingActionButton = findViewById(R.id.fab)!!
        // Stays disabled until loadPaymentMethods receives a non-null list.
        floatingActionButton.setEnabled(false)
        floatingActionButton.setOnClickListener { view ->
            if (!paymentMethods.isEmpty()) {
                startActivity(Intent(this, PaymentMethodsActivity::class.java))
            } else {
                Snackbar.make(view, R.string.empty_payment_methods, Snackbar.LENGTH_LONG).show()
            }
        }
        actionBarToolbar.setBackgroundColor(Color.TRANSPARENT)

        // A true result means an entity switch is running and its onCompleted calls loadContent,
        // so the pager and payment methods are loaded only for the new entity.
        if (!handleNotifications()) {
            loadContent()
        }
    }

    override fun onResume() {
        super.onResume()
        requestBalance()
    }

    /**
     * The default back handling is not called, so back only toggles the drawer.
     */
    override fun onBackPressed() {
        toggleDrawer()
    }

    override fun onBackgroundBalanceUpdate() {
        super.onBackgroundBalanceUpdate()
        requestBalance()
    }

    private fun loadContent() {
        val viewPager = findViewById<ViewPager>(R.id.view_pager)!!.apply {
            adapter = sectionsPagerAdapter
        }

        findViewById<TabLayout>(R.id.tabs_action_bar)!!.apply {
            setupWithViewPager(viewPager)
            addOnTabSelectedListener(this@PaymentsActivity)
            // This is the activity's method, not the TabLayout's, and it relies on
            // floatingActionButton, which onCreate has already initialised.
            loadPaymentMethods()
        }
    }

    private fun requestBalance() {
        // The response's balance goes through ACOAdapterFactory into a CurrencyAmount, and only
        // its amount is stored in the wallet; failures are left to BaseApiObserver.
        mDriver.loadEntityBalance(BaseApplication.getInstance().entityId).subscribe(object : BaseApiObserver<DriverBalanceResponse>(this) {
            override fun onNext(driverBalanceResponse: DriverBalanceResponse) {
                val currencyAmount = ACOAdapterFactory.newInstance(CurrencyAmount::class.java, driverBalanceResponse.balance) as CurrencyAmount
                mDriver.wallet.setBalance(currencyAmount.amount)
            }
        })
    }

    private fun handleNotifications(): Boolean {
        val bundle = intent.extras
        if (bundle != null) {
            // 0 stands for "no entity". getInt also returns this default when the extra was stored
            // as a string, which is why the fallback below exists.
            var entityId = bundle.getInt("entityId", 0)

            // The id may also arrive as a string
            if (entityId == 0) {
                try {
                    // For example, "42" becomes 42. A non-numeric value throws, the exception is
                    // caught, and entityId stays 0, so no switch happens.
                    entityId = (bundle.getString("entityId", "0")).toInt()
                } catch (ex: Exception) {
                    Log.d(TAG, "Unable to cast entityId")
                }
            }

            // When the id matches the current entity, the method returns false and onCreate loads
            // the content directly.
            if (entityId != 0 && entityId != mApp.entityId) {
                mApp.setEntity(entityId).subscribe(object : Observer<Boolean> {
                    override fun onCompleted() {
                        loadContent()
                        requestBalance()
                    }

                    // On failure the user is sent back to ParkingsActivity. CLEAR_TOP clears the
                    // activities above it, and this screen is finished.
                    override fun onError(e: Throwable) {
                        Toast.makeText(this@PaymentsActivity, R.string.unexpected_error, Toast.LENGTH_LONG).show()
                        Intent(this@PaymentsActivity, ParkingsActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            startActivity(this)
                        }
                        finish()
                    }

                    // This only shows a toast; loading waits for onCompleted.
                    override fun onNext(aBoolean: Boolean) {
                        Toast.makeText(this@PaymentsActivity, R.string.entity_changed, Toast.LENGTH_LONG).show()
                    }
                })

                return true
            }
        }

        return false
    }

    private fun loadPaymentMethods() {
        DriverDataSource.loadPaymentMethods(mApp.entityId, mApp.getISO2Language())
                .onErrorReturn { null }
                .forEach { list ->
                    if (list == null) {
                        return@forEach
                    }
                    for (method in list) {
                        // If several methods share a code, the last one wins. Methods with other
                        // codes are still kept in paymentMethods.
                        when (method.code) {
                            "m" -> atmPaymentMethod = method
                            "t" -> bankTransferPaymentMethod = method
                        }
                    }
                    paymentMethods = list
                    floatingActionButton.isEnabled = true
                }
    }

    /*PAYMENT TRANSFER*/
    override fun onATMTransactionSelected(transaction: PaymentTransaction) {
        Log.d(TAG, "onATMTransactionSelected")
        val detailIntent = Intent(this, PaymentMethodsActivity::class.java).apply {
            putExtra("paymentId", transaction.paymentId)
            putExtra("paymentTypeId", transaction.paymentType.id)
        }
        this.atmPaymentMethod?.let {
            // The method is passed as a JSON string, so the receiving screen must parse it with a
            // matching model.
            detailIntent.putExtra("paymentMethod", Gson().toJson(it))
        }

        startActivity(detailIntent)
    }

    override fun onBankTransferTransactionSelected(transaction: PaymentTransaction) {
        Log.d(TAG, "onBankTransferTransactionSelected")

        val detailIntent = Intent(this, PaymentMethodsActivity::class.java).apply {
            putExtra("paymentId", transaction.paymentId)
            putExtra("paymentTypeId", transaction.paymentType.id)
        }
        this.bankTransferPaymentMethod?.let {
            detailIntent.putExtra("paymentMethod", Gson().toJson(it))
        }

        startActivity(detailIntent)
    }

    /*PAYMENT INFRACTION*/
    override fun onPaymentInvoiceSelected(transaction: PaymentTransaction) {
        Log.d(TAG, "onInfractionPaymentSelected")

        // Invoices open a different screen and receive only the payment id, with no payment type
        // or method.
        val detailIntent = Intent(this, InvoicePaymentActivity::class.java).apply {
            putExtra("paymentId", transaction.paymentId)
        }

        startActivity(detailIntent)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (tab != null) {
            // The button is visible only on the first tab.
            if (tab.position == 0) {
                floatingActionButton.show()
            } else {
                floatingActionButton.hide()
            }
        }
    }


    override fun onRefreshStart() {
        // Pull to refresh processes any pending transactions before reloading the balance.
        TransactionsManager.getInstance().processPendingTransactions()
        requestBalance()
    }

    /**
     * Reports R.id.payments as the drawer item for this screen.
     */
    override fun getSelfNavigationDrawerItem(): Int {
        return R.id.payments
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }
}
