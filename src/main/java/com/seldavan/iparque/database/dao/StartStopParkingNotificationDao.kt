/*
 * Room access for start/stop parking notifications, keyed by entity id and parking id, offering a
 * replacing insert, lookups and a full wipe.
 */
package com.seldavan.iparque.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.seldavan.iparque.database.entities.StartStopParkingNotification

@Dao
interface StartStopParkingNotificationDao
{
    // REPLACE means an existing id overwrites the stored row.
    @Insert(onConflict=OnConflictStrategy.REPLACE)
    fun insertOrUpdate(notification: StartStopParkingNotification)
    
    // Returns null when no row matches, and only the first row when several share the same entity
    // and parking pair.
    @Query("SELECT * FROM start_stop_parking_notification WHERE entity_id == :entityId AND parking_id == :parkingId")
    fun getByParkingId(entityId: Int, parkingId: Int): StartStopParkingNotification?
    
    @Query("SELECT * FROM start_stop_parking_notification")
    fun getAll(): List<StartStopParkingNotification>
    
    // The returned count is the number of rows deleted.
    @Query("DELETE FROM start_stop_parking_notification")
    fun deleteAll(): Int
}
