/*
 * Holds one timeline entry: a value span, its label and optional caller data.
 */
package com.seldavan.iparque.views.timeline

class TimelineItem(
    val startValue: Float,
    val endValue: Float,
    val description: String,
    val extra: Any? = null
)
