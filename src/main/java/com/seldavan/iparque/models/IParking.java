/*
 * Contract for one parking session: id, fee, location, vehicle, dates, durations, prices, type,
 * benefit, payment data, and a current state kept beside a list of states. Durations and prices
 * each come in original, previous, increased and current forms, under the duration and price
 * adaptation banners. Listeners for price and duration changes can be attached and detached. The
 * is… queries report the session's state, and paired formatters render its dates and price as
 * strings.
 */
package com.seldavan.iparque.models;

import android.location.Location;

import com.seldavan.iparque.exceptions.NoBalanceException;
import com.seldavan.iparque.providers.ParkingZoneTimeProvider;
import com.seldavan.sdk.iparque.responses.benefit.Benefit;

import java.util.List;

import org.joda.time.DateTime;

public interface IParking {

    int getId();

    void setId(int id);

    IFee getFee();

    /**
     * getFee returns the IFee contract while setFee takes the concrete Fee.
     */
    void setFee(Fee fee);

    /**
     * Takes a flag named stack alongside the state; getStateStack and setStateStack read and
     * replace the list of states kept beside the current one.
     */
    void setState(ParkingState state, boolean stack);

    ParkingState getState();

    List<ParkingState> getStateStack();

    void setStateStack(List<ParkingState> stateStack);

    /**
     * Takes raw coordinates, while getVehicleLocation hands back an android.location.Location.
     */
    void setVehicleLocation(double latitude, double longitude);

    Location getVehicleLocation();

    IParkingLocation getLocation();

    DateTime getStartingDate();

    void setStartingDate(DateTime datetime);

    DateTime getEndingDate();

    void setEndingDate(DateTime datetime);

    DateTime getPurchaseDate();

    void setPurchaseDate(DateTime datetime);

    long getOriginalDuration();

    long getPreviousDuration();

    long getDuration();

    void setDuration(long duration);

    /**
     * =================================================================
     * Duration adaptation
     * ===============================================================*/

    ParkingDateCalculator getDateCalculator();

    void increaseDuration(long duration);

    long getIncreasedDuration();

    long getCurrentDuration();

    void setCurrentDuration(long duration);

    long getDurationPlusPostParking();

    void setDurationPlusPostParking(long duration);

    boolean hasPostParkingBenefit();

    boolean hasConstantFee();

    /**
     * =================================================================
     * Price adaptation
     * ===============================================================*/

    void setCurrentPrice(long price);

    /**
     * Unlike setCurrentPrice, this setter and increasePrice declare NoBalanceException, so callers
     * must handle a refused price.
     */
    void setPrice(long price) throws NoBalanceException;

    /**
     * Returns an int, while getPrice and the other price getters return long.
     */
    int getPriceInCents();

    long getPrice();

    long getPreviousPrice();

    long getIncreasedPrice();

    void increasePrice(long amount) throws NoBalanceException;

    /**
     * =================================================================
     * Parking Type
     * ===============================================================*/

    ParkingType getType();

    void setType(ParkingType type);

    /**
     * Checks the parking type by class, accepting any ParkingType subclass.
     */
    boolean is(Class<? extends ParkingType> clss);

    PaymentTransaction.PaymentType getPaymentType();

    void setPaymentType(PaymentTransaction.PaymentType paymentType);

    Benefit getBenefit();

    void setBenefit(Benefit benefit);

    void setVehicle(ParkingVehicle vehicle);

    ParkingVehicle getVehicle();

    /**
     * =================================================================
     * Purchase Listeners
     * ===============================================================*/

    void attachPriceChangeListener(Parking.OnPriceChangeListener listener);

    void detachPriceChangeListener(Parking.OnPriceChangeListener listener);

    void attachDurationChangeListener(Parking.OnDurationChangeListener listener);

    void detachDurationChangeListener(Parking.OnDurationChangeListener listener);

    boolean isWaitingForStart();

    boolean isScheduled();

    boolean isActive();

    boolean isEnded();

    boolean isCloseToEnd();

    boolean isChoosing();

    boolean isPaused();

    boolean isCanceled();

    ParkingZoneTimeProvider getParkingZoneTimeProvider();

    /**
     * Each date formatter has a no-argument form and a form that formats a given DateTime.
     */
    String getStartingDateFormatted();

    String getStartingDateFormatted(DateTime date);

    String getEndingDateFormatted();

    String getEndingDateFormatted(DateTime date);

    String getPurchaseDateFormatted();

    String getPurchaseDateFormatted(DateTime date);

    String getParkingIntervalFormatted();

    String getPriceFormatted();

    int getExternalPaymentId();

    void setExternalPaymentId(int paymentId);

    void setTransactionToken(String token);

    String getTransactionToken();

    void previousState();

}
