/*
 * Row linking a parking session's start to the notification shown for it.
 */
package com.seldavan.iparque.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A null id means Room assigns the key on insert. Reinserting with an existing id replaces that
 * row.
 */
@Entity(tableName="start_stop_parking_notification")
data class StartStopParkingNotification(
    @PrimaryKey(autoGenerate=true) var id: Int? = null,
    @ColumnInfo(name="parking_id") var parkingId: Int = 0,
    @ColumnInfo(name="entity_id") var entityId: Int = 0,
    @ColumnInfo(name="parking_starting_date") var parkingStartingDate: Long? = 0,
    @ColumnInfo(name="notification_id") var notificationId: Int = 0,
    var date: Long = 0,
)
