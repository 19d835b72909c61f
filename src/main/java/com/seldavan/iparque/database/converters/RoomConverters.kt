/*
 * Maps the Transaction Status and OperationType enums to the integer codes stored in the database,
 * and back again, for Room to apply when reading or writing those columns.
 */
package com.seldavan.iparque.database.converters

import androidx.room.TypeConverter

import com.seldavan.iparque.database.entities.Transaction

class RoomConverters
{
    companion object
    {
        @TypeConverter
        @JvmStatic
        fun toStatus(s: Int): Transaction.Status?
        {
            // Scans the constants for a matching code, so a stored value of 5 comes back as
            // COMPLETED and a value no constant carries, such as 9, comes back as null.
            return Transaction.Status.values().find { it.code == s }
        }
        
        @TypeConverter
        @JvmStatic
        fun fromStatus(s: Transaction.Status): Int
        {
            return s.code
        }
        
        @TypeConverter
        @JvmStatic
        fun toOperationType(ot: Int): Transaction.OperationType?
        {
            // Reading uses the same linear search as for Status, so 2 gives PARKING_PAYMENT and an
            // unknown code gives null.
            return Transaction.OperationType.values().find { it.code == ot }
        }
        
        @TypeConverter
        @JvmStatic
        fun fromOperationType(ot: Transaction.OperationType): Int
        {
            return ot.code
        }
    }
}
