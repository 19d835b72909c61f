package com.seldavan.iparque.helpers

/**
 * Multiplies by 255 and truncates, so 0.5 gives 127 and 1.0 gives 255.
 */
fun convertAlphaPercentageFormatToRgb(value: Float) = (value * 255).toInt()
