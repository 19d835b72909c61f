/*
 * Shows the driver's wallet balance in a CurrencyTextView, starting from an amount passed in the
 * fragment arguments and then following live balance updates from the wallet. The fragment
 * registers as a wallet listener only between onResume and onPause, so updates arrive only while
 * it is in the foreground, and by then the text view has been bound in onCreateView.
 */
package com.seldavan.iparque.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.seldavan.iparque.BaseApplication
import com.seldavan.iparque.R
import com.seldavan.iparque.components.CurrencyTextView
import com.seldavan.iparque.models.Wallet

private const val AMOUNT = "amount"

class CurrentBalanceFragment : Fragment(), Wallet.OnWalletChangeListener {
    private var amountTextView: CurrencyTextView? = null
    /**
     * Starting balance read from the arguments in onCreate; stays 0 when the fragment has no
     * arguments.
     */
    private var amount: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            amount = it.getLong(AMOUNT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_current_balance, container, false)

        amountTextView = v?.findViewById(R.id.driver_current_balance)
        amountTextView?.setText(amount)

        return v
    }

    override fun onResume() {
        super.onResume()
        // Attach here and detach in onPause are paired so the wallet does not keep notifying this
        // fragment after it leaves the foreground.
        BaseApplication.getInstance().driver.wallet.attach(this)
    }

    override fun onPause() {
        super.onPause()
        BaseApplication.getInstance().driver.wallet.detach(this)
    }

    override fun onWalletBalanceChange(currentBalance: Long) {
        amountTextView?.setText(currentBalance)
    }

    override fun onWalletStateChange(walletState: Int) = Unit // Not Implemented Yet

    companion object {
        @JvmStatic
        fun newInstance(amount: Long): CurrentBalanceFragment {
            return CurrentBalanceFragment().apply {
                arguments = Bundle().apply {
                    putLong(AMOUNT, amount)
                }
            }
        }
    }
}
