/*
 * Shows one FeeDetails page per fee in a ViewPager. A TimeFee draws a list of interval and price
 * pairs, while DayFee, WeekFee and MonthFee each draw a single price. Assigning fees calls
 * notifyDataSetChanged. Because getItemPosition always returns POSITION_NONE, the pager then drops
 * every existing page and builds each one again through instantiateItem. The page view itself is
 * the key object that instantiateItem returns, destroyItem removes and isViewFromObject compares.
 */
package com.seldavan.iparque.adapters.pager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.seldavan.iparque.R
import com.seldavan.iparque.models.DayFee
import com.seldavan.iparque.models.Fee
import com.seldavan.iparque.models.MonthFee
import com.seldavan.iparque.models.TimeFee
import com.seldavan.iparque.models.WeekFee
import com.seldavan.iparque.views.feeDetails.FeeDetails

class FeesPagerAdapter(private val context: Context) : PagerAdapter() {

    var fees: ArrayList<Fee> = ArrayList()
        set(fees) {
            // The list is stored before notifying, so the pager reads the new list when it
            // recounts and rebuilds pages.
            field = fees
            notifyDataSetChanged()
        }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val feeDetails = FeeDetails(context)
        feeDetails.durationTextColor = ContextCompat.getColor(context, R.color.gray_9e)
        feeDetails.amountTextColor = ContextCompat.getColor(context, R.color.gray_dark)
        if (fees[position] is TimeFee) {
            val fee = fees[position] as TimeFee
            val values = ArrayList<Pair<Int, Double>>()
            for (feeInterval in fee.intervals) {
                // maxPrice is divided by 100.0, so a maxPrice of 250 is drawn as 2.5 next to its
                // maxInterval.
                values.add(Pair(feeInterval.maxInterval, feeInterval.maxPrice / 100.0))
            }
            feeDetails.draw(values)
        } else if (fees[position] is DayFee) {
            feeDetails.draw((fees[position] as DayFee).price)
        } else if (fees[position] is WeekFee) {
            feeDetails.draw((fees[position] as WeekFee).price)
        } else if (fees[position] is MonthFee) {
            feeDetails.draw((fees[position] as MonthFee).price)
        }
        // A fee of any other subclass skips every branch above, but its empty view is still added
        // as a page.
        container.addView(feeDetails)
        return feeDetails
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as FeeDetails)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fees[position].name
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return fees.size
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE marks every page as stale, so a new fees list never reuses a view built
        // from the old list.
        return PagerAdapter.POSITION_NONE
    }
}
