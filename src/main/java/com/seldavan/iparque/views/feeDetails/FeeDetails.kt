/*
 * Renders fee information as either a table of duration/amount pairs or a single labelled amount,
 * all placed inside one horizontal container centred in this layout. Colours are read from styled
 * attributes once during construction, and that container is attached at the same time. Each draw
 * call adds new views to the container and does not remove earlier ones. A table with more than
 * four rows is split into two halves that sit side by side in a vertically scrolling view, while a
 * smaller table goes straight into the container.
 */
package com.seldavan.iparque.views.feeDetails

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.seldavan.iparque.R
import com.seldavan.iparque.helpers.CurrencyFormatter
import java.util.ArrayList
import kotlin.math.roundToInt
import org.joda.time.Duration
import org.joda.time.format.PeriodFormatterBuilder

class FeeDetails : RelativeLayout {

    var durationTextColor = Color.BLACK
    var amountTextColor = Color.BLACK

    /**
     * One params instance is shared by every amount column that drawColumn builds, so a change
     * here affects all of them; setMargins takes pixels.
     */
    private val rightColumnMargin = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    ).apply { setMargins(20, 0, 0, 0) }

    private val leftColumnMargin = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    ).apply { setMargins(0, 0, 20, 0) }

    /**
     * Formats periods under an hour, for example 45 minutes as "45m".
     */
    private val minutesPeriodFormatter = PeriodFormatterBuilder()
        .appendMinutes()
        .appendSuffix("m")
        .toFormatter()

    /**
     * printZeroAlways and minimumPrintedDigits affect only the minutes field appended after them,
     * so 120 minutes prints as "2h00" and 90 minutes as "1h30".
     */
    private val hoursPeriodFormatter = PeriodFormatterBuilder()
        .appendHours()
        .appendSuffix("h")
        .printZeroAlways()
        .minimumPrintedDigits(2)
        .appendMinutes()
        .toFormatter()

    /**
     * Both draw paths add their views here, so the content stays centred within this layout.
     */
    private val dataContainer: LinearLayout = LayoutParams(
        LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT,
    ).apply {
        addRule(CENTER_IN_PARENT)
    }.let {
        LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            layoutParams = it
        }
    }

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    /**
     * Both colours default to black when the attribute is absent; setting the public colour
     * properties later only changes views created after that.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        val styleableAttributes =
            context.obtainStyledAttributes(attrs, R.styleable.FeeDetails, defStyle, 0)

        durationTextColor = styleableAttributes.getColor(
            R.styleable.FeeDetails_durationTextColor,
            Color.BLACK
        )

        amountTextColor = styleableAttributes.getColor(
            R.styleable.FeeDetails_amountTextColor,
            Color.BLACK
        )

        styleableAttributes.recycle()
        addView(dataContainer)
    }

    /**
     * Each pair holds a duration in minutes and the amount shown for it.
     */
    fun draw(details: ArrayList<Pair<Int, Double>>) {
        if (details.size > 4) {
            // Ties round up, so the left column takes the extra row: 5 rows gives 2.5, which
            // rounds to 3, so rows 0 to 2 go left and rows 3 to 4 go right.
            val startIndex = (details.size.toFloat() / 2).roundToInt()

            val rightColumn = LinearLayout(context)
            val leftColumn = LinearLayout(context)

            // Each call adds a duration sub-column and an amount sub-column, so the container ends
            // up ordered as durations, amounts, gap, durations, amounts.
            drawColumn(details, 0, startIndex, leftColumn)
            drawColumn(details, startIndex, details.size, rightColumn)

            val space = Space(context).apply {
                layoutParams = LayoutParams(50, LayoutParams.MATCH_PARENT)
            }

            val params = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(CENTER_IN_PARENT)
                setMargins(0, 50, 0, 50)
            }

            val columnsContainer = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                layoutParams = params
                addView(leftColumn)
                addView(space)
                addView(rightColumn)
            }

            // The scroll view lets long tables scroll vertically inside the fixed container.
            NestedScrollView(context).apply {
                isHorizontalScrollBarEnabled = false
                isVerticalScrollBarEnabled = true

                layoutParams = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT,
                )

                addView(columnsContainer)
            }.let { dataContainer.addView(it) }

        } else {
            // Four rows or fewer are drawn straight into the container, with no split and no
            // scrolling.
            drawColumn(details, 0, details.size, dataContainer)
        }
    }

    /**
     * The Long is treated as hundredths, so 1250 is drawn as 12.5.
     */
    fun draw(amount: Long) = draw(amount.toDouble() / 100)

    /**
     * Draws the R.string.amount label above a larger, centred amount.
     */
    fun draw(amount: Double) {
        val amount = createAmountTextView(amount).apply {
            textSize = 30f
            textAlignment = View.TEXT_ALIGNMENT_CENTER
        }

        val duration = TextView(context).apply {
            textSize = 16f
            setTextColor(durationTextColor)
            isSingleLine = true
            setText(R.string.amount)
            textAlignment = View.TEXT_ALIGNMENT_CENTER
        }

        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            addView(duration)
            addView(amount)
        }.let {
            dataContainer.addView(it)
        }
    }

    /**
     * Draws rows from i inclusive to next exclusive, adding one view per row to each sub-column so
     * the rows pair up by position.
     */
    private fun drawColumn(
        details: ArrayList<Pair<Int, Double>>,
        i: Int,
        next: Int,
        onContainer: LinearLayout
    ) {
        val durationColumn = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = leftColumnMargin
        }

        val amountColumn = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = rightColumnMargin
        }

        for (j in i until next) {
            createDurationTextView(details[j].first)
                    .let { durationColumn.addView(it) }

            createAmountTextView(details[j].second)
                    .let { amountColumn.addView(it) }
        }

        onContainer.addView(durationColumn)
        onContainer.addView(amountColumn)
    }

    private fun createDurationTextView(duration: Int) = TextView(context).apply {
        setTextColor(durationTextColor)
        textSize = 20f
        setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        isSingleLine = true
        // Normalising splits the minutes into hours and minutes, so 150 becomes 2 hours 30 minutes
        // and prints as "2h30".
        val durationTime = Duration.standardMinutes(duration.toLong()).toPeriod()
            .normalizedStandard()
        text = when (duration < 60) {
            true -> minutesPeriodFormatter.print(durationTime)
            false -> hoursPeriodFormatter.print(durationTime)
        }
    }

    private fun createAmountTextView(amount: Double) = TextView(context).apply {
        setTextColor(amountTextColor)
        textSize = 20f
        isSingleLine = true
        setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        // Uses the shared currency formatter instance, so the amount's symbol and decimals follow
        // its settings.
        text = CurrencyFormatter.getInstance().formatter.format(amount)
    }
}
