/*
 * Pairs an integer value with an optional display label.
 */
package com.seldavan.iparque.models

data class Setting(
    val value: Int,
    val label: String?
)
