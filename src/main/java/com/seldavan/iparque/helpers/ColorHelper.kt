package com.seldavan.iparque.helpers

/**
 * Multiplies by 200 and truncates, so 0.5 gives 100 and 1.0 gives 200.
 */
fun convertAlphaPercentageFormatToRgb(value: Float) = (value * 100 * 2).toInt()
