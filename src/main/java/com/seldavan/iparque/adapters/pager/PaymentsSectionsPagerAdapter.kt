/*
 * Supplies the two payment tabs. Position 0 is a VerticalStackFragment that holds a
 * CurrentBalanceFragment above a BalanceFragment of balance transactions. Every other position
 * gets a PaymentsFragment of payment records. Each list fragment gets a TransactionsLoader that
 * calls DriverDataSource page by page with the application's entity id, auth token and ISO2
 * language, so the fragment decides when to fetch more. Titles come from TAB_TITLES by position,
 * and the count is fixed at 2.
 */
package com.seldavan.iparque.adapters.pager

import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.seldavan.iparque.BaseApplication
import com.seldavan.iparque.R
import com.seldavan.iparque.datasources.DriverDataSource
import com.seldavan.iparque.fragments.BalanceFragment
import com.seldavan.iparque.fragments.CurrentBalanceFragment
import com.seldavan.iparque.fragments.PaymentsFragment
import com.seldavan.iparque.fragments.VerticalStackFragment
import com.seldavan.iparque.helpers.InfiniteList
import com.seldavan.iparque.models.PaymentTransaction
import com.seldavan.iparque.models.TransactionsLoader
import rx.Observable

/**
 * getPageTitle indexes this array directly by position, so its order must match getItem: index 0
 * is the balance tab and index 1 is payments.
 */
@StringRes
private val TAB_TITLES = arrayOf(
        R.string.balance,
        R.string.payments)

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
class PaymentsSectionsPagerAdapter(
        private val context: Context,
        fm: FragmentManager
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        val app = BaseApplication.getInstance()
        when (position) {
            0 -> {
                val fragment = BalanceFragment.newInstance(object : TransactionsLoader {
                    override fun loadTransactions(page: Int): Observable<InfiniteList<PaymentTransaction>> {
                        // The credentials and language are read from app each time a page is
                        // requested, not when the fragment is created.
                        return DriverDataSource.loadBalanceTransactions(app.entityId, app.authToken, app.getISO2Language(), page)
                    }
                })
                // Each listener is attached only when the hosting context implements that
                // interface; otherwise the BalanceFragment gets none.
                if (context is BalanceFragment.OnSwipeEventListener)
                    (fragment as BalanceFragment).setOnSwipeEventListener(context)
                if (context is BalanceFragment.OnHasItemsListener)
                    (fragment as BalanceFragment).setOnHasItemsListener(context)
                val verticalStackFragment = VerticalStackFragment.newInstance()
                //add current balance fragment (the bigger, top one)
                val wallet = app.driver.wallet
                // The wallet balance is read when this page is built and passed to the fragment's
                // factory.
                verticalStackFragment.add(CurrentBalanceFragment.newInstance(wallet.balance))
                //add transactions fragment
                verticalStackFragment.add(fragment)
                return verticalStackFragment
            }
            else -> return PaymentsFragment.newInstance(object : TransactionsLoader {
                override fun loadTransactions(page: Int): Observable<InfiniteList<PaymentTransaction>> {
                    return DriverDataSource.loadPaymentRecords(app.entityId, app.authToken, app.getISO2Language(), page)
                }
            })
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return context.resources.getString(TAB_TITLES[position])
    }

    override fun getCount(): Int {
        return 2
    }
}
