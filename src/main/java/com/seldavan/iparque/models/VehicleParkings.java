/*
 * Pairs a Vehicle with the list of DriverParkingACO entries that belong to it, built from the
 * SDK's VehicleParkingsACO. fromACO creates the vehicle from its id and plate, then copies the
 * purchase and selling dates, the model and the colour only when the ACO has them, converting
 * model and colour through ACOAdapterFactory. Conversion goes one way only: toACO returns null.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.components.ACOAdapterFactory;
import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.parking.DriverParkingACO;
import com.seldavan.sdk.iparque.models.vehicles.VehicleParkingsACO;

import java.util.ArrayList;
import java.util.List;

public class VehicleParkings implements ACOAdapter<VehicleParkingsACO> {

    private Vehicle mVehicle;
    /**
     * Starts as an empty list, so hasParkings() is false for a new object; setParkings or the
     * three-argument constructor can replace it, even with null, which hasParkings() also treats
     * as having no parkings.
     */
    private List<DriverParkingACO> mParkings = new ArrayList<>();

    public VehicleParkings() {
    }

    public VehicleParkings(int id, String licensePlate) {
        this();
        mVehicle = new Vehicle(id, licensePlate);

    }

    public VehicleParkings(int id, String licensePlate, List<DriverParkingACO> parkings) {
        this(id, licensePlate);
        mParkings = parkings;
    }

    public void setParkings(List<DriverParkingACO> parkings) {
        mParkings = parkings;
    }

    public Vehicle getVehicle() {
        return mVehicle;
    }

    public List<DriverParkingACO> getParkings() {
        return mParkings;
    }

    public boolean hasParkings() {
        return mParkings != null && mParkings.size() > 0;
    }


    @Override
    public String toString() {
        // Relies on mVehicle, which only the id-and-plate constructors set; the no-argument
        // constructor leaves it null.
        return mVehicle.toString();
    }


    @Override
    public VehicleParkings fromACO(VehicleParkingsACO o) {
        // The ACO's parkings list is stored by reference, because the three-argument constructor
        // assigns it directly.
        VehicleParkings vehicleParking = new VehicleParkings(o.getId(), o.getLicensePlate(), o.getParkings());
        if (o.getPurchaseDate() != null) vehicleParking.getVehicle().setPurchasedDate(o.getPurchaseDate());
        if (o.getSellingDate() != null) vehicleParking.getVehicle().setSellingDate(o.getSellingDate());
        if (o.getModel() != null) {
            VehicleModel model = ACOAdapterFactory.newInstance(VehicleModel.class, o.getModel());
            vehicleParking.getVehicle().setModel(model);
        }
        if (o.getColor() != null) {
            Color color = ACOAdapterFactory.newInstance(Color.class, o.getColor());
            vehicleParking.getVehicle().setColor(color);
        }

        return vehicleParking;
    }

    @Override
    public VehicleParkingsACO toACO() {
        return null;
    }
}
