/*
 * Shows PaymentTransaction rows from an InfiniteList. It also implements
 * ObservableFragment.Adapter, so a fragment can append loaded pages, add or clear items, and ask
 * whether the list is complete. Each bind stores the transaction in the row's tag. One shared
 * click listener reads the tag back and passes it to the optional listener. The amount view's
 * background level tells pending from other states, and the right arrow is shown only for pending
 * rows or rows with an invoice.
 */
package com.seldavan.iparque.adapters.recyclerviews

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldavan.iparque.R
import com.seldavan.iparque.components.CurrencyTextView
import com.seldavan.iparque.fragments.ObservableFragment
import com.seldavan.iparque.helpers.DateFormatter
import com.seldavan.iparque.helpers.InfiniteList
import com.seldavan.iparque.models.PaymentTransaction
import com.seldavan.iparque.models.Transaction

/**
 * These values are given to the amount view's background drawable as its level, which selects how
 * it draws a completed or a pending transaction.
 */
private const val PAYMENT_COMPLETED = 2
private const val PAYMENT_PENDING = 3

/**
 * [RecyclerView.Adapter] that can display a [PaymentTransaction] and makes a call to the
 * specified [OnPaymentRecordInteractionListener].
 */
class PaymentsRecyclerViewAdapter(
        private val mPayments: InfiniteList<PaymentTransaction>,
        private val mListener: OnPaymentRecordInteractionListener? = null
) : RecyclerView.Adapter<PaymentsRecyclerViewAdapter.ViewHolder>(), ObservableFragment.Adapter<PaymentTransaction> {

    private val mOnClickListener: View.OnClickListener

    init {
        // All rows share this one listener, which finds its transaction through the view tag set
        // in onBindViewHolder. If mListener is null, taps do nothing.
        mOnClickListener = View.OnClickListener { v ->
            val item = v.tag as PaymentTransaction
            mListener?.onPaymentRecordClick(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_payment_record, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val payment = mPayments[position]

        holder.mCurrencyTextView.setText(payment.amount)
        // Rows are recycled, so both branches set visibility explicitly. GONE collapses the date
        // line when there is no dateTime.
        if (payment.dateTime != null) {
            holder.mDateTextView.visibility = View.VISIBLE
            holder.mDateTextView.text = DateFormatter.printDateTime(payment.dateTime!!)
        } else {
            holder.mDateTextView.visibility = View.GONE
        }
        holder.mDescriptionTextView.text = payment.description

        // Get icon
        val type = payment.paymentType
        if (type != null) {
            // A resource id of 0 or less counts as no icon. INVISIBLE, unlike GONE, keeps the
            // icon's space so text stays aligned across rows.
            if (type.iconResourceId > 0) {
                holder.mIconImageView.setImageResource(type.iconResourceId)
                holder.mIconImageView.visibility = View.VISIBLE
            } else {
                holder.mIconImageView.visibility = View.INVISIBLE
            }
        } else {
            holder.mIconImageView.visibility = View.INVISIBLE
        }

        holder.mCurrencyTextView.setText(payment.amount)
        if (payment.state === Transaction.State.PENDING) {
            holder.mCurrencyTextView.background.level = PAYMENT_PENDING
        } else {
            holder.mCurrencyTextView.background.level = PAYMENT_COMPLETED
        }

        //only show arrow_right if has any action
        if (!payment.hasInvoice() && payment.state !== Transaction.State.PENDING) {
            holder.mArrowImageView.visibility = View.INVISIBLE
        } else {
            holder.mArrowImageView.visibility = View.VISIBLE
        }

        with(holder.mView) {
            // The tag is overwritten on every bind, so a recycled row never reports the
            // transaction it showed before.
            tag = payment
            setOnClickListener(mOnClickListener)
        }
    }

    override fun getItemCount(): Int {
        return mPayments.size
    }

    /**
     * Adds all given items to this adapter
     */
    override fun addAll(items: InfiniteList<*>?) {
        // The size is taken before appending, so the inserted range starts at the old end. For
        // example, 20 items plus a page of 10 notifies an insertion of 10 at position 20. The
        // completion flag is then copied from the incoming page.
        val size = itemCount
        @Suppress("UNCHECKED_CAST")
        mPayments.addAll(items as InfiniteList<PaymentTransaction>)
        notifyItemRangeInserted(size, items.size)
        mPayments.setComplete(items.isComplete())
    }

    /**
     * Adds the given item to the adapter
     */
    override fun add(item: PaymentTransaction) {
        mPayments.add(item)
        // itemCount is read after the add, so itemCount - 1 is the new item's index.
        notifyItemInserted(itemCount - 1)
    }

    /**
     * Clears all data from this adapter
     */
    override fun clear() {
        // The count is captured before clearing, because afterwards itemCount is 0 and the removal
        // range would be empty.
        val size = itemCount
        mPayments.clear()
        notifyItemRangeRemoved(0, size)
    }

    /**
     * Returns true if all items have been loaded
     *
     * @return True if all items have been loaded
     */
    override fun isCompleted() = mPayments.isComplete

    override fun getItem(position: Int): PaymentTransaction = mPayments[position]

    /**
     * Each child view is looked up once per holder and reused on every bind. The double bang fails
     * fast if the layout lacks any of these ids.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mCurrencyTextView = mView.findViewById<CurrencyTextView>(R.id.transaction_amount)!!
        val mDescriptionTextView = mView.findViewById<TextView>(R.id.transaction_description)!!
        val mDateTextView = mView.findViewById<TextView>(R.id.transaction_date)!!
        val mIconImageView = mView.findViewById<ImageView>(R.id.iv_icon)!!
        val mArrowImageView = mView.findViewById<ImageView>(R.id.iv_arrow_right)!!
    }

    interface OnPaymentRecordInteractionListener {
        fun onPaymentRecordClick(item: PaymentTransaction?)
    }
}
