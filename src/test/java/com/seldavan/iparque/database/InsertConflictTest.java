/*
 * Checks the conflict rules of several DAOs, each test on a fresh empty in-memory database. A
 * second write with an existing primary key either replaces the whole row or leaves the first one
 * in place. Vehicles are written both ways and read back by id. Colors and models are rewritten
 * and then reached through the vehicle's relations query. Entities are rewritten from a list.
 * Small static factories build rows with just the fields the tests need.
 */
package com.seldavan.iparque.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import androidx.room.Room;

import com.seldavan.iparque.database.entities.Color;
import com.seldavan.iparque.database.entities.Entity;
import com.seldavan.iparque.database.entities.Vehicle;
import com.seldavan.iparque.database.entities.VehicleModel;
import com.seldavan.iparque.database.pojos.VehicleWithRelations;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * insertOrUpdate replaces the stored row with the same key; insertOrIgnore keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class InsertConflictTest {
    private AppDatabase db;

    @Before
    public void setUp() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void vehiclesAreReplacedOrKept() {
        // A purchase date is set only on the first write, so losing it later shows that the whole
        // row was replaced and not merged.
        DateTime purchased = new DateTime(2020, 5, 4, 0, 0);
        db.vehicleDao().insertOrUpdate(vehicle(1, "AA-00-01", purchased));
        // The ignored write changes nothing: its other plate and its null date never reach the
        // stored row.
        db.vehicleDao().insertOrIgnore(vehicle(1, "BB-00-02", null));
        Vehicle stored = db.vehicleDao().getById(1);
        assertEquals("AA-00-01", stored.getLicensePlate());
        assertEquals(purchased, stored.getPurchasedDate());
        assertNull(stored.getSellingDate());

        // Replace writes every column. The row count stays 1, the plate changes, and the purchase
        // date becomes null because the new object has none.
        db.vehicleDao().insertOrUpdate(vehicle(1, "BB-00-02", null));
        assertEquals(1, db.vehicleDao().getAll().size());
        assertEquals("BB-00-02", db.vehicleDao().getById(1).getLicensePlate());
        assertNull(db.vehicleDao().getById(1).getPurchasedDate());
    }

    @Test
    public void colorsAndModelsAreReplacedAndFoundByTheVehicle() {
        db.colorDao().insertOrUpdate(color(5, "white"));
        // Same id 5 written twice. The second name wins, and the relation later returns one color,
        // not two.
        db.colorDao().insertOrUpdate(color(5, "White"));
        VehicleModel model = new VehicleModel();
        model.setId(9);
        model.setName("Model");
        model.setMakeId(3);
        db.vehicleModelDao().insertOrUpdate(model);
        Vehicle vehicle = vehicle(1, "AA-00-01", null);
        vehicle.setColorId(5);
        vehicle.setModelId(9);
        // The vehicle refers to color 5 and model 9, which the relations query below follows.
        db.vehicleDao().insertOrUpdate(vehicle);

        VehicleWithRelations stored = db.vehicleDao().getByIdWithRelations(1);
        assertEquals(1, stored.getColor().size());
        assertEquals("White", stored.getColor().get(0).getName());
        // The model is reached through model id 9 and carries make id 3.
        assertEquals(3, stored.getModel().get(0).getMakeId());
    }

    @Test
    public void entitiesAreReplacedById() {
        // Entity 2 is replaced by id while entity 3 is not in the second list and is kept.
        // Rewriting a list does not delete rows missing from it.
        db.entityDao().insertOrUpdate(Arrays.asList(entity(2, "Old"), entity(3, "Other")));
        db.entityDao().insertOrUpdate(Arrays.asList(entity(2, "New")));
        assertEquals(2, db.entityDao().getAll().size());
        assertEquals("New", db.entityDao().getAll().stream().filter(e -> e.getId() == 2).findFirst().get().getName());
    }

    /**
     * Builds an unsaved vehicle with just the id, plate and purchase date. A null purchase date
     * leaves that column empty.
     */
    private static Vehicle vehicle(int id, String plate, DateTime purchased) {
        Vehicle vehicle = new Vehicle();
        vehicle.setId(id);
        vehicle.setLicensePlate(plate);
        vehicle.setPurchasedDate(purchased);
        return vehicle;
    }

    private static Color color(int id, String name) {
        Color color = new Color();
        color.setId(id);
        color.setName(name);
        color.setHex("#FFFFFF");
        return color;
    }

    private static Entity entity(int id, String name) {
        Entity entity = new Entity();
        entity.setId(id);
        entity.setName(name);
        return entity;
    }
}
