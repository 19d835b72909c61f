/*
 * Shows a paged list of vehicle benefits and reports the one the user taps to the listener. Pages
 * are requested from loader.loadVehicleBenefits, and the fragment is their observer: onNext
 * appends items and records completeness, while onError and onCompleted stop the spinner. The
 * swipe layout's refreshing flag is the loading state that isLoading reports to the endless scroll
 * listener, and isCompleted stops further paging. newInstance must set loader, licensePlate and
 * listener, because loadItems and clicks use them without checks. A load cut off by onStop is
 * remembered and requested again on the next onStart.
 */
package com.seldavan.iparque.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.seldavan.iparque.BaseApplication
import com.seldavan.iparque.R
import com.seldavan.iparque.adapters.recyclerviews.BenefitsAdapter
import com.seldavan.iparque.components.BaseSwipeRefreshLayout
import com.seldavan.iparque.components.EndlessRecyclerOnScrollListener
import com.seldavan.iparque.helpers.InfiniteList
import com.seldavan.iparque.models.VehicleLoader
import com.seldavan.iparque.providers.ParkingZoneTimeProvider
import com.seldavan.sdk.iparque.responses.benefit.Benefit

import rx.Observer
import rx.subscriptions.CompositeSubscription

class ParkingBenefitFragment : BaseFragment(), EndlessRecyclerOnScrollListener.EndlessPager,
    SwipeRefreshLayout.OnRefreshListener, Observer<InfiniteList<Benefit>>,
    BenefitsAdapter.BenefitAdapterClick {

    /**
     * Replaced by each delivered page's completeness and reported through isCompleted() so paging
     * can stop.
     */
    private var isCompleted: Boolean = false
    /**
     * Holds every in-flight load subscription and is cleared in onStop, so no page is delivered to
     * a stopped fragment.
     */
    private val disposable = CompositeSubscription()
    private var timeProvider: ParkingZoneTimeProvider? = null
    private var streetId = 0
    lateinit var licensePlate: String
    lateinit var loader: VehicleLoader
    lateinit var adapter: BenefitsAdapter
    /**
     * Page numbers start at 1, and both the first load and a pull-to-refresh request this page.
     */
    private var firstPage = 1
    /**
     * The page most recently requested, so onStop can remember it if that load is cut off.
     */
    private var lastPage = 0
    /**
     * Non-zero only between an interrupted load and the next onStart. For example, stopping while
     * page 3 loads stores 3, and onStart then calls loadItems(3) and resets this to 0.
     */
    private var resumePage = 0
    /**
     * Optional first page from newInstance; when it has items it is shown without a request.
     */
    private var benefits: InfiniteList<Benefit>? = null
    lateinit var listener: BenefitSelectedListener
    /**
     * Fee type sent with every benefits request; it stays 1 unless newInstance supplies another.
     */
    private var feeType = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_parking_benefits, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The refreshing flag of this layout serves as the loading state for the whole fragment.
        requireView().findViewById<BaseSwipeRefreshLayout>(R.id.swipeToRefresh)!!.setOnRefreshListener(this)
        val llm = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.benefitsList)!!.layoutManager = llm

        adapter = BenefitsAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.benefitsList)!!.adapter = adapter
        // The fragment is the listener's pager, so the listener can query isCompleted, isLoading
        // and getPageSize and ask for pages through onLoadMore.
        requireView().findViewById<RecyclerView>(R.id.benefitsList)!!.addOnScrollListener(EndlessRecyclerOnScrollListener(llm, this))
        // Show the benefits handed in by newInstance instead of loading the first page
        if (benefits != null && benefits!!.size > 0) {
            adapter.addAll(benefits)
            // Taking completeness from the passed list lets a complete first page stop paging at
            // once.
            isCompleted = benefits?.isComplete()!!
        } else {
            loadItems(firstPage)
        }
    }

    override fun onStop() {
        // Unsubscribing means onCompleted never runs for the interrupted load, so the spinner is
        // turned off by hand below.
        disposable.clear()
        val swipe = requireView().findViewById<BaseSwipeRefreshLayout>(R.id.swipeToRefresh)!!
        if (swipe.isRefreshing) {
            resumePage = lastPage
            swipe.isRefreshing = false
        }
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        // resumePage is reset before loading, so a later start does not request the same page
        // again.
        if (resumePage > 0) {
            val page = resumePage
            resumePage = 0
            loadItems(page)
        }
    }

    override fun isCompleted(): Boolean {
        return isCompleted
    }

    override fun onLoadMore(currentPage: Int) {
        loadItems(currentPage)
    }

    override fun getPageSize(): Int {
        // Page size reported to the scroll listener.
        return 25
    }

    override fun isLoading(): Boolean {
        // True exactly while the spinner shows: loadItems turns it on, and onError and onCompleted
        // turn it off.
        return requireView().findViewById<BaseSwipeRefreshLayout>(R.id.swipeToRefresh)!!.isRefreshing
    }

    override fun onRefresh() {
        // onNext appends, so the old rows are cleared first; otherwise page 1 would be added a
        // second time.
        adapter.clear()
        loadItems(firstPage)
    }

    private fun loadItems(page: Int) {
        // Set before subscribing, so isLoading is already true while the request runs.
        requireView().findViewById<BaseSwipeRefreshLayout>(R.id.swipeToRefresh)!!.isRefreshing = true
        lastPage = page
        // entityId is asserted non-null, so this throws if the application has no entity id.
        disposable.add(loader.loadVehicleBenefits(
            page,
            feeType,
            streetId,
            BaseApplication.getInstance().entityId!!,
            licensePlate
        ).subscribe(this))
    }

    override fun onError(e: Throwable?) {
        // Errors are only logged; clearing the spinner lets the user pull to retry.
        Log.d(TAG, "onError: " + e?.message)
        requireView().findViewById<BaseSwipeRefreshLayout>(R.id.swipeToRefresh)!!.isRefreshing = false
    }

    override fun onNext(items: InfiniteList<Benefit>) {
        Log.d(TAG, "onNext")
        isCompleted = items.isComplete
        adapter.addAll(items)
    }

    override fun onCompleted() {
        Log.d(TAG, "onCompleted")
        requireView().findViewById<BaseSwipeRefreshLayout>(R.id.swipeToRefresh)!!.isRefreshing = false
    }

    override fun onBenefitItemClicked(position: Int) {
        // The cast assumes the row at this position holds a Benefit.
        val benefit = adapter.getItem(position) as Benefit
        listener.onBenefitSelected(benefit)
    }

    interface BenefitSelectedListener {
        fun onBenefitSelected(benefit: Benefit)
    }

    companion object {
        @JvmStatic
        fun newInstance(listener: BenefitSelectedListener, benefits: InfiniteList<Benefit>, timeProvider: ParkingZoneTimeProvider?, loader: VehicleLoader, streetId: Int, licensePlate: String, feeType: Int) =
            ParkingBenefitFragment().apply {
                // The values go straight into fields before the fragment is attached, and nothing
                // checks the lateinit ones when they are used later.
                this.timeProvider = timeProvider
                this.loader = loader
                this.streetId = streetId
                this.licensePlate = licensePlate
                this.benefits = benefits
                this.listener = listener
                this.feeType = feeType
            }

        val TAG: String = ParkingBenefitFragment::class.java.simpleName
    }
}
