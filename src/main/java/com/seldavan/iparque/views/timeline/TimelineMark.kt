/*
 * Draws a vertical marker: a line down the center with a downward V at the top and an upward V at
 * the bottom. The color, stroke width and V depth are read from styled attributes once, at
 * construction. onDraw works out the geometry from the current view size each time it draws, so
 * the marker follows layout changes.
 */
package com.seldavan.iparque.views.timeline

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.seldavan.iparque.R

class TimelineMark : View {

    private var strokeWidth = 0f

    private var linePaint = Paint()

    /**
     * -1 means unset, and onDraw then uses a sixth of the view height instead.
     */
    private var triangleHeight: Float = -1.0f

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.TimelineMark, defStyle, 0
        )
        linePaint.color = a.getColor(R.styleable.TimelineMark_lineColor, Color.RED)


        // This is read as a plain float rather than a dimension, so the value is used directly as
        // pixels with no density scaling.
        strokeWidth = a.getFloat(R.styleable.TimelineMark_lineStrokeWidth, 1f)
        triangleHeight = a.getDimension(R.styleable.TimelineMark_triangleHeight, -1f)
        // The TypedArray must be recycled after every read is done.
        a.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width.toFloat()
        val height = height.toFloat()

        // Example: a view 120 px tall with no triangleHeight gives Vs 20 px deep, so the center
        // line runs from y 20 to y 100.
        val triHeight = if (triangleHeight == -1f) height/6 else triangleHeight
        val halfWidth = width / 2

        // This is applied on each draw, because strokeWidth is kept apart from the paint.
        linePaint.strokeWidth = strokeWidth
        //upper part
        canvas.drawLine(0f, 0f, halfWidth, triHeight, linePaint)
        canvas.drawLine(width, 0f, halfWidth, triHeight, linePaint)
        //line
        canvas.drawLine(halfWidth, triHeight, halfWidth, height - triHeight, linePaint)
        //bottom part
        canvas.drawLine(0f, height, halfWidth, height - triHeight, linePaint)
        canvas.drawLine(width, height, halfWidth, height - triHeight, linePaint)
    }
}
