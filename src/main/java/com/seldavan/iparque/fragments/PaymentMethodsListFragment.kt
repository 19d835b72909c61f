/*
 * Lists payment methods in a RecyclerView through an adapter created by newInstance from the
 * allowed method codes. Since the adapter exists before the view, the parent can pass methods and
 * a click listener early, and onCreateView attaches that same adapter. An instance built without
 * newInstance has no adapter, so its setters do nothing.
 */
package com.seldavan.iparque.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seldavan.iparque.R
import com.seldavan.iparque.adapters.recyclerviews.PaymentMethodsRVAdapter
import com.seldavan.iparque.helpers.InfiniteArrayList
import com.seldavan.iparque.models.PaymentMethod

class PaymentMethodsListFragment : Fragment() {
    private var paymentMethodsRVAdapter: PaymentMethodsRVAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_payment_methods_list, container, false)
        val paymentMethodsRecyclerView: RecyclerView = view.findViewById(R.id.rv_payment_methods)!!
        paymentMethodsRecyclerView.adapter = paymentMethodsRVAdapter
        paymentMethodsRecyclerView.layoutManager = LinearLayoutManager(context)
        return view
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the listener leaves the adapter with no reference to the parent after
        // detaching; after a new attach the parent must set it again.
        paymentMethodsRVAdapter?.setOnAdapterClickListener(null)
    }

    fun setPaymentMethodsClickListener(listener: PaymentMethodsRVAdapter.OnPaymentMethodClickListener) {
        paymentMethodsRVAdapter?.setOnAdapterClickListener(listener)
    }

    fun setPaymentMethods(paymentMethods: ArrayList<PaymentMethod>) {
        // The methods are copied into an InfiniteArrayList for the adapter. Clearing first makes
        // each call replace the rows, so repeated calls never add duplicates.
        val list = InfiniteArrayList<PaymentMethod>()
        list.addAll(paymentMethods)
        paymentMethodsRVAdapter?.clear()
        paymentMethodsRVAdapter?.addAll(list)
    }

    companion object {
        fun newInstance(allowedPaymentMethods: List<String>) =
            PaymentMethodsListFragment().apply {
                paymentMethodsRVAdapter = PaymentMethodsRVAdapter(allowedPaymentMethods)
            }
    }
}
