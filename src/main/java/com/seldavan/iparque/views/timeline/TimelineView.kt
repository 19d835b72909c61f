/*
 * Lays out a timeline as a vertical stack: a header row of value labels, a thin tinted border,
 * then one horizontal row per inner list of items. Assigning items rebuilds the header labels and
 * replaces the earlier item rows. Each item becomes a view whose left margin and width are value
 * spans multiplied by columnWidth pixels. An optional Adapter can supply header labels and item
 * views and is told of clicks. It only affects rows built after it is set, so set it before
 * assigning items.
 */
package com.seldavan.iparque.views.timeline

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.seldavan.iparque.R
import kotlin.math.ceil
import kotlin.math.roundToInt

private const val headerView =  "headerView"
/**
 * Item rows carry this tag, so the items setter can remove them while leaving the header row and
 * border in place.
 */
private const val deletableRowTag =  "deletableRowTag"

open class TimelineView : LinearLayout {
    private var scale: Int = 1
    private var maxValue: Int = 24
    private var minValue: Int = 0
    private var columnWidth: Int = 1
    private var tintColor = 0
    private val headerRow: LinearLayout = LinearLayout(context)
    private var headerRowBottomBorder: View = View(context)
    private var adapter: Adapter? = null
    var items: ArrayList<ArrayList<TimelineItem>> = ArrayList()
        set(value) {
            // Only the labels are cleared here; the header row itself stays as the first child.
            resetHeader()
            // The earlier item rows go too, so each assignment shows only the new items.
            (childCount - 1 downTo 0).filter { getChildAt(it).tag == deletableRowTag }.forEach { removeViewAt(it) }
            drawHeader()
            drawList(value)
            // The field is stored after drawing. draw sorts each inner list in place, so the
            // caller's lists come back reordered.
            field = value
        }


    private var columnWidthDp: Float = 1f
        set(value) {
            // The value itself is never stored; only the rounded-up pixels plus 3 are kept, so
            // 10.2 gives 14.
            columnWidth = ceil(value.toDouble()).toInt() + 3
        }

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    fun getAdapter(): Adapter? {
        return adapter
    }

    fun setAdapter(adapter: Adapter?) {
        this.adapter = adapter
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.TimelineView, defStyle, 0
        )
        scale = a.getInt(R.styleable.TimelineView_scale, 1)
        minValue = a.getInt(R.styleable.TimelineView_minValue, 0)
        // The fallback here is 1, not the field's 24.
        maxValue = a.getInt(R.styleable.TimelineView_maxValue, 1)
        // getDimension returns pixels, so the 10 px fallback gives a columnWidth of 13.
        columnWidthDp = a.getDimension(R.styleable.TimelineView_columnWidth, 10f)
        tintColor = a.getColor(R.styleable.TimelineView_tintColor, 0)

        a.recycle()
        // This has to run after the attributes are read, because the border uses tintColor.
        setupViewComponents()
    }

    private fun resetHeader() {
        headerRow.removeAllViews()
    }

    private fun setupViewComponents() {
        orientation = VERTICAL
        headerRow.orientation = HORIZONTAL
        headerRow.tag = headerView
        addView(headerRow, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        headerRowBottomBorder.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        headerRowBottomBorder.setBackgroundColor(tintColor)
        // The border is a fixed 2 px tall.
        headerRowBottomBorder.layoutParams.height = 2
        addView(headerRowBottomBorder)
    }

    private fun drawList(items: ArrayList<ArrayList<TimelineItem>>) {
        items.forEach {
            draw(it)
        }
    }

    private fun draw(items: ArrayList<TimelineItem>) {
        // Sorting is needed because each margin is measured from the previous item's end.
        if (items.size > 1) {
            items.sortBy { it.startValue }
        }
        var distance: Float = minValue.toFloat()
        val lay = LinearLayout(context)
        lay.tag = deletableRowTag
        lay.orientation = HORIZONTAL
        items.forEach {
            // The margin is the gap since the previous item's end, starting from minValue, where
            // the header starts. With minValue 0 and width 14, items 2–4 and 6–7 get margins 28
            // and 28 and widths 28 and 14.
            val itemView = draw(it, getValueDistance(distance, it.startValue, columnWidth), columnWidth)
            lay.addView(itemView)
            distance = it.endValue
        }
        addView(lay)
    }

    private fun draw(item: TimelineItem, leftOffset: Int, columnWidth: Int): View {
        // When there is no adapter, or it returns null, a single-line tinted TextView showing the
        // description is used instead.
        var view = adapter?.onCreateItemView(item)
        if (view == null) {
            view = TextView(context)
            view.text = item.description
            view.textAlignment = TEXT_ALIGNMENT_CENTER
            view.gravity = Gravity.CENTER
            view.setBackgroundColor(tintColor)
            view.setSingleLine()
        }
        val layParam = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // The width is the span times columnWidth: 2–4 with a width of 14 gives 28.
        layParam.width = getValueDistance(item.startValue, item.endValue, columnWidth)
        // The vertical margins (20) and the height (100) are fixed pixels, not dp.
        layParam.setMargins(leftOffset, 20, 0, 20)
        layParam.gravity = Gravity.CENTER_VERTICAL
        layParam.height = 100
        view.layoutParams = layParam
        view.setOnClickListener {
            // Selection is toggled before the adapter is called, so the adapter sees the new
            // state.
            it.isSelected = !it.isSelected
            adapter?.onItemViewClick(item, it)
        }
        return view
    }

    private fun drawHeader() {
        (minValue..maxValue).step(scale).forEach {
            val header = TextView(context)
            header.text = adapter?.onCreateHeaderFor(it) ?: "$it"
            header.setTextColor(tintColor)
            header.textAlignment = TEXT_ALIGNMENT_TEXT_START
            header.textSize = 16f
            header.gravity = Gravity.CENTER
            // Each label is one columnWidth wide, while items use one columnWidth per value unit,
            // so labels line up with item positions only when scale is 1.
            header.width = columnWidth
            headerRow.addView(header, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        }
    }

    fun getDistanceFromOrigin(to: Float): Int {
        // This measures from 0, not from minValue: 3.5 with a width of 14 gives 49.
        return getValueDistance(0f, to, columnWidth)
    }

    private fun getValueDistance(from: Float, to: Float, columnWidth: Int): Int {
        // Rounds up to whole pixels: 1.1 × 14 = 15.4 gives 16.
        return ceil((to - from) * columnWidth).roundToInt()
    }

    /**
     * These are callbacks for custom header text, custom item views and item clicks.
     */
    interface Adapter {
        fun onCreateHeaderFor(index: Int): String?
        fun onCreateItemView(item: TimelineItem): View?
        fun onItemViewClick(item: TimelineItem, view: View)
    }
}
