/*
 * Row recording one parking period's notification together with the ids of its scheduled, start,
 * close-to-finish and finish alarms.
 */
package com.seldavan.iparque.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A null id lets Room generate one on insert, while a set id lets the DAO's replacing insert
 * overwrite that row. The date field has no ColumnInfo, so its column is simply named date.
 */
@Entity(tableName="period_parking_notification")
data class PeriodParkingNotification(
    @PrimaryKey(autoGenerate=true) var id: Int? = null,
    @ColumnInfo(name="parking_id") var parkingId: Int = 0,
    @ColumnInfo(name="entity_id") var entityId: Int = 0,
    @ColumnInfo(name="parking_starting_date") var parkingStartingDate: Long? = 0,
    @ColumnInfo(name="parking_ending_date") var parkingEndingDate: Long? = 0,
    @ColumnInfo(name="notification_id") var notificationId: Int = 0,
    @ColumnInfo(name="scheduled_alarm_id") var scheduledAlarmId: Int = 0,
    @ColumnInfo(name="start_alarm_id") var startAlarmId: Int = 0,
    @ColumnInfo(name="close_to_finish_alarm_id") var closeToEndAlarmId: Int = 0,
    @ColumnInfo(name="finish_alarm_id") var finishAlarmId: Int = 0,
    var date: Long = 0,
)
