/*
 * Mutable parking record used as both IACO and MachineACO. It holds the ticket, client, plate,
 * start and end dates, period, amount, a tolerance window, zone, street, several type ids, a uuid
 * and optional benefit data. Most setters return void; only setTicketNumber returns this, so a
 * chain can only begin with that call. Getter and field names do not always match, so pair each
 * accessor with the field it touches.
 */
package com.seldavan.sdk.iparque.models.parking;

import com.seldavan.sdk.iparque.models.IACO;
import com.seldavan.sdk.iparque.models.MachineACO;

import java.util.Date;

public class ParkingACO implements IACO, MachineACO
{
    private String ticketNumber;
    /**
     * id has no setter and keeps 0 unless it is assigned by means outside these methods.
     */
    private int id;
    private int idClient;
    /**
     * Starts as an empty string, so getLicencePlate returns non-null until setLicencePlate is
     * passed null.
     */
    private String licencePlate = "";
    private Date beginDate;
    private Date endDate;
    private int period = 0;
    private int amount = 0;
    private Date beginToleranceDate;
    private Date endToleranceDate;
    private int zoneId;
    private int streetId;
    private int parkingTypeId;
    private String uuid;
    private Date date;
    private int parkingMethodId;
    private Date registrationDate;
    private int feeTypeId;
    private int ticketTypeId;
    private int paymentTypeId;
    /**
     * benefitId and benefitDuration are boxed, so null means no benefit. Assigning either getter's
     * result to an int unboxes it and throws NullPointerException when the value is null.
     */
    private Integer benefitId;
    private Integer benefitDuration;

    public String getTicketNumber() {
        return ticketNumber;
    }

    /**
     * Returns this so one more call can follow, e.g. setTicketNumber(t).setIdClient(c); every
     * other setter returns void and ends the chain.
     */
    public ParkingACO setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
        return this;
    }

    public int getId() {
        return id;
    }

    public int getIdClient() {
        return idClient;
    }

    public void setIdClient(int idClient) {
        this.idClient = idClient;
    }

    public String getLicencePlate() {
        return licencePlate;
    }

    public void setLicencePlate(String licencePlate) {
        this.licencePlate = licencePlate;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * Reads streetId, the value stored by setStreetId; there is no getStreetId.
     */
    public int getIdStree() {
        return streetId;
    }

    public void setStreetId(int streetId) {
        this.streetId = streetId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Reads beginToleranceDate. Together with setBeginDateTolerance and the end pair below, these
     * are the only accessors for the two tolerance fields.
     */
    public Date getBeginDateTolerance() {
        return beginToleranceDate;
    }

    public void setBeginDateTolerance(Date begin) {
        this.beginToleranceDate = begin;
    }

    public Date getEndDateTolerance() {
        return endToleranceDate;
    }

    public void setEndDateTolerance(Date end) {
        this.endToleranceDate = end;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public int getParkingTypeId() {
        return parkingTypeId;
    }

    /**
     * Implements a method declared in IACO or MachineACO; returns null until setUuid is called.
     */
    @Override
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setParkingTypeId(int parkingTypeId) {
        this.parkingTypeId = parkingTypeId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getParkingMethodId() {
        return parkingMethodId;
    }

    public void setParkingMethodId(int parkingMethodId) {
        this.parkingMethodId = parkingMethodId;
    }

    public Date getRegistrationDate()
    {
        return registrationDate;
    }

    public void setRegistrationDate(Date registrationDate)
    {
        this.registrationDate = registrationDate;
    }

    public int getFeeTypeId() {
        return feeTypeId;
    }

    public void setFeeTypeId(int feeTypeId) {
        this.feeTypeId = feeTypeId;
    }

    /**
     * Reads ticketTypeId despite the shorter accessor name; setTicketType writes the same field.
     */
    public int getTicketType() {
        return ticketTypeId;
    }

    public void setTicketType(int ticketTypeId) {
        this.ticketTypeId = ticketTypeId;
    }

    public int getPaymentTypeId() {
        return this.paymentTypeId;
    }

    public void setPaymentTypeId(int paymentTypeId) {
        this.paymentTypeId = paymentTypeId;
    }


    public Integer getBenefitId() {
        return this.benefitId;
    }

    public void setBenefitId(Integer benefitId) {
        this.benefitId = benefitId;
    }

    public void setBenefitDuration(Integer benefitDuration) {
        this.benefitDuration = benefitDuration;
    }

    public Integer getBenefitDuration() {
        return this.benefitDuration;
    }
}
