/*
 * Shows a bottom sheet with a horizontal timeline of fee intervals for one street, and a pager
 * that lists the fees of the chosen interval. onCreate reads the arguments and starts the fee
 * request at currentTime, before any view exists. When results arrive, onNext appends one entry
 * per day to feesScheduleItems and refreshes the RecyclerView. Each row's TimelineView uses this
 * fragment as its adapter to build item views and report clicks. The interval holding the current
 * time is selected automatically, and clicks expand, update or collapse the fees pager.
 */
package com.seldavan.iparque.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.seldavan.iparque.R
import com.seldavan.iparque.adapters.pager.FeesPagerAdapter
import com.seldavan.iparque.datasources.EntityDataSource
import com.seldavan.iparque.helpers.ViewAnimationHelper
import com.seldavan.iparque.views.timeline.TimelineItem
import com.seldavan.iparque.views.timeline.TimelineMark
import com.seldavan.iparque.views.timeline.TimelineView
import com.seldavan.sdk.iparque.enums.ParkingFeeMediumType
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout

import com.seldavan.iparque.dialogs.BaseAlertDialog
import com.seldavan.iparque.models.Fee
import com.seldavan.iparque.models.FeeFactory
import com.seldavan.sdk.iparque.models.v2.FeeIntervalACO

import org.joda.time.DateTime

import rx.Observer
import rx.Subscription

/**
 * Argument keys written by newInstance and read back in onCreate.
 */
private const val STREET_ID: String = "streetId"

private const val ENTITY_ID: String = "entityId"

private const val LOCATION_NAME: String = "locationName"

private const val CURRENT_LOCATION_TIME: String = "currentLocationTime"

/**
 * Number of day rows built from one fee response; with 1, only the row for the presentation date
 * exists.
 */
private const val NUMBER_TIMELINE_DAYS: Int = 1

/**
 * Marker width in dp; half of it (10 dp) is subtracted so the marker is centred on the current
 * time.
 */
private const val CURRENT_TIME_MARKER_VIEW_WIDTH: Int = 20

/**
 * Height in dp that the fees pager expands to; onViewCreated converts it to pixels.
 */
private const val FEES_PAGER_HEIGHT: Int = 240

class ScheduleFeeDialogFragment : BottomSheetDialogFragment(), TimelineView.Adapter {

    private var entityId: Int = 0
    private var streetId: Int = 0
    private var locationName: String = ""
    /**
     * Set once the interval holding the current time has been selected, so item views created
     * later are not auto-selected too.
     */
    private var isInitialFeeSelected = false
    // Current time expressed as fractional hours of the day
    private var currentTimeValue: () -> Float = { currentTime.let { it.hourOfDay + (it.minuteOfHour.toFloat() / 60) } }
    /**
     * The item view shown as selected; onItemViewClick compares it by reference.
     */
    private var selectedView: View? = null
    private var feesPagerAdapter: FeesPagerAdapter? = null
    private var feesViewPagerHeight: Int = 0
    /**
     * Tracked so the expand or collapse animation runs only when the pager's state actually
     * changes.
     */
    private var isFeesViewPagerVisible = false
    /**
     * Time at the location, taken from the arguments; when it is null, currentTime falls back to
     * the device clock.
     */
    private var locationTime: DateTime? = null
    /**
     * Kept so onDestroy can unsubscribe from the fee request.
     */
    private var feesSubscription: Subscription? = null

    /**
     * Recomputed on every read, so without a location time each read gives a fresh DateTime.now().
     */
    private val currentTime get() = this.locationTime ?: DateTime.now()

    private lateinit var timelineList: RecyclerView
    private lateinit var feesViewPager: ViewPager
    private lateinit var feesTabLayout: TabLayout
    private lateinit var feeTextView: TextView
    private lateinit var progressBar: ProgressBar

    /**
     * One entry per day row; each entry is exactly what that row's TimelineView.items receives.
     */
    private var feesScheduleItems: ArrayList<ArrayList<ArrayList<TimelineItem>>> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entityId = it.getInt(ENTITY_ID)
            streetId = it.getInt(STREET_ID)
            locationName = it.getString(LOCATION_NAME, "")
            // A missing argument casts to null, which makes currentTime use the device clock.
            locationTime = it.getSerializable(CURRENT_LOCATION_TIME) as DateTime?
        }

        // The request starts here, before onCreateView, and captures its presentation date at this
        // moment.
        loadData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_schedule_fee_list_dialog, container, false)

        timelineList = view.findViewById(R.id.rv_timeline)!!
        feesViewPager = view.findViewById(R.id.vp_fees_container)!!
        feesTabLayout = view.findViewById(R.id.tl_fees_container)!!
        feeTextView = view.findViewById(R.id.tv_fee_name)!!
        progressBar = view.findViewById(R.id.pb_progress)!!

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(timelineList) {
            // A one-row grid laid out horizontally, so the day row scrolls sideways.
            layoutManager = GridLayoutManager(this@ScheduleFeeDialogFragment.context, 1, RecyclerView.HORIZONTAL, false)
            adapter = ScheduleFeeAdapter()
        }

        context?.let {
            // The pager gets an adapter only when a context is attached; otherwise
            // feesPagerAdapter stays null and presentFeesOf does not set fees.
            feesPagerAdapter = FeesPagerAdapter(it)
            feesViewPager.adapter = feesPagerAdapter
            // Lets neighbouring pages show inside the pager's padding.
            feesViewPager.clipToPadding = false
        }

        feesTabLayout.setupWithViewPager(feesViewPager)

        feeTextView.text = locationName

        // At density 2.0 this gives 240 × 2 + 0.5 = 480.5, truncated to 480 px.
        feesViewPagerHeight = getDp(FEES_PAGER_HEIGHT)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing keeps onNext and onError from running once the fragment is destroyed.
        feesSubscription?.unsubscribe()
        feesSubscription = null
        selectedView = null
        feesViewPager.adapter = null
        feesPagerAdapter = null
        timelineList.adapter = null
    }

    /**
     * If the item's extra is a list, it is treated as the fees to show, and the pager expands if
     * hidden; a null item or a non-list extra collapses the pager if it is shown.
     */
    private fun presentFeesOf(item: TimelineItem?) {
        val fees = item?.extra as? ArrayList<*>
        if (fees != null) {
            feesPagerAdapter?.fees = fees as ArrayList<Fee>
            if (!isFeesViewPagerVisible) {
                ViewAnimationHelper.expand(feesViewPager, feesViewPagerHeight)
                isFeesViewPagerVisible = true
            }
        } else {
            if (isFeesViewPagerVisible) {
                ViewAnimationHelper.collapse(feesViewPager)
                isFeesViewPagerVisible = false
            }
        }
    }

    /**
     * Loads the electronic-medium fees for this street at currentTime and turns them into timeline
     * rows; on error, an alert is shown and dismissing it closes the sheet.
     */
    private fun loadData() {
        val presentationDate = currentTime
        feesSubscription = EntityDataSource.loadStreetFeesV2(entityId, streetId, ParkingFeeMediumType.ELECTRONIC_MEDIUMS, presentationDate)
                .subscribe(object : Observer<List<FeeIntervalACO>> {
                    override fun onNext(fees: List<FeeIntervalACO>) {
                        // Days are counted from the same date the request above used
                        // (currentTime).
                        val today = presentationDate
                        // Day offsets run from 0 up to NUMBER_TIMELINE_DAYS - 1, and each is added
                        // to today; with 1, only offset 0 is built.
                        for (it in List(NUMBER_TIMELINE_DAYS) { it }) {
                            // Rows are appended, not replaced, so each onNext adds more rows.
                            feesScheduleItems.add(FeeFactory.createTimelineItems(fees, today.plusDays(it)))
                        }
                        timelineList.adapter?.notifyDataSetChanged()

                        // The progress bar is hidden only on success; on error, the sheet is
                        // dismissed instead.
                        progressBar.visibility = View.GONE
                    }

                    override fun onCompleted() {}
                    override fun onError(e: Throwable) {
                        BaseAlertDialog.Builder(context)
                                .setTitle(R.string.ups)
                                .setMessage(R.string.an_error_occur_try_later)
                                .setPositiveButton(R.string.ok, null)
                                .setOnDismissListener({
                                    this@ScheduleFeeDialogFragment.dismiss()
                                }).show()
                    }
                })
    }

    /**
     * Pads hours to two digits: index 7 gives "07h" and index 14 gives "14h".
     */
    override fun onCreateHeaderFor(index: Int): String = "${if (index < 10) "0$index" else index.toString()}h"

    /**
     * Builds a single-line, centred, white label for each interval; the first view created whose
     * range holds the current time becomes selected and shows its fees.
     */
    override fun onCreateItemView(item: TimelineItem): View {
        val view = TextView(context)

        @Suppress("DEPRECATION")

        with(view) {
            text = (item.description)
            ellipsize = TextUtils.TruncateAt.END
            setSingleLine(true)
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER
            setBackgroundResource(R.drawable.timeline_item)
            isSelected = false
            this@ScheduleFeeDialogFragment.context?.let { setTextColor(ContextCompat.getColor(it, R.color.white)); }
        }

        if (!isInitialFeeSelected) {
            val time = currentTimeValue.invoke()
            // Both ends are inclusive, so at exactly 10.0 an interval ending at 10.0 wins if its
            // view is created before one starting at 10.0.
            if (item.startValue <= time && item.endValue >= time) {
                isInitialFeeSelected = true
                view.isSelected = true
                presentFeesOf(item)
                selectedView = view
            }
        }

        return view
    }

    /**
     * A click on the already-selected view re-shows or hides the fees depending on its current
     * isSelected; a click on another view shows that view's fees and clears the old view's flag.
     */
    override fun onItemViewClick(item: TimelineItem, view: View) {
        if (selectedView == view) {
            if (view.isSelected) {
                presentFeesOf(item)
                selectedView = view
            } else {
                presentFeesOf(null)
                selectedView = null
            }
        } else {
            presentFeesOf(item)
            selectedView?.isSelected = false
            selectedView = view
        }
    }

    /**
     * Each row inflates its own layout and hands this fragment to its TimelineView, so every row
     * shares the fragment's item-view creation and click handling.
     */
    private inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_schedule_fee_list_dialog_item, parent, false)) {
        internal val timeline: TimelineView = itemView.findViewById(R.id.tlv_timeline)!!
        internal val mark: TimelineMark = itemView.findViewById(R.id.tlm_mark)!!

        init {
            timeline.setAdapter(this@ScheduleFeeDialogFragment)
        }
    }

    private inner class ScheduleFeeAdapter : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(LayoutInflater.from(parent.context), parent)

        override fun getItemCount(): Int = feesScheduleItems.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The current-time marker appears only on the first row, which is the presentation
            // date.
            holder.mark.visibility = if (position == 0) View.VISIBLE else View.GONE

            // A position beyond the loaded data gets an empty timeline.
            if (feesScheduleItems.size <= position) {
                holder.timeline.items = ArrayList()
                return
            }

            if (position == 0) {
                holder.mark.let {
                    val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams

                    // Centre the current time marker on the current time position
                    val distance = holder.timeline.getDistanceFromOrigin(currentTimeValue.invoke()) - getDp(CURRENT_TIME_MARKER_VIEW_WIDTH / 2)
                    // Example: a distance from the origin of 500 px at density 2 gives 500 −
                    // getDp(10) = 500 − 20 = 480 px of left margin.
                    layoutParams.setMargins(distance, 0, 0, 0)
                    holder.mark.layoutParams = layoutParams

                    val displayMetrics = resources.displayMetrics
                    val width = displayMetrics.widthPixels
                    // Scrolls so the marker lands near the middle of the screen: at 480 px on a
                    // 1080 px-wide screen, the scroll is 480 − 540 = −60 px, towards the start.
                    val scrollValue = distance - (width / 2)
                    timelineList.smoothScrollBy(scrollValue, 0)
                }
            }

            holder.timeline.items = feesScheduleItems[position]
        }
    }

    // Converts a dp value to pixels
    fun getDp(dp: Int): Int = (resources.displayMetrics.density * dp + 0.5f).toInt()

    /**
     * Packs the arguments that onCreate reads back; a null currentLocationTime makes the sheet use
     * the device clock.
     */
    companion object {
        @JvmStatic
        fun newInstance(entityId: Int, streetId: Int, locationName: String, currentLocationTime: DateTime?): ScheduleFeeDialogFragment = ScheduleFeeDialogFragment().apply {
            arguments = Bundle().apply {
                putInt(ENTITY_ID, entityId)
                putInt(STREET_ID, streetId)
                putString(LOCATION_NAME, locationName)
                putSerializable(CURRENT_LOCATION_TIME, currentLocationTime)
            }
        }
    }
}
