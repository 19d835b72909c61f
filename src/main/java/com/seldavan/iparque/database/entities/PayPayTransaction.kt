/*
 * Transaction subclass mapped to the same transactions table, forwarding every constructor
 * argument to the parent without adding columns of its own.
 */
package com.seldavan.iparque.database.entities

import androidx.room.Entity

import org.joda.time.DateTime

@Entity(tableName="transactions")
class PayPayTransaction(entityId: Int, userId: Int, token: String, amount: Int, status: Transaction.Status, operationType: Transaction.OperationType, startDate: DateTime): Transaction(entityId, userId, token, amount, status, operationType, startDate)
