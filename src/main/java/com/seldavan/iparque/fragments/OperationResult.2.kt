package com.seldavan.iparque.fragments

/**
 * DELAY is 600 times TIMER_TICK_DELAY; keep both in the same unit.
 */
private const val ERROR_TEXT = "error_text"
private const val INITIAL_STATUS = "status"
private const val CANCELLING_TEXT = "cancellingText"
private const val PENDING_IMAGE = "pendingImage"
private const val PENDING_TEXT = "pendingText"
private const val SUCCESS_TEXT = "success_text"
private const val PROGRESS_BAR_LTR = 1f
private const val PROGRESS_BAR_RTL = -1f
private const val DELAY = 6000
private const val TAG = "OperationResult"
private const val TIMER_TICK_DELAY = 10
