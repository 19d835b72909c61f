/*
 * Composite view that shows a parking amount, an optional plus sign with a renewal amount, and a
 * progress bar, by inflating a fixed layout into itself and forwarding setters to those child
 * views. init runs from both constructors, so the child references are filled before any setter or
 * visibility property is used. The references stay nullable and every call goes through a safe
 * call, so an id missing from the layout makes that call do nothing. Visibility setters map true
 * to VISIBLE and false to GONE, so a hidden child takes no space.
 */
package com.seldavan.iparque.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.seldavan.iparque.R
import com.seldavan.iparque.components.CurrencyTextView

class ParkingAmountView : LinearLayout {

    private var amountTextView: CurrencyTextView? = null
    private var plusCharacterTextView: TextView? = null
    private var renewalAmountTextView: CurrencyTextView? = null
    private var progressIndicatorProgressBar: ProgressBar? = null
    private var renewAmountBox: LinearLayout? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        // Attaches the inflated layout as children of this view, which is what lets the
        // findViewById lookups below find them.
        inflate(context, R.layout.view_parking_amount, this)
        amountTextView = findViewById(R.id.ctv_parking_amount)
        plusCharacterTextView = findViewById(R.id.tv_renewal_plus_character)
        renewalAmountTextView = findViewById(R.id.ctv_parking_renew_amount)
        progressIndicatorProgressBar = findViewById(R.id.parking_price_calculation_progress)
        renewAmountBox = findViewById(R.id.ll_amount_renew_box)
    }

    fun setAmount(amount: String) {
        amountTextView?.text = amount
    }

    fun setAmount(amount: Double) {
        amountTextView?.setText(amount)
    }

    fun setAmount(amount: Long) {
        amountTextView?.setText(amount)
    }

    fun setRenewalAmount(amount: Double) {
        renewalAmountTextView?.setText(amount)
    }

    fun setRenewalAmount(amount: Long) {
        renewalAmountTextView?.setText(amount)
    }

    /**
     * The getter is true only for VISIBLE, so a child that is INVISIBLE or was not found reads as
     * false.
     */
    var isAmountVisible: Boolean
        get() : Boolean {
            return amountTextView?.visibility == View.VISIBLE
        }
        set(value) = if (value) {
            amountTextView?.visibility = View.VISIBLE
        } else {
            amountTextView?.visibility = View.GONE
        }

    var isRenewalAmountVisible: Boolean
        get() : Boolean {
            return renewalAmountTextView?.visibility == View.VISIBLE
        }
        set(value) = if (value) {
            renewalAmountTextView?.visibility = View.VISIBLE
            plusCharacterTextView?.visibility = View.VISIBLE
        } else {
            renewalAmountTextView?.visibility = View.GONE
            plusCharacterTextView?.visibility = View.GONE
        }

    var isProgressVisible: Boolean
        get() : Boolean {
            return progressIndicatorProgressBar?.visibility == View.VISIBLE
        }
        set(value) = if (value) {
            progressIndicatorProgressBar?.visibility = View.VISIBLE
        } else {
            progressIndicatorProgressBar?.visibility = View.GONE
        }

    var isRenewAmountBoxVisible: Boolean
        get() : Boolean {
            return renewAmountBox?.visibility == View.VISIBLE
        }
        set(value) = if (value) {
            renewAmountBox?.visibility = View.VISIBLE
        } else {
            renewAmountBox?.visibility = View.GONE
        }

    var isRenewPlusCharacterVisible: Boolean
        get() : Boolean {
            return plusCharacterTextView?.visibility == View.VISIBLE
        }
        set(value) = if (value) {
            plusCharacterTextView?.visibility = View.VISIBLE
        } else {
            plusCharacterTextView?.visibility = View.GONE
        }

    /**
     * The backing field only records the last color set and is what the getter returns; the
     * initial 0 is never applied to the child views.
     */
    var renewalAmountTextColor: Int = 0
        set(value) {
            // The same color goes to the plus sign so that it matches the renewal amount.
            renewalAmountTextView?.setTextColor(value)
            plusCharacterTextView?.setTextColor(value)
            field = value
        }

    var amountTextColor: Int = 0
        set(value) {
            amountTextView?.setTextColor(value)
            field = value
        }

}
