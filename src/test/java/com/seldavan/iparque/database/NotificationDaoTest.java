/*
 * Exercises the two parking-notification DAOs, each test on a fresh empty in-memory database. Rows
 * are looked up by entity id and parking id together. Period notifications are also queried by
 * their stored ending time. deleteAll returns the number of rows it removed. The period factory
 * leaves the row id unset, so separate inserts give separate rows.
 */
package com.seldavan.iparque.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import androidx.room.Room;

import com.seldavan.iparque.database.dao.PeriodParkingNotificationDao;
import com.seldavan.iparque.database.dao.StartStopParkingNotificationDao;
import com.seldavan.iparque.database.entities.PeriodParkingNotification;
import com.seldavan.iparque.database.entities.StartStopParkingNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The alarm ids ParkingNotificationScheduler keeps per parking.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationDaoTest {
    private AppDatabase db;
    /**
     * The period-notification DAO. The start/stop DAO is taken inside its own test.
     */
    private PeriodParkingNotificationDao period;

    @Before
    public void setUp() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
        period = db.periodParkingNotificationDao();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void periodNotificationIsFoundByParkingAndRewrittenInPlace() {
        // Two rows share parking 50 under entities 1 and 2. The lookup (1, 50) returns alarm 11,
        // so the entity is part of the search.
        period.insertOrUpdate(period(1, 50, 2000L, 11));
        period.insertOrUpdate(period(2, 50, 2000L, 22));
        PeriodParkingNotification stored = period.getByParkingId(1, 50);
        assertEquals(11, stored.getFinishAlarmId());

        // A renewal keeps the row id and alarm ids and moves the ending date.
        stored.setParkingEndingDate(3000L);
        // The row read back keeps its id, so writing it again replaces that row: the count stays 2
        // and only the ending date changes.
        period.insertOrUpdate(stored);
        assertEquals(2, period.getAll().size());
        assertEquals(Long.valueOf(3000L), period.getByParkingId(1, 50).getParkingEndingDate());
    }

    @Test
    public void periodNotificationsByEndingTime() {
        period.insertOrUpdate(period(1, 50, 2000L, 11));
        period.insertOrUpdate(period(1, 51, 999L, 12));
        // A row with no ending date, used by the getLaterThan and deleteAll checks.
        period.insertOrUpdate(period(1, 52, null, 13));

        // Edited parkings: only a stored ending before the new one is re-armed.
        assertEquals(11, period.getByParkingIdEndingBefore(1, 50, 2500L).getFinishAlarmId());
        // A bound of 2000 finds nothing, so an equal ending does not count as before.
        assertNull(period.getByParkingIdEndingBefore(1, 50, 2000L));
        // Clearing at a time: notifications ending then or later, or with no ending.
        assertEquals(2, period.getLaterThan(1000L).size());
        // deleteAll removes all three rows and returns 3.
        assertEquals(3, period.deleteAll());
    }

    @Test
    public void startStopNotificationIsFoundByParking() {
        StartStopParkingNotificationDao startStop = db.startStopParkingNotificationDao();
        // Both rows use parking 60 and differ in the third argument and the notification id.
        startStop.insertOrUpdate(new StartStopParkingNotification(null, 60, 1, 1000L, 60, 5L));
        startStop.insertOrUpdate(new StartStopParkingNotification(null, 60, 2, 1000L, 61, 5L));
        // Asking with 2 returns notification 61, and asking with 3 finds no row.
        assertEquals(61, startStop.getByParkingId(2, 60).getNotificationId());
        assertNull(startStop.getByParkingId(3, 60));
        assertEquals(2, startStop.deleteAll());
    }

    /**
     * Builds an unsaved period notification with no row id and no alarm ids other than the finish
     * alarm.
     */
    private static PeriodParkingNotification period(int entityId, int parkingId, Long ending, int finishAlarmId) {
        PeriodParkingNotification notification = new PeriodParkingNotification();
        notification.setEntityId(entityId);
        notification.setParkingId(parkingId);
        notification.setParkingEndingDate(ending);
        notification.setFinishAlarmId(finishAlarmId);
        return notification;
    }
}
