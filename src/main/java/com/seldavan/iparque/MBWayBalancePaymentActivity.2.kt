package com.seldavan.iparque

/**
 * Bundle key for the entity id, the same key PaymentsActivity reads.
 */
private const val ENTITY_ID = "entityId"
/**
 * Kept within 23 characters, the log tag limit on older Android releases.
 */
private const val TAG = "MBWayBalancePaymentAct"
