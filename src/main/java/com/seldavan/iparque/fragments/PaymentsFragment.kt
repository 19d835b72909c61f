/*
 * Shows a paged list of payment transactions and passes a tapped one to the host activity.
 * newInstance stores a loader in the companion, and getLoader hands it to the base
 * ObservableFragment. The one adapter instance is both returned by getAdapter and attached in
 * onCreateView. Taps are routed by state and payment type to the listener set in onAttach.
 */
package com.seldavan.iparque.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.seldavan.iparque.R
import com.seldavan.iparque.adapters.recyclerviews.PaymentsRecyclerViewAdapter
import com.seldavan.iparque.helpers.InfiniteArrayList
import com.seldavan.iparque.helpers.InfiniteList
import com.seldavan.iparque.models.PaymentTransaction
import com.seldavan.iparque.models.Transaction
import com.seldavan.iparque.models.TransactionsLoader

import kotlin.TypeCastException
import kotlin.jvm.JvmStatic

import rx.Observable

class PaymentsFragment : ObservableFragment<PaymentTransaction>(), PaymentsRecyclerViewAdapter.OnPaymentRecordInteractionListener {

    companion object {
        /**
         * Shared by all instances, as BalanceFragment's loader is, so a fragment that the system
         * re-creates (on a rotation) still has the loader that newInstance last set.
         */
        private var loader: Loader<*>? = null

        @JvmStatic
        fun newInstance(loader: TransactionsLoader): PaymentsFragment {
            val fragment = PaymentsFragment()
            // Wraps the given loader so each page id goes to loadTransactions. Each call replaces
            // the loader for every instance, since getLoader reads it at call time.
            Companion.loader = object : Loader<InfiniteList<PaymentTransaction>> {
                override fun load(id: Int): Observable<InfiniteList<PaymentTransaction>> = loader.loadTransactions(id)
            }
            return fragment
        }
    }

    /**
     * Starts empty and registers this fragment for row clicks, which arrive in
     * onPaymentRecordClick.
     */
    private val recyclerViewAdapter = PaymentsRecyclerViewAdapter(
            InfiniteArrayList(),
            this
    )

    var listener: OnPaymentSelectedListener? = null

    // The page loader is stored untyped and handed out under the fragment's item type.
    @Suppress("UNCHECKED_CAST")
    override fun getLoader(): Loader<PaymentTransaction> = Companion.loader as? Loader<PaymentTransaction> ?: throw TypeCastException("null cannot be cast to non-null type " + "com.seldavan.iparque.fragments.ObservableFragment.Loader<com.seldavan.iparque.models.PaymentTransaction>")

    override fun getAdapter(): Adapter<PaymentTransaction> {
        return recyclerViewAdapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        mRecyclerView.adapter = recyclerViewAdapter
        return view
    }

    /**
     * Reloads from page 1 when the list is empty or scrolled to its top, clearing it first so old
     * rows are dropped. Otherwise the loaded rows and scroll position stay.
     */
    override fun onResume() {
        super.onResume()
        if (adapter.itemCount == 0 || mRecyclerViewScrollListener.isScrollOnTop) {
            adapter.clear()
            loadItems(1)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves listener null, so the listener calls
        // below do nothing.
        if (context is OnPaymentSelectedListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clears the reference so the detached host is neither called nor held.
        listener = null
    }

    /**
     * Null items are ignored. A PENDING ATM payment goes to onATMTransactionSelected, and a
     * PENDING payment of any other unlisted type shows an error toast. A COMPLETED one with an
     * invoice goes to onPaymentInvoiceSelected, and any other case is ignored.
     */
    override fun onPaymentRecordClick(item: PaymentTransaction?) {
        if (item == null) {
            return
        }
        if (item.state == Transaction.State.PENDING) {
            when (item.paymentType) {
                PaymentTransaction.PaymentType.ATM -> listener?.onATMTransactionSelected(item)
                PaymentTransaction.PaymentType.BANK_TRANSFER -> listener?.onBankTransferTransactionSelected(item)
                else -> Toast.makeText(context, R.string.unexpected_error, Toast.LENGTH_LONG).show()
            }
        } else if (item.state == Transaction.State.COMPLETED && item.hasInvoice()) {
            listener?.onPaymentInvoiceSelected(item)
        }
    }

    /**
     * Implemented by the host activity, and each method receives the tapped transaction.
     */
    interface OnPaymentSelectedListener {
        fun onPaymentInvoiceSelected(transaction: PaymentTransaction)
        fun onATMTransactionSelected(transaction: PaymentTransaction)
        fun onBankTransferTransactionSelected(transaction: PaymentTransaction)
    }
}
