/*
 * Room entity for a payment transaction. Its status and operation type are stored as the integer
 * codes that RoomConverters maps to and from the enums.
 */
package com.seldavan.iparque.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import org.joda.time.DateTime

@Entity(tableName="transactions")
open class Transaction(entityId: Int, userId: Int, token: String, amount: Int, status: Status, operationType: OperationType, startDate: DateTime)
{
    /**
     * The code is the value written to the status column, so PENDING is stored as 1.
     */
    enum class Status(val code: Int)
    {
        NONE(0),
        PENDING(1),
        CANCELLED(2),
        ERROR(3),
        TRANSITIONED(4),
        COMPLETED(5),
    }
    
    /**
     * No-argument constructor that Room can use before filling the properties. It starts from the
     * NONE values and the current time.
     */
    constructor() : this(0, 0, "", 0, Status.NONE, OperationType.NONE, DateTime.now())
    
    @PrimaryKey(autoGenerate=true)
    var id: Int = 0
    /**
     * Without ColumnInfo the column takes the property name, status.
     */
    var status: Status = status
    
    @ColumnInfo(name="entity_id")
    var entityId: Int = entityId
    
    @ColumnInfo(name="operation_type")
    var operationType: OperationType = operationType
    
    @ColumnInfo(name="payment_id")
    var paymentId: Int = 0
    
    var code: String? = null
    var token: String? = token
    var amount: Int = amount
    
    @ColumnInfo(name="user_id")
    var userId: Int = userId
    
    @ColumnInfo(name="start_date")
    var startDate: DateTime? = startDate
    
    @ColumnInfo(name="end_date")
    var endDate: DateTime? = null
    
    /**
     * The code is what the operation_type column holds, so BALANCE is stored as 1.
     */
    enum class OperationType(val code: Int)
    {
        NONE(0),
        BALANCE(1),
        PARKING_PAYMENT(2),
    }
}
