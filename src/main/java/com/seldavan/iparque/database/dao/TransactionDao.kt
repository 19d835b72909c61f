/*
 * Room access for the transactions table, where the status and operation type columns hold the
 * integer codes of their enums.
 */
package com.seldavan.iparque.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.seldavan.iparque.database.entities.Transaction

@Dao
interface TransactionDao
{
    // On a key conflict the insert throws instead of overwriting. On success it returns the new
    // row id.
    @Insert(onConflict=OnConflictStrategy.ABORT)
    fun insertOrAbort(transaction: Transaction): Long
    
    // Callers pass raw codes, for example type 2 with status [1, 4]. An empty status list matches
    // nothing.
    @Query("SELECT * FROM transactions WHERE operation_type == :type AND status IN (:status)")
    fun getAll(type: Int, status: List<Int>): List<Transaction>
    
    // Deletes every row with exactly the status code given, for example 5 for COMPLETED, and
    // returns the count.
    @Query("DELETE FROM transactions WHERE status == :status")
    fun deleteAllCompleted(status: Int): Int
    
    // A conflict rolls back the enclosing transaction. The result is how many rows were updated.
    @Update(onConflict=OnConflictStrategy.ROLLBACK)
    fun updateOrRollback(transaction: Transaction): Int
}
