/*
 * Models one parking session: where it is, its fee, vehicle and benefit, its dates, duration and
 * price, and a current state object that is swapped as the session moves through its lifecycle.
 * Every state change goes through setState, which can push the old state onto a stack for
 * previousState and carries the old state's observers over to the new one. Changes to duration,
 * current duration, end date and price are sent to registered listeners, and a price change
 * through setPrice also sets the amount on a wallet transaction that is created on first use. The
 * nested Builder assembles a parking from loaded data, picks the state from the dates, and empties
 * the state stack on build.
 */
package com.seldavan.iparque.models;

import android.location.Location;

import com.seldavan.iparque.exceptions.NoBalanceException;
import com.seldavan.iparque.helpers.CurrencyFormatter;
import com.seldavan.iparque.helpers.DateFormatter;
import com.seldavan.iparque.providers.ParkingZoneTimeProvider;
import com.seldavan.iparque.providers.WalletProvider;
import com.seldavan.sdk.iparque.models.payment.ParkingPaymentTypeACO;
import com.seldavan.sdk.iparque.models.vehicles.VehicleLocationACO;
import com.seldavan.sdk.iparque.responses.benefit.Benefit;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class Parking implements IParking, TransactionPorter {

    private static final String TAG = Parking.class.getSimpleName();

    public static final int CLOSE_TO_END_IN_MINUTES = 5;

    /**
     * Stays 0 until an id is assigned through setId or the Builder.
     */
    private int mId = 0;

    protected IParkingLocation mLocation;
    protected IFee mFee;

    protected WalletProvider mWalletProvider;
    protected PaymentTransaction.PaymentType paymentType = PaymentTransaction.PaymentType.BALANCE;
    protected Benefit mBenefit;
    protected ParkingVehicle mVehicle;
    protected ParkingState mState;
    private ParkingType mType;
    private IPendingTransaction mTransaction;

    protected DateTime mStartingDate;
    protected DateTime mEndingDate;
    protected DateTime mPurchaseDate;
    protected ParkingDateCalculator mDateCalculator;
    protected ParkingZoneTimeProvider mParkingZoneTimeProvider;

    /**
     * Base duration in milliseconds (toString passes it to Time.fromMilliseconds); getDuration
     * returns mDurationPlusPostParking instead when a type 2 benefit applies.
     */
    protected long mDuration;
    protected long mDurationPlusPostParking;

    /**
     * Held in cents: getPriceInCents casts it directly and getPriceFormatted divides by 100.
     */
    private long mPrice = 0;
    protected long mCurrentDuration = 0;
    protected String transactionToken = null;
    protected int externalPaymentId = 0;

    /**
     * Earlier states in the order they were left; the last element is the one previousState
     * restores.
     */
    private List<ParkingState> mStateStack = new ArrayList<>();


    private List<OnDurationChangeListener> mDurationListeners = new ArrayList<>();
    private List<OnPriceChangeListener> mPriceListeners = new ArrayList<>();

    /**
     * Hold only the most recent increment, not a running total, so getPreviousDuration and
     * getPreviousPrice step back exactly one increase.
     */
    private long mIncreasedDuration = 0;
    private long mIncreasedPrice = 0;

    protected boolean mClientParking;


    protected Location mVehicleLocation;


    /**
     * Protected, so callers outside the package or subclasses go through the Builder; the new
     * parking starts with an empty location, a type from ParkingTypeFactory and the
     * ChoosingMapLocation state, and because mState is still null here the true flag pushes
     * nothing onto the stack.
     */
    protected Parking() {
        setLocation(new ParkingLocation());
        setType(ParkingTypeFactory.newInstance(4, this));
        setState(new ChoosingMapLocation(this), true);
    }

    @Override
    public int getId() {
        return this.mId;
    }

    @Override
    public void setId(int id) {
        this.mId = id;
    }

    public void setLocation(IParkingLocation location) {
        this.mLocation = location;
    }

    public void setLocation(Street street) {
        this.mLocation = new ParkingLocation(street);
    }

    @Override
    public IParkingLocation getLocation() {
        return this.mLocation;
    }

    @Override
    public void setFee(Fee fee) {
        this.mFee = fee;
    }

    @Override
    public void setPaymentType(PaymentTransaction.PaymentType type) {
        this.paymentType = type;
    }

    @Override
    public PaymentTransaction.PaymentType getPaymentType() {
        return paymentType;
    }

    @Override
    public void setVehicle(ParkingVehicle vehicle) {
        this.mVehicle = vehicle;
    }

    @Override
    public void setBenefit(Benefit benefit) {
        this.mBenefit = benefit;
    }

    @Override
    public Benefit getBenefit() {
        return mBenefit;
    }

    @Override
    public ParkingVehicle getVehicle() {
        return this.mVehicle;
    }

    @Override
    public IFee getFee() {
        return this.mFee;
    }

    @Override
    public List<ParkingState> getStateStack() {
        return this.mStateStack;
    }

    protected void clearStateStack() {
        mStateStack.clear();
    }

    @Override
    public void setStateStack(List<ParkingState> stateStack) {
        this.mStateStack = stateStack;
    }

    @Override
    public ParkingState getState() {
        return this.mState;
    }

    @Override
    public void setType(ParkingType type) {
        this.mType = type;
    }

    @Override
    public ParkingType getType() {
        return this.mType;
    }

    @Override
    public IPendingTransaction getTransaction() {
        // Created on first call, so a wallet provider and a location with a non-null street must
        // be set by then; later calls reuse the same transaction until setTransaction replaces it.
        if(mTransaction == null) {
            mTransaction = mWalletProvider.getWallet().createPendingTransaction("Park on street " + getLocation().getStreet().toString());
        }

        return mTransaction;
    }

    @Override
    public void setTransaction(IPendingTransaction transaction) {
        this.mTransaction = transaction;
    }

    @Override
    public boolean is(Class<? extends ParkingType> type) {
        // Compares exact classes, so a subclass of the given type does not match.
        return this.mType.getClass().equals(type);
    }

    @Override
    public void setDuration(long duration) {
        // Listeners fire only on a real change; setting the same duration again is silent.
        if(mDuration != duration) {
            mDuration = duration;
            notifyDurationChangeListeners(mDuration);
        }

    }

    @Override
    public long getDurationPlusPostParking() {
        return mDurationPlusPostParking;
    }

    @Override
    public void setDurationPlusPostParking(long durationPostParking) {
        this.mDurationPlusPostParking = durationPostParking;
    }

    @Override
    public void increaseDuration(long increasedDuration) {
        // Example: with 60 minutes booked, increaseDuration(30 minutes) gives 90 and
        // getPreviousDuration 60; a second increase of 15 gives 105 and a previous duration of 90,
        // not 60.
        mIncreasedDuration = increasedDuration;
        setDuration(mDuration + increasedDuration);
    }

    @Override
    public long getPreviousDuration() {
        return mDuration - mIncreasedDuration;
    }

    @Override
    public long getIncreasedDuration() {
        return mIncreasedDuration;
    }

    @Override
    public long getOriginalDuration() {
        // Always the stored base duration, without the post-parking total that getDuration may
        // return.
        return mDuration;
    }

    @Override
    public long getDuration() {
        // benefit type 2 adds post-parking time to the duration
        if(mBenefit != null && mBenefit.isType(2) && mDurationPlusPostParking > 0) {
            return mDurationPlusPostParking;
        }
        // Reached when there is no benefit, the benefit is not type 2, or no positive post-parking
        // total has been set.
        return mDuration;
    }

    @Override
    public boolean hasPostParkingBenefit() {
        return (mBenefit != null && mBenefit.isType(2));
    }


    @Override
    public void setCurrentDuration(long currentDuration) {
        // Unlike setDuration, this notifies listeners even when the value has not changed.
        mCurrentDuration = currentDuration;
        notifyCurrentDurationChangeListeners(currentDuration);
    }

    @Override
    public long getCurrentDuration() {
        return mCurrentDuration;
    }

    /**
     * Copies the outgoing state's observers so subscribers keep getting updates across
     * transitions, binds the new state to this parking before notifying, so observers see a state
     * already linked to its parking.
     */
    protected void setState(ParkingState newState) {

        if(mState != null && mState.hasObservers()) {
            newState.setObservers(mState.getObservers());
        }

        mState = newState;
        mState.setParking(this);

        mState.notifyObservers();
    }

    @Override
    public void setVehicleLocation(double lat, double lng) {
        // Replaces any earlier Location object on each call; only latitude and longitude are
        // filled in.
        mVehicleLocation = new Location("");
        mVehicleLocation.setLatitude(lat);
        mVehicleLocation.setLongitude(lng);
    }

    public boolean hasVehicleLocation() {
        return mVehicleLocation != null;
    }

    @Override
    public void setState(ParkingState state, boolean addToStateStack) {
        // Pushes the outgoing state only when one exists and the caller asks for it; every Builder
        // transition passes false.
        if (mState != null && addToStateStack) {
            mStateStack.add(mState);
        }
        setState(state);
    }

    public void setDateCalculator(ParkingDateCalculator dateCalculator) {
        this.mDateCalculator = dateCalculator;
    }

    public void setParkingZoneTimeProvider(ParkingZoneTimeProvider parkingZoneTimeProvider) {
        this.mParkingZoneTimeProvider = parkingZoneTimeProvider;
    }

    public void setWalletProvider(WalletProvider walletProvider) {
        this.mWalletProvider = walletProvider;
    }

    @Override
    public ParkingDateCalculator getDateCalculator() {
        return mDateCalculator;
    }

    @Override
    public ParkingZoneTimeProvider getParkingZoneTimeProvider() {
        return mParkingZoneTimeProvider;
    }

    public WalletProvider getWalletProvider() {
        return mWalletProvider;
    }

    @Override
    public void previousState() {
        // Restores the top of the stack with addToStateStack false, so the state being left is
        // dropped, not pushed, and then removes that top entry; does nothing when the stack is
        // empty.
        if (!mStateStack.isEmpty()) {
            setState(mStateStack.get(mStateStack.size() - 1), false);
            mStateStack.remove(mStateStack.size() - 1);
        }
    }

    @Override
    public boolean isActive() {
        // Counts active, close-to-end and scheduled states, and through isScheduled also paused
        // ones, so a paused parking reports active.
        return mState.getClass().equals(ActiveParkingState.class) || isScheduled() || isCloseToEnd();
    }

    @Override
    public boolean isPaused() {
        return mState.getClass().equals(PausedParkingState.class);
    }

    @Override
    public boolean isScheduled() {
        return mState.getClass().equals(ScheduledParkingState.class) || isPaused();
    }

    @Override
    public boolean isEnded() {
        // A canceled parking also counts as ended.
        return mState.getClass().equals(EndedParkingState.class) || isCanceled();
    }

    @Override
    public boolean isCanceled() {
        return mState.getClass().equals(CanceledParkingState.class);
    }

    @Override
    public boolean isWaitingForStart() {
        return mState.getClass().equals(WaitingForStartParkingState.class);
    }

    @Override
    public boolean isChoosing() {
        // True for every state that is neither active nor ended, for example ChoosingMapLocation
        // or WaitingForStartParkingState.
        return !isActive() && !isEnded() ? true : false;
    }

    @Override
    public boolean isCloseToEnd() {
        return mState.getClass().equals(CloseToEndParkingState.class);
    }

    @Override
    public void setPurchaseDate(DateTime purchaseDate) {
        mPurchaseDate = purchaseDate;
    }

    @Override
    public DateTime getPurchaseDate() {
        return mPurchaseDate;
    }

    @Override
    public String getPurchaseDateFormatted() {
        DateTime purchaseDate = getPurchaseDate();

        // With a starting date, the purchase date is formatted relative to it through the
        // two-argument DateFormatter call.
        if (getStartingDate() != null) {
            return DateFormatter.printDateTime(getStartingDate(), purchaseDate);
        } else {
            return DateFormatter.printDateTime(purchaseDate);
        }
    }

    @Override
    public String getPurchaseDateFormatted(DateTime dateToFormat) {
        if (dateToFormat == null) {
            return getPurchaseDateFormatted();
        }

        return DateFormatter.printDateTime(dateToFormat, getPurchaseDate());
    }

    @Override
    public void setStartingDate(DateTime startingDate) {
        mStartingDate = startingDate;
    }

    @Override
    public void setEndingDate(DateTime endingDate) {
        // If no end date is stored yet, any value, even null, is stored and broadcast; after that,
        // only a different value triggers listeners.
        if(mEndingDate == null || !mEndingDate.equals(endingDate)) {
            mEndingDate = endingDate;
            notifyEndDateChangeListeners(mEndingDate);
        }
    }

    @Override
    public DateTime getStartingDate() {
        // Falls back to the parking zone's current time when no starting date is stored, so a time
        // provider must be set first in that case.
        return mStartingDate == null ? getParkingZoneTimeProvider().now() : mStartingDate;
    }

    @Override
    public String getStartingDateFormatted() {
        return DateFormatter.printDateTime(getStartingDate());
    }

    @Override
    public String getStartingDateFormatted(DateTime dateToFormat) {
        if (dateToFormat == null) {
            return getStartingDateFormatted();
        }

        return DateFormatter.printDateTime(dateToFormat, getStartingDate());
    }

    @Override
    public DateTime getEndingDate() {
        return mEndingDate;
    }

    @Override
    public String getEndingDateFormatted() {
        DateTime endingDate = getEndingDate();

        if (getStartingDate() != null) {
            return DateFormatter.printDateTime(getStartingDate(), endingDate);
        } else {
            return DateFormatter.printDateTime(endingDate);
        }
    }

    @Override
    public String getEndingDateFormatted(DateTime dateToFormat) {
        if (dateToFormat == null) {
            return getEndingDateFormatted();
        }

        return DateFormatter.printDateTime(dateToFormat, getEndingDate());
    }

    @Override
    public String getParkingIntervalFormatted() {

        // Three outcomes: a lone dash when either date is missing, just the start followed by a
        // dash for an active start-stop parking, otherwise a formatted interval from start to end.
        if(getStartingDate() == null  || getEndingDate() == null) {
            return " - ";
        }
        else if(getStartingDate() != null && isActive() && is(StartStopParking.class)) {
            return DateFormatter.printDateTime(getStartingDate()) + " - ";
        }
        else {
            return DateFormatter.printDateInterval(getStartingDate(), getEndingDate());
        }
    }


    @Override
    public long getPrice() {
        return mPrice;
    }

    @Override
    public int getPriceInCents() {
        // A narrowing cast; a price beyond the int range would be cut off.
        return (int)getPrice();
    }

    @Override
    public void setCurrentPrice(long price) {
        // Sets the price without touching the transaction or listeners; the Builder uses it for
        // prices that are loaded.
        mPrice = price;
    }

    @Override
    public void setPrice(long price) throws NoBalanceException {
        // Stores the value before setAmount, so if setAmount throws NoBalanceException the new
        // price is kept, but listeners are not told.
        if(mPrice != price) {
            mPrice = price;
            getTransaction().setAmount(mPrice);
            notifyPriceChangeListeners(mPrice);
        }
    }

    @Override
    public void increasePrice(long increasedPrice) throws NoBalanceException {
        // Example: at 200 cents, increasePrice(100) sets 300 and getPreviousPrice returns 200.
        mIncreasedPrice = increasedPrice;
        setPrice(mPrice + increasedPrice);
    }

    @Override
    public long getPreviousPrice() {

        // Returns 0, not the current price, when no increase has been recorded.
        if(mIncreasedPrice == 0) {
            return 0;
        }

        return mPrice - mIncreasedPrice;
    }

    @Override
    public long getIncreasedPrice() {
        return mIncreasedPrice;
    }

    @Override
    public boolean hasConstantFee() {
        // Constant means a fee exists and reports that it does not need a duration.
        return getFee() != null && !getFee().needsDuration();
    }

    @Override
    public String toString() {
        String description = "ParkingId: "+mId+" | Duration: "+ Time.fromMilliseconds(mDuration).prettyTime()+" | Current: "+ Time.fromMilliseconds(mCurrentDuration).prettyTime();
        return description;
    }

    @Override
    public void attachPriceChangeListener(OnPriceChangeListener listener) {
        mPriceListeners.add(listener);
    }

    @Override
    public void detachPriceChangeListener(OnPriceChangeListener listener) {
        mPriceListeners.remove(listener);
    }

    public void notifyPriceChangeListeners(long price) {

        if(mPriceListeners.isEmpty()) return;

        for(OnPriceChangeListener listener : mPriceListeners) {
            listener.onParkingPriceChange(price);
        }

    }

    @Override
    public String getPriceFormatted() {
        DecimalFormat currencyFormatter = CurrencyFormatter.getInstance().getFormatter();
        // Example: 250 cents becomes 2.5 before the shared formatter applies its pattern.
        return currencyFormatter.format(mPrice/100.0);
    }


    @Override
    public void attachDurationChangeListener(OnDurationChangeListener listener) {
        mDurationListeners.add(listener);
    }

    @Override
    public void detachDurationChangeListener(OnDurationChangeListener listener) {
        mDurationListeners.remove(listener);
    }

    public void notifyCurrentDurationChangeListeners(long currentDuration) {
        if(mDurationListeners.isEmpty()) return;

        for(OnDurationChangeListener listener : mDurationListeners) {
            listener.onParkingCurrentDurationChange(currentDuration);
        }
    }

    public void notifyDurationChangeListeners(long duration) {

        if(mDurationListeners.isEmpty()) return;

        for(OnDurationChangeListener listener : mDurationListeners) {
            listener.onParkingDurationChange(duration);
        }
    }

    /**
     * End-date changes go to the duration listeners, since OnDurationChangeListener has a callback
     * for them.
     */
    public void notifyEndDateChangeListeners(DateTime endDate) {

        if(mDurationListeners.isEmpty()) return;

        for(OnDurationChangeListener listener : mDurationListeners) {
            listener.onParkingEndDateChange(endDate);
        }

    }

    public boolean isClientParking() {
        return mClientParking;
    }

    public void setClientParking(boolean clientParking) {
        mClientParking = clientParking;
    }

    @Override
    public Location getVehicleLocation() {
        return this.mVehicleLocation;
    }

    @Override
    public void setTransactionToken(String token) {
        this.transactionToken = token;
    }

    @Override
    public String getTransactionToken() {
        return this.transactionToken;
    }

    @Override
    public void setExternalPaymentId(int id) {
        this.externalPaymentId = id;
    }

    @Override
    public int getExternalPaymentId() {
        return this.externalPaymentId;
    }

    /**
     * Implemented by anything that reacts to time changes; each callback matches one of the notify
     * methods above.
     */
    public interface OnDurationChangeListener {
        public void onParkingCurrentDurationChange(long currentDuration);
        public void onParkingDurationChange(long duration);
        public void onParkingEndDateChange(DateTime endDate);
    }

    public interface OnPriceChangeListener {
        public void onParkingPriceChange(long price);
    }

    /**
     * Wraps one Parking; each setter forwards to it and returns the builder. Order matters: a
     * city, zone, street or location must set the time provider before setEndingDate,
     * setStartingDate must come before setEndingDate for the state choice, and the type must be
     * set before setSchedule.
     */
    public static class Builder {

        private Parking mParking;


        public Builder(WalletProvider walletProvider) {
            mParking = new Parking();
            mParking.setWalletProvider(walletProvider);
        }

        public Builder setId(int id) {
            mParking.setId(id);
            return this;
        }

        public Builder setType(ParkingType type) {
            mParking.setType(type);
            return this;
        }

        public Builder setStartingDate(DateTime startingDate) {
            mParking.setStartingDate(startingDate);
            // Moves to waiting-for-start; a later setEndingDate replaces this state.
            mParking.setState(new WaitingForStartParkingState(mParking), false);
            return this;
        }

        public Builder setEndingDate(DateTime endingDate) {

            mParking.setEndingDate(endingDate);

            // Needs a time provider already set through setCity, setZone, setStreet or
            // setLocation.
            DateTime now = mParking.getParkingZoneTimeProvider().now();
            DateTime startingDate = mParking.mStartingDate == null ? now : mParking.mStartingDate;

            // Example with now at 11:00: start 10:00 and end 12:00 gives Active; start 13:00 and
            // end 14:00 gives Scheduled; an end at or before 11:00, or null, gives Ended. A
            // missing start counts as now.
            if(startingDate != null && startingDate.compareTo(now) <= 0 && endingDate != null && endingDate.compareTo(now) > 0) {
                mParking.setState(new ActiveParkingState(mParking), false);
            }
            else if(endingDate != null && endingDate.compareTo(now) > 0) {
                mParking.setState(new ScheduledParkingState(mParking), false);
            }
            else {
                mParking.setState(new EndedParkingState(mParking), false);
            }

            return this;
        }

        public Builder setPurchaseDate(DateTime purchaseDate) {
            mParking.setPurchaseDate(purchaseDate);
            return this;
        }

        public Builder setFee(Fee fee) {
            mParking.setFee(fee);
            return this;
        }

        public Builder setCity(City city) {

            // The city becomes both the time provider and the parking zone.
            mParking.setParkingZoneTimeProvider(city);

            if(mParking.getLocation() == null) {
                mParking.setLocation(new ParkingLocation());
            }

            mParking.getLocation().setParkingZone(city);
            mParking.getLocation().setCity(city);
            return this;
        }

        public Builder setZone(Zone zone) {

            mParking.setParkingZoneTimeProvider(zone);

            if(mParking.getLocation() == null) {
                mParking.setLocation(new ParkingLocation());
            }

            mParking.getLocation().setParkingZone(zone);
            mParking.getLocation().setZone(zone);

            // Copies the zone's city only when there is one, otherwise keeping any city set
            // earlier.
            if(zone.getCity() != null) {
                mParking.getLocation().setCity(zone.getCity());
            }

            return this;
        }

        public Builder setStreet(Street street) {

            // A null street leaves the builder and the parking unchanged.
            if(street == null) {
                return this;
            }

            mParking.setParkingZoneTimeProvider(street);

            // Replaces the whole location, so a zone or city set earlier is dropped unless the
            // street supplies one below.
            mParking.setLocation(street);

            mParking.getLocation().setParkingZone(street);

            mParking.getLocation().setStreet(street);
            if(street.getZone() != null) {
                mParking.getLocation().setZone(street.getZone());
                if (street.getZone().getCity() != null) {
                    mParking.getLocation().setCity(street.getZone().getCity());
                }
            }

            return this;
        }

        public Builder setLocation(IParkingLocation location) {
            mParking.setLocation(location);
            // Uses the location's street as time provider, so location must be non-null.
            mParking.setParkingZoneTimeProvider(location.getStreet());
            return this;
        }


        public Builder setSchedule(Schedule schedule) {
            // The same schedule serves as the type's schedule and as the date calculator.
            mParking.getType().setSchedule(schedule);
            mParking.setDateCalculator(schedule);
            return this;
        }

        public Builder setDuration(long duration) {
            mParking.setDuration(duration);
            return this;
        }

        public Builder setCurrentDuration(long currentDuration) {
            mParking.setCurrentDuration(currentDuration);
            return this;
        }

        public Builder setPrice(long price) {
            // Goes through setCurrentPrice, so building creates no wallet transaction and notifies
            // no listeners.
            mParking.setCurrentPrice(price);
            return this;
        }

        public Builder setVehicle(ParkingVehicle vehicle) {
            mParking.setVehicle(vehicle);
            return this;
        }

        public Builder setBenefit(Benefit benefit) {
            mParking.setBenefit(benefit);
            return this;
        }

        public Builder setVehicleLocation(VehicleLocationACO vehicleLocationACO) {
            if(vehicleLocationACO != null) {
                mParking.setVehicleLocation(vehicleLocationACO.getLatitude(), vehicleLocationACO.getLongitude());
            }
            return this;
        }

        public Builder setPaymentType(ParkingPaymentTypeACO parkingPaymentTypeACO) {

            if(parkingPaymentTypeACO != null) {
                PaymentTransaction.PaymentType paymentType = PaymentTransaction.PaymentType.valueOfId(parkingPaymentTypeACO.getId());
                // An unknown id gives null here, so the default BALANCE payment type stays.
                if(paymentType != null) {
                    mParking.setPaymentType(paymentType);
                }
            }
            return this;
        }


        /**
         * Does not return the builder, so it cannot be chained; call it before build.
         */
        public void canceled() {
            mParking.setState(new CanceledParkingState(mParking), false);
        }

        public Parking build() {
            // Empties the stack so previousState on the built parking has nothing to return to.
            mParking.clearStateStack();
            return mParking;
        }

    }

}
