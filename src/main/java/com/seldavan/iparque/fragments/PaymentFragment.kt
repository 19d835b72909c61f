package com.seldavan.iparque.fragments

private const val ITEM_CODE = "PP"
private const val ITEM_NAME = "Pagamento de Estacionamento"
private const val ENTITY_ID = "entityId"
private const val TAG = "PaymentFragment"
/**
 * Keys that each name a navigation target.
 */
private const val NAV_MB_WAY_SETUP = "mbWaySetup"
private const val NAV_OPERATION_RESULT = "operationResult"
