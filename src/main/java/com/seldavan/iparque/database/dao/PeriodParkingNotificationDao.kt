/*
 * Room data access for stored parking-period notifications, looked up by the pair of entity id and
 * parking id. Writes replace a row when its primary key already exists, and the date-filtered
 * queries keep only notifications whose parking has not yet ended.
 */
package com.seldavan.iparque.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.seldavan.iparque.database.entities.PeriodParkingNotification

@Dao
interface PeriodParkingNotificationDao
{
    // REPLACE means a notification whose id already exists replaces the stored row.
    @Insert(onConflict=OnConflictStrategy.REPLACE)
    fun insertOrUpdate(notification: PeriodParkingNotification)
    
    // The comparison is strict, so a row whose parking_ending_date equals endingDate is excluded.
    // When several rows match, Room hands back only the first one.
    @Query("SELECT * FROM period_parking_notification " +
            "WHERE entity_id == :entityId " +
            "AND parking_id == :parkingId " +
            "AND parking_ending_date > :endingDate")
    fun getByParkingIdEndingBefore(entityId: Int, parkingId: Int,
                                   endingDate: Long): PeriodParkingNotification?
    
    @Query("SELECT * FROM period_parking_notification WHERE entity_id == :entityId AND parking_id == :parkingId")
    fun getByParkingId(entityId: Int, parkingId: Int): PeriodParkingNotification?
    
    @Query("SELECT * FROM period_parking_notification")
    fun getAll(): List<PeriodParkingNotification>
    
    // Keeps only rows ending strictly after the given date, in milliseconds as stored in the Long
    // column.
    @Query("SELECT * FROM period_parking_notification " +
            "WHERE parking_ending_date > :date")
    fun getLaterThan(date: Long): List<PeriodParkingNotification>
    
    // Clears the table and returns how many rows were removed, which is 0 when it was already
    // empty.
    @Query("DELETE FROM period_parking_notification")
    fun deleteAll(): Int
}
