/*
 * Builds an MB WAY payment screen: a disclaimer rendered from HTML, the amount formatted as euros,
 * and a phone-number input prefilled from the profile. Values arrive through the arguments bundle
 * that newInstance builds; they are read once in onCreate, before any view exists, and again in
 * onCreateView once the text views are bound, so the setters actually reach the screen. The host
 * reads the number the user entered through phoneNumber.
 */
package com.seldavan.iparque.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.seldavan.iparque.R
import com.seldavan.iparque.components.EditPhoneNumber
import com.seldavan.iparque.helpers.StringHelper
import java.text.NumberFormat
import java.util.Currency

private const val PROFILE_PHONE_NUMBER = "profile_phone_number"
private const val PROFILE_PHONE_NUMBER_CODE = "profile_phone_number_code"
private const val AMOUNT = "amount"
private const val DISCLAIMER_TEXT = "disclaimer_text"

class MBWayPayment : Fragment() {
    private var disclaimerTextView: TextView? = null
    private var phoneNumberView: EditPhoneNumber? = null
    private var amountTextView: TextView? = null
    /**
     * Amount in hundredths of a euro; setAmount divides by 100 before formatting.
     */
    private var amount: Int? = null
    private var profilePhoneNumber: String? = null
    private var profilePhoneNumberCode: String? = null
    private var disclaimerText: String? = null
    /**
     * Uses the default locale's number layout; its currency becomes EUR only at the end of
     * onCreate, after the first setAmount call, when no text view is bound yet.
     */
    private val currencyFormatter = NumberFormat.getCurrencyInstance()

    /**
     * Called both before and after inflation; the first call only stores the text because
     * disclaimerTextView is still null.
     */
    private fun setDisclaimerText(text: String?) {
        disclaimerTextView?.text = StringHelper.fromHtml(text)
        disclaimerText = text
    }

    /**
     * Converts cents to euros before formatting, e.g. 1250 becomes 12.5 and is shown as a euro
     * amount in the locale's style; the raw value is kept in amount.
     */
    private fun setAmount(newAmount: Int?) {
        val doubleValue: Double? = newAmount?.let { it.toDouble() / 100 }
        
        if (doubleValue != null && doubleValue - doubleValue.toInt() == 0.0) {
            amountTextView?.text = currencyFormatter.format(doubleValue)
            amount = newAmount
        } else {
            amountTextView?.text = currencyFormatter.format(doubleValue)
            amount = newAmount
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            profilePhoneNumber = it.getString(PROFILE_PHONE_NUMBER)
            profilePhoneNumberCode = it.getString(PROFILE_PHONE_NUMBER_CODE)
            setDisclaimerText(it.getString(DISCLAIMER_TEXT))
            setAmount(it.getInt(AMOUNT, 0))
        }
        currencyFormatter.currency = Currency.getInstance("EUR")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v: View = inflater.inflate(R.layout.fragment_mb_way_payment, container, false)

        disclaimerTextView = v.findViewById(R.id.tv_disclaimer)
        phoneNumberView = v.findViewById(R.id.veb_phone_number)
        amountTextView = v.findViewById(R.id.tv_amount)

        // Re-reads the arguments now that the views exist, so the disclaimer and amount are shown;
        // the phone number code is not re-read here.
        this.arguments?.let {
            profilePhoneNumber = it.getString(PROFILE_PHONE_NUMBER)
            setDisclaimerText(it.getString(DISCLAIMER_TEXT))
            setAmount(it.getInt(AMOUNT, 0))
        }

        return v
    }

    override fun onStart() {
        super.onStart()

        // Prefill only when the profile holds a non-blank number, otherwise the input is left as
        // the view sets it up.
        if (!profilePhoneNumber.isNullOrBlank()) {
            phoneNumberView?.setPredefinedPhoneNumber(this.profilePhoneNumber)
        }
    }

    /**
     * Returns an empty string while the input view is not bound, so callers never receive null.
     */
    val phoneNumber: String
        get() {
            return phoneNumberView?.phoneNumber ?: ""
        }

    companion object {
        @JvmStatic
        fun newInstance(
            profilePhoneNumber: String?,
            profilePhoneNumberCode: String?,
            disclaimerText: String?,
            amount: Int
        ): MBWayPayment {
            return MBWayPayment().apply {
                arguments = Bundle().apply {
                    putString(PROFILE_PHONE_NUMBER, profilePhoneNumber)
                    putString(PROFILE_PHONE_NUMBER_CODE, profilePhoneNumberCode)
                    putString(DISCLAIMER_TEXT, disclaimerText)
                    putInt(AMOUNT, amount)
                }
            }
        }
    }
}
