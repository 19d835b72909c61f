package com.seldavan.iparque.models

/**
 * Log tag. It is private, so it cannot clash with TAG constants declared in other files.
 */
private const val TAG = "TransactionsMng"
