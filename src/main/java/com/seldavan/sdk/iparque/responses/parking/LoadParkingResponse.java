/*
 * Describes one loaded parking: its ids, plate, amount and duration; its start, end and tolerance
 * dates; and the street, type, method, payment type, fee type, state, vehicle location and
 * benefits. Only the benefits list has a setter, and the other fields are read through getters.
 */
package com.seldavan.sdk.iparque.responses.parking;

import com.seldavan.sdk.iparque.models.location.ZoneStreetACO;
import com.seldavan.sdk.iparque.models.parking.FeeTypeACO;
import com.seldavan.sdk.iparque.models.parking.ParkingMethodACO;
import com.seldavan.sdk.iparque.models.parking.ParkingStateACO;
import com.seldavan.sdk.iparque.models.parking.ParkingTypeACO;
import com.seldavan.sdk.iparque.models.payment.ParkingPaymentTypeACO;
import com.seldavan.sdk.iparque.models.vehicles.VehicleLocationACO;
import com.seldavan.sdk.iparque.responses.benefit.Benefit;

import java.util.Date;
import java.util.List;

public class LoadParkingResponse {

    private int id;

    private int clientId;

    private String licensePlate;

    private double amount;

    private int duration;

    private Date startingDate;

    private Date endingDate;

    /**
     * These tolerance dates are separate fields from startingDate and endingDate, and nothing here
     * relates or checks the two ranges.
     */
    private Date beginToleranceDate;

    private Date endToleranceDate;

    /**
     * One more date besides the start, end and tolerance dates; the class does not derive it from
     * them.
     */
    private Date date;

    /**
     * Read through isMerchantParking.
     */
    private boolean merchantParking;

    private ZoneStreetACO street;

    private ParkingTypeACO parkingType;

    private ParkingMethodACO parkingMethod;

    private ParkingPaymentTypeACO parkingPaymentType;

    /**
     * This int is a separate field from the parkingPaymentType object, and nothing here keeps the
     * two in step.
     */
    private int parkingPaymentTypeId;

    private FeeTypeACO feeType;

    private ParkingStateACO state;

    private VehicleLocationACO vehicleLocation;

    /**
     * Null until it is set or filled. Each Benefit entry can be tested with isType against the
     * Benefit type constants.
     */
    private List<Benefit> benefits;

    public int getClientId() {
        return clientId;
    }

    public int getDuration() {
        return duration;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public double getAmount() {
        return amount;
    }

    public Date getStartingDate() {
        return startingDate;
    }

    public Date getEndingDate() {
        return endingDate;
    }

    public Date getBeginToleranceDate() {
        return beginToleranceDate;
    }

    public Date getEndToleranceDate() {
        return endToleranceDate;
    }

    public Date getDate() {
        return date;
    }

    public ZoneStreetACO getStreet() {
        return street;
    }

    public ParkingTypeACO getParkingType() {
        return parkingType;
    }

    public ParkingMethodACO getParkingMethod() {
        return parkingMethod;
    }

    public FeeTypeACO getFeeType() {
        return feeType;
    }

    public ParkingStateACO getState() {
        return state;
    }

    public VehicleLocationACO getVehicleLocation() {
        return vehicleLocation;
    }

    public int getId() {
        return id;
    }

    public boolean isMerchantParking() {
        return merchantParking;
    }

    public ParkingPaymentTypeACO getParkingPaymentType() {
        return parkingPaymentType;
    }

    public List<Benefit> getBenefits() {
        return benefits;
    }

    /**
     * Stores the list reference as given, with no copy and no null check.
     */
    public void setBenefits(List<Benefit> benefits) {
        this.benefits = benefits;
    }
}
