/*
 * Runs the screen for the driver's current parking. In onCreate it takes that parking from the
 * driver and binds it to the swipe toggle, the timer text, the amount view and a hidden duration
 * picker, and while resumed it follows the parking's duration, price and state listeners.
 * Starting, stopping, renewing and pricing go through reactive calls on the parking type or
 * ParkingDataSource, and their answers reach inner observer classes that update the model, the
 * layout, analytics and end-of-parking notifications. Price answers are kept in
 * calculatedPriceCache, so a duration that was already priced is replayed without a request. When
 * a method other than balance can pay, the host takes the payment through PaymentListener and
 * reports back through the three public onRequest… methods. Button and amount changes mostly go
 * through setLayoutState, which ignores repeats and may chain into a follow-up state.
 */
package com.seldavan.iparque.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.seldavan.iparque.BaseActivity;
import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.ParkingActivity;
import com.seldavan.iparque.R;
import com.seldavan.iparque.components.BaseAlarmManager;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.components.EntityConfigManager;
import com.seldavan.iparque.components.PatternBackground;
import com.seldavan.iparque.components.SwipeToggleButton.ISwipeToggleProgressButton;
import com.seldavan.iparque.components.SwipeToggleButton.SwipeToggleButton;
import com.seldavan.iparque.components.SwipeToggleVehicleCircleView;
import com.seldavan.iparque.components.TimerView;
import com.seldavan.iparque.datasources.ParkingDataSource;
import com.seldavan.iparque.dialogs.AlertDialogFactory;
import com.seldavan.iparque.dialogs.BaseAlertDialog;
import com.seldavan.iparque.exceptions.CannotConvertNullParkingTypeException;
import com.seldavan.iparque.exceptions.CannotRenewAnUndefinedParkingException;
import com.seldavan.iparque.exceptions.CannotRenewStartStopParkingException;
import com.seldavan.iparque.exceptions.NoBalanceException;
import com.seldavan.iparque.exceptions.NoParkingDurationLimitException;
import com.seldavan.iparque.exceptions.NoParkingZoneScheduleException;
import com.seldavan.iparque.exceptions.NotificationServiceNotAvailable;
import com.seldavan.iparque.exceptions.NumberMaxOfHolidaysReachedException;
import com.seldavan.iparque.helpers.DateFormatter;
import com.seldavan.iparque.models.CurrencyAmount;
import com.seldavan.iparque.models.Driver;
import com.seldavan.iparque.models.IIntervalFee;
import com.seldavan.iparque.models.IParking;
import com.seldavan.iparque.models.Parking;
import com.seldavan.iparque.models.ParkingNotificationScheduler;
import com.seldavan.iparque.models.ParkingState;
import com.seldavan.iparque.models.ParkingTypeFactory;
import com.seldavan.iparque.models.PaymentMethod;
import com.seldavan.iparque.models.PaymentTransaction;
import com.seldavan.iparque.models.PeriodParking;
import com.seldavan.iparque.models.StartStopParking;
import com.seldavan.iparque.models.Time;
import com.seldavan.iparque.services.firebase.AnalyticsEvents;
import com.seldavan.iparque.views.ParkingAmountView;
import com.seldavan.sdk.iparque.exceptions.ApiException;
import com.seldavan.sdk.iparque.exceptions.DriverNoBalanceException;
import com.seldavan.sdk.iparque.exceptions.DriverNoEnoughBalanceException;
import com.seldavan.sdk.iparque.exceptions.LicensePlateHasNoticeException;
import com.seldavan.sdk.iparque.exceptions.MaxParkingDurationDayReachedException;
import com.seldavan.sdk.iparque.exceptions.ParkingInactiveException;
import com.seldavan.sdk.iparque.exceptions.ParkingNoAmountAvailableException;
import com.seldavan.sdk.iparque.exceptions.ParkingNoSpendAmountException;
import com.seldavan.sdk.iparque.exceptions.ParkingNoSpentTimeException;
import com.seldavan.sdk.iparque.exceptions.ParkingNoTimeAvailableException;
import com.seldavan.sdk.iparque.exceptions.UnableRenewStartStopParkingException;
import com.seldavan.sdk.iparque.exceptions.ZoneParkingStartedAlreadyException;
import com.seldavan.sdk.iparque.models.parking.ParkingStateACO;
import com.seldavan.sdk.iparque.responses.SaveResponse;
import com.seldavan.sdk.iparque.responses.parking.CalculateParkingResponse;
import com.seldavan.sdk.iparque.responses.parking.LoadParkingResponse;
import com.seldavan.sdk.iparque.responses.parking.SaveParkingResponse;
import com.seldavan.sdk.iparque.responses.parking.StopParkingResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ActiveParkingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ActiveParkingFragment extends Fragment implements Parking.OnDurationChangeListener,
        Parking.OnPriceChangeListener,
        ParkingState.OnStateChangeListener,
        SwipeToggleButton.OnStateChangeListener,
        DurationFragment.OnDurationSelectedListener,
        BaseActivity.OnBackButtonPressedListener {

    private static final String TAG = "ActiveParkingFragment";
    /**
     * Back stack names for the details and duration-picker steps, so that back pops the step that
     * was pushed last.
     */
    private static final String STEP_PARKING_DETAILS = "parkingDetails";
    private static final String STEP_CHOOSE_DURATION = "chooseDuration";
    /**
     * Timeout handed to the swipe button together with each RenewAction; when it runs out the
     * action's cancel logs a renewal timeout and restores the in-progress layout.
     */
    private static final long RENEW_BUTTON_TIMEOUT = 5000;

    /**
     * Localised texts shared by every instance, because the fields are static; each onCreate
     * reloads them from resources. VALID_UNTIL, SCHEDULED_PARKING, FREE_PARKING and
     * DRAG_TO_RENEW_FOR are format patterns that take one string argument through String.format.
     */
    private static String SET_DURATION_STRING;
    private static String MUST_SET_DURATION_STRING;
    private static String RENEW_STRING;
    private static String VALID_UNTIL;
    private static String DRAG_TO_RENEW_FOR;
    private static String START_PARKING;
    private static String SCHEDULED_PARKING;
    private static String STARTING_PARKING;
    private static String RENEWING_PARKING;
    private static String FREE_PARKING;
    private static String STOPPING_PARKING;
    private static String END_PARKING;
    private static String WAITING_FOR_PAYMENT;

    /**
     * Car position written by the newInstance factories. Because these fields are static, the
     * latest factory call wins for every instance, and the no-argument factory only clears the
     * flag, so the old coordinates stay in place.
     */
    private static double mCarLat;
    private static double mCarLng;
    private static boolean mHasCarLocation;

    /**
     * The driver's current parking, taken in onCreate. Most methods use it without a null check,
     * so they rely on onCreate having found one; only onCreateView, onResume and a few helpers
     * test it.
     */
    private IParking mParking;
    private DurationFragment mDurationFragment;
    private Button mTimeButton;
    private Button mParkingDetailsButton;

    private TimerView mTimeTextView;

    private LinearLayout mTopContainer;
    private ISwipeToggleProgressButton mParkingButton;
    private TextView mInformationTextView;
    private TextView mLicensePlateTextView;
    private TextView mStreetNameTextView;
    private ParkingAmountView mParkingAmountView;
    private TextView tvBenefit;
    /**
     * Last state applied by setLayoutState. It is null until the first call, which makes that
     * first call always run its handler.
     */
    protected LAYOUT_STATE mLayoutState;
    /**
     * Options item that resets the chosen duration. It is assigned in onCreateOptionsMenu, so it
     * stays null until the menu is built; resetParkingState checks for that, while the other
     * callers assume the menu exists.
     */
    private MenuItem mBtnTimer;
    /**
     * Supplied by the host through setPaymentMethods and read when onActivityCreated picks a
     * method, so the list has to be set before then to affect that choice.
     */
    private ArrayList<PaymentMethod> paymentMethods = new ArrayList<>();
    private PaymentMethod chosenPaymentMethod = PaymentMethod.balance();
    /**
     * Last duration confirmed, scrolled to or stopped on in the picker. Zero means no choice, and
     * toggleDurationFragment then skips restoring a price when the picker opens again.
     */
    private Time chosenParkingDuration = Time.fromMilliseconds(0);
    /**
     * Price answers keyed by the duration in minutes, or by the original duration when a
     * post-parking benefit applies. Lookups use Time.getTotalMinutes, so a 30-minute choice finds
     * the entry stored under 30. The cache is cleared after each start, renewal or pending
     * parking, since an active parking is then priced from a new ending date.
     */
    private HashMap<Long, CalculateParkingResponse> calculatedPriceCache = new HashMap<>();
    private BaseApplication mApp;
    private Driver mDriver;

    /**
     * Failures in a row of the start-stop refresh in ParkingRequestObserver; a success resets it
     * to zero, and a second failure in a row stops the parking locally.
     */
    private int parkingRequestErrorCount = 0;
    /**
     * Price captured in onActivityCreated; the amount view and the picker's starting amount use
     * it.
     */
    private long mParkingPrice;
    /**
     * Stays false only when an active parking's payment type matches none of paymentMethods; the
     * time button and the timer text then show a toast instead of opening the picker.
     */
    private boolean isParkingCreationPaymentMethodAvailable = false;

    private PaymentListener paymentListener;
    /**
     * True while the host is handling a payment. onResume then keeps the waiting-for-payment text
     * and skips the BEFORE_START redraw for a parking that has a duration.
     */
    private boolean isPayingParking = false;
    /**
     * Read from the entity config in onCreate. When true, a parking may start without a duration,
     * because it is turned into type 4 in onResume and resetParkingState.
     */
    private boolean mCanStartStopParking = false;
    /**
     * Set when a RenewAction begins and cleared when a price calculation completes; while it is
     * true, taps on the timer text are ignored.
     */
    private boolean mRenewing = false;
    /**
     * Set only by a successful renewal answer and cleared in beforeStart, beforeEnd and the
     * renewal error path; RenewAction.confirm returns it.
     */
    private boolean mCanRenew = false;
    /**
     * Server answer for a parking created while an MB WAY payment is pending. Each new pending
     * request clears it, and onRequestedPaymentSuccess needs it to confirm that parking.
     */
    private SaveParkingResponse paymentPendingParkingResponse = null;

// Constructors

    public ActiveParkingFragment() {
        // Required empty public constructor
    }

    /**
     * Only clears the shared location flag; coordinates from an earlier call stay in the static
     * fields.
     */
    public static ActiveParkingFragment newInstance() {
        mHasCarLocation = false;
        return new ActiveParkingFragment();
    }

    /**
     * Stores the coordinates in static fields, so they apply to whichever instance reads them
     * next.
     */
    public static ActiveParkingFragment newInstance(double carLatitude, double carLogitude) {
        mHasCarLocation = true;
        mCarLat = carLatitude;
        mCarLng = carLogitude;
        return new ActiveParkingFragment();
    }

    /**
     * Timer tick from the parking. The tick value only screens out negative ticks; the progress
     * and the text both come from the type's timer duration. Dividing by 1000 turns milliseconds
     * into the seconds that setTime takes, so 90000 is shown as 90.
     */
    @Override
    public void onParkingCurrentDurationChange(final long duration) {
        // Ticks can arrive after the view is gone, and without a view the widgets must not be
        // touched.
        if (getView() == null) return;
        if (duration >= 0) {
            mParkingButton.setAnimatedCurrentProgress(mParking.getType().getTimerDuration());
            mTimeTextView.setTime(mParking.getType().getTimerDuration() / 1000, true);
        }
    }

    /**
     * Reacts to a new chosen duration. A period parking waiting to start gets its price, replayed
     * from the cache when present or requested through the type's calculate call; an active
     * start-stop parking is reloaded from the server instead. In every case the timer text is
     * redrawn, including the post-parking benefit when there is one.
     */
    @Override
    public void onParkingDurationChange(final long newDuration) {
        if (mParking.is(PeriodParking.class) && mParking.isWaitingForStart() && newDuration > 0) {
            // A cache hit feeds the stored answer straight into a new observer's onNext, so no
            // request is made and the CALCULATING_PRICE state is skipped.
            if (calculatedPriceCache.containsKey(newDuration)) {
                CalculateParkingResponse cachedResponse = calculatedPriceCache.get(newDuration);
                new ParkingCalculateObserver(getActivity()).onNext(cachedResponse);
            } else {
                setLayoutState(LAYOUT_STATE.CALCULATING_PRICE);
                mParking.getType().calculate().subscribe(new ParkingCalculateObserver(getActivity()));
            }
        } else if (mParking.is(StartStopParking.class) && mParking.isActive() && newDuration > 0) {
            // An active start-stop parking has no fixed end, so the server's copy is loaded to
            // pick up its current price, ending date and state.
            ParkingDataSource.get(BaseApplication.getInstance().getAuthToken(), mApp.getEntityId(), mParking.getId())
                    .subscribe(new ParkingRequestObserver(getContext()));
        }

        // With a benefit the timer shows the duration plus the post-parking time; toSeconds turns
        // 3600000 ms into 3600 seconds.
        if (mParking.hasPostParkingBenefit()) {
            mTimeTextView.setTime(TimeUnit.MILLISECONDS.toSeconds(mParking.getDurationPlusPostParking()), true);
        } else {
            mTimeTextView.setTime(mParking.getType().getTimerDuration() / 1000, true);
        }
    }

    /**
     * Dialogs need an activity; after detach getActivity returns null, and the error is then
     * dropped without a dialog.
     */
    private void unexpectedError() {
        if (getActivity() != null) {
            AlertDialogFactory.newInstance(AlertDialogFactory.TYPE.UNEXPECTED_ERROR, getActivity()).show();
        }
    }

    private void noBalanceError() {
        if (getActivity() != null) {
            AlertDialogFactory.newInstance(AlertDialogFactory.TYPE.NO_BALANCE, getActivity()).show();
        }
    }

    /**
     * Rewrites the information line for a new ending date. A scheduled parking shows when paid
     * time next starts, and a period parking shows its ending date formatted against the zone's
     * current time; other types leave the line as it is.
     */
    @Override
    public void onParkingEndDateChange(final DateTime newEnding) {
        if (getView() == null || newEnding == null) return;

        // Zone-local time, so the ending date is formatted against the parking zone's clock rather
        // than the device's.
        DateTime nowDate = mParking.getParkingZoneTimeProvider().now();

        if (mParking.isScheduled()) {
            setInformation(String.format(SCHEDULED_PARKING, getNextPaidDate()), true);
        }
        else if (mParking.is(PeriodParking.class)) {
            setInformation(String.format(VALID_UNTIL, mParking.getEndingDateFormatted(nowDate)), true);
        }
    }

    /**
     * Called when the driver confirms a duration in the picker. It closes the picker and converts
     * any parking that is not a PeriodParking with code 1. A parking not yet started stores the
     * duration; an active one hands a positive duration to a swipe RenewAction and marks a zero
     * duration as an invalid renewal.
     */
    @Override
    public void onDurationSelected(Time duration) {
        chosenParkingDuration = duration;
        Log.i(TAG, "Duration has been set to " + duration.toString());
        View decorView = getView();

        // Pops only when the picker container exists and the picker reports itself visible to the
        // user, so another step on the back stack is left alone.
        if (decorView != null && getFragmentManager() != null &&
                decorView.findViewById(R.id.fragment_time) != null) {
            if (mDurationFragment.getUserVisibleHint()) {
                getFragmentManager().popBackStack();
            }
        }

        // Code 1 is the same conversion onResume uses when start-stop is not allowed, so
        // confirming a duration moves a start-stop parking back to that type.
        if (!mParking.is(PeriodParking.class)) {
            try {
                mParking.setType(ParkingTypeFactory.convert(1, mParking.getType()));
            } catch (CannotConvertNullParkingTypeException e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }

        if (!mParking.isActive()) {

            // With a benefit, the cached answer's duration in minutes becomes the extended
            // duration, e.g. 75 becomes 4500000 ms. It is stored before setDuration so the benefit
            // value is already current if onParkingDurationChange redraws the timer.
            if (mParking.hasPostParkingBenefit()) {
                if (calculatedPriceCache.containsKey(chosenParkingDuration.getTotalMinutes())) {
                    CalculateParkingResponse cachedResponse = calculatedPriceCache.get(duration.getTotalMinutes());
                    long durationPlusPostParking = TimeUnit.MINUTES.toMillis(cachedResponse.getDuration());
                    mParking.setDurationPlusPostParking(durationPlusPostParking);
                }
            }

            mParking.setDuration(duration.getTotalMilliseconds());
            mBtnTimer.setVisible(true);
        } else {
            // A positive duration starts the swipe button's renew action; the driver confirms it
            // by dragging, and the RenewAction does the rest.
            if (duration.getTotalMilliseconds() > 0) {
                mParkingButton.startAction(RENEW_STRING, RENEW_BUTTON_TIMEOUT, new RenewAction(duration.getTotalMilliseconds()));
            } else {
                setLayoutState(LAYOUT_STATE.INVALID_RENEW);
            }
        }

        // Zero on a parking that has not started undoes the selection: start-stop comes back if it
        // is allowed, and the reset item is hidden again.
        if (!mParking.isActive() && duration.getTotalMilliseconds() == 0) {
            resetParkingState();
            mBtnTimer.setVisible(false);
        }


    }

    /**
     * While scrolling, the picker shows valid for zero or for an already priced duration and
     * scrolling otherwise. It is left alone during a calculation or while the picker itself
     * reports scrolling. The duration is always remembered.
     */
    @Override
    public void onDurationScrollChange(Time duration) {
        if (!isCalculatingParkingPrice() && !mDurationFragment.isScrolling()) {
            if (duration.getTotalMilliseconds() == 0 || calculatedPriceCache.containsKey(duration.getTotalMinutes())) {
                mDurationFragment.setState(DurationFragment.State.VALID_DURATION);
            } else {
                mDurationFragment.setState(DurationFragment.State.SCROLLING);
            }
        }

        chosenParkingDuration = duration;
    }

    /**
     * When scrolling stops, the duration it rests on is priced, from the cache if possible.
     */
    @Override
    public void onDurationScrollStop(Time duration) {
        chosenParkingDuration = duration;

        calculateDefinedDurationParking(duration);
    }

    /**
     * Swipe toggle callback. State 0 means the button moved back, and an active parking is
     * stopped. State 1 means it moved forward: a parking not yet active starts on balance,
     * directly when balance is the only method or the parking is start-stop, and otherwise through
     * the host's payment request. Returning true accepts the move; state 0 on an inactive parking
     * and any other state return false.
     */
    @Override
    public boolean onStateChange(int newState) {
        switch (newState) {
            case 0:
                // Only an active parking can be stopped; refusing the move on an inactive one
                // leaves the button where it was.
                if (mParking.isActive()) {
                    Log.i(TAG, "Stop/Cancel parking!");
                    mInformationTextView.setText(STOPPING_PARKING);
                    mParking.getType().stop().subscribe(new StopParkingObserver(getActivity()));
                    return true;
                }
                return false;
            case 1:
                // Already running: the move is accepted without a second start.
                if (mParking.isActive()) {
                    return true;
                }
                Log.i(TAG, "Start parking!");
                // Start-stop parkings always go straight to a balance start, whatever other
                // methods exist.
                if (onlyBalancePaymentMethodExists() || mParking.is(StartStopParking.class)) {
                    mInformationTextView.setText(STARTING_PARKING);
                    chosenPaymentMethod = PaymentMethod.balance();
                    mParking.setPaymentType(PaymentTransaction.PaymentType.BALANCE);
                    mParking.getType().start().subscribe(new StartParkingObserver(getActivity()));
                } else {
                    mInformationTextView.setText(WAITING_FOR_PAYMENT);
                    // The host gets the price in cents and the parking id; isPayingParking stays
                    // true until it calls success, pending or cancel.
                    paymentListener.onPaymentRequest(mParking.getPriceInCents(), mParking.getId());
                    isPayingParking = true;
                }
                return true;
        }

        return false;
    }

    /**
     * The host reports a payment awaiting confirmation. Only "mbw" is handled: the payment type,
     * token and external id are stored on the parking, and the parking is created (start) or
     * extended (renew by chosenParkingDuration in minutes) on the server in a pending state.
     * PaymentPendingParkingObserver keeps the answer for onRequestedPaymentSuccess; any other
     * method only sets isPayingParking.
     */
    public void onRequestedPaymentPending(String paymentMethod, String successSdkApiUrl, int externalId) {
        isPayingParking = true;

        // Clears the answer from an earlier attempt so that a success cannot be paired with an old
        // parking.
        paymentPendingParkingResponse = null;

        if ("mbw".equals(paymentMethod)) {
            mParking.setPaymentType(PaymentTransaction.PaymentType.MB_WAY);
            mParking.setTransactionToken(successSdkApiUrl);
            mParking.setExternalPaymentId(externalId);

            if (mParking.isActive()) {
                try {
                    mParking.getType()
                            .renew(chosenParkingDuration.getTotalMinutes())
                            .subscribe(new PaymentPendingParkingObserver(getActivity()));

                } catch (CannotRenewAnUndefinedParkingException e) {
                    e.printStackTrace();
                } catch (CannotRenewStartStopParkingException e) {
                    e.printStackTrace();
                }
            } else {
                mParking.getType().start().subscribe(new PaymentPendingParkingObserver(getActivity()));
            }
        }
    }

    /**
     * The host reports a completed payment. For "mbw" the pending server parking is confirmed with
     * the token through updateStateWithPayment, and the saved pending answer is then replayed into
     * a renew or start observer. Any other method is recorded as balance and renews or starts
     * directly.
     */
    public void onRequestedPaymentSuccess(String method, String paymentToken) {
        isPayingParking = false;

        if ("mbw".equals(method)) {
            // With no pending answer there is nothing to confirm, e.g. when the pending request
            // failed or has not answered yet, so the success is ignored.
            if (paymentPendingParkingResponse == null) return;

            mParking.setPaymentType(PaymentTransaction.PaymentType.MB_WAY);
            mParking.setTransactionToken(paymentToken);

            // A parking not yet started takes the id the server gave the pending parking, so the
            // payment update and the start observer refer to it.
            if (!mParking.isActive()) {
                mParking.setId(paymentPendingParkingResponse.getParkingId());
            }

            // An active parking means this payment was for a renewal, so the renew observer gets
            // the minutes; otherwise the start observer applies the new parking.
            BaseApiObserver parkingObserver = mParking.isActive() ?
                    new RenewParkingObserver(getActivity(), chosenParkingDuration.getTotalMinutes()) :
                    new StartParkingObserver(getActivity());

            // The request runs on a new thread and its results arrive on the main thread, because
            // the observers update views.
            ParkingDataSource.updateStateWithPayment(
                    BaseApplication.getInstance().getEntityId(),
                    mParking.getId(),
                    PaymentTransaction.PaymentType.MB_WAY.getId(),
                    paymentToken
            )
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new UpdateParkingPaymentObserver(getContext(), parkingObserver, paymentPendingParkingResponse));
        } else {
            mParking.setPaymentType(PaymentTransaction.PaymentType.BALANCE);

            if (mParking.isActive()) {
                mInformationTextView.setText(RENEWING_PARKING);
                long minutes = chosenParkingDuration.getTotalMinutes();
                try {
                    mParking.getType()
                            .renew(minutes)
                            .subscribe(new RenewParkingObserver(getActivity(), minutes));

                } catch (CannotRenewAnUndefinedParkingException e) {
                    e.printStackTrace();
                } catch (CannotRenewStartStopParkingException e) {
                    e.printStackTrace();
                }
            } else {
                mInformationTextView.setText(STARTING_PARKING);
                mParking.getType().start().subscribe(new StartParkingObserver(getActivity()));
            }
        }
    }

    /**
     * The host cancelled the payment. An active parking returns to its in-progress layout through
     * RENEW_CANCEL; otherwise the layout goes back to BEFORE_START and the swipe button is moved
     * and set to state 0 so it can be swiped again.
     */
    public void onRequestPaymentCancel() {
        isPayingParking = false;

        if (mParking.isActive()) {
            setLayoutState(LAYOUT_STATE.RENEW_CANCEL);
        } else {
            setLayoutState(LAYOUT_STATE.BEFORE_START);
            mParkingButton.moveButtonToState(0);
            mParkingButton.setState(0);
        }
    }

    /**
     * Reflects the parking's state on the views. Near the end the progress bar animates to red.
     * Scheduled shows the next paid time, and paused shows when free parking ends; an active
     * period parking enters IN_PROGRESS, while other types show the end text; an ended parking
     * disables both buttons.
     */
    @Override
    public void onParkingStateChange(ParkingState newState) {
        Log.d(TAG, newState.toString());

        if (newState.getParking().isCloseToEnd()) {
            mParkingButton.getProgressBarColorAnimator(
                    ContextCompat.getColor(getContext(), R.color.red)
            ).start();
        }

        if (newState.getParking().isScheduled()) {
            // Start-stop parkings have no duration to renew, so the time button is hidden in the
            // scheduled and paused states too.
            if (mParking.is(StartStopParking.class)) {
                mTimeButton.setVisibility(View.GONE);
            }
            setLayoutState(LAYOUT_STATE.SCHEDULED);
        } else if (newState.getParking().isPaused()) {
            Parking parking = newState.getParking();
            try {
                DateTime date = parking.getParkingZoneTimeProvider().now();
                // Searches the schedule from one minute after now, so a paid start exactly at now
                // is skipped; at 12:00 the search begins at 12:01.
                DateTime freeParking = parking.getType().getSchedule().getStartingDate(parking.getFee(), date.plusMinutes(1));
                setInformation(String.format(FREE_PARKING, DateFormatter.printDateTime(freeParking)), true);
            } catch (NumberMaxOfHolidaysReachedException e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            } catch (NoParkingZoneScheduleException e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }

            if (mParking.is(StartStopParking.class)) {
                mTimeButton.setVisibility(View.GONE);
            }

        } else if (newState.getParking().isActive()) {
            if (newState.getParking().is(PeriodParking.class)) {
                setLayoutState(LAYOUT_STATE.IN_PROGRESS);
            } else {
                setInformation(END_PARKING, true);
                mTimeButton.setVisibility(View.GONE);
            }
        } else if (newState.getParking().isEnded()) {
            mTimeButton.setText(SET_DURATION_STRING);
            mTimeButton.setEnabled(false);
            mParkingButton.setEnabled(false);
        }
    }

    /**
     * Handles the server's answer to a renewal. onNext converts the returned minutes and amount,
     * renews the local state with the zone ending date, extends the progress, marks the renewal
     * valid, clears the price cache and reschedules the end notification. onError maps each API
     * error to a dialog and a layout state.
     */
    private class RenewParkingObserver extends BaseApiObserver<SaveParkingResponse> {
        private final long mDuration;
        /**
         * Shared by onNext and onError, so an error event also carries the price and duration when
         * onNext set them first.
         */
        Bundle analyticsBundle = new Bundle();

        public RenewParkingObserver(Context context, long duration) {
            super(context);

            mDuration = duration;
        }

        @Override
        public void onNext(SaveParkingResponse response) {
            // The server duration is in minutes, e.g. 30 becomes 1800000 ms for the state and the
            // progress.
            long duration = TimeUnit.MINUTES.toMillis(response.getDuration());
            long price = CurrencyAmount.toLong(response.getAmount());

            analyticsBundle.putLong("price", price);
            analyticsBundle.putLong("duration", duration);

            try {
                mParking.getState().renew(
                        duration,
                        price,
                        mParking.getParkingZoneTimeProvider().parseDateToZone(response.getEndingDate())
                );
                mParkingButton.renewProgress(duration);
                // RenewAction.confirm returns this flag, so it is raised only once the local
                // renewal succeeded.
                mCanRenew = true;
                setLayoutState(LAYOUT_STATE.VALID_RENEW);

                mApp.analytics().logEvent(AnalyticsEvents.PARKING_RENEWED, analyticsBundle);

            } catch (NoBalanceException e) {
                setLayoutState(LAYOUT_STATE.UNABLE_RENEW);
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
                noBalanceError();

                analyticsBundle.putString("error_message", e.getMessage());
                mApp.analytics().logEvent(AnalyticsEvents.PARKING_RENEW_ERROR, analyticsBundle);
            } catch (Exception e) {
                setLayoutState(LAYOUT_STATE.INVALID_RENEW);
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
                unexpectedError();

                analyticsBundle.putString("error_message", e.getMessage());
                mApp.analytics().logEvent(AnalyticsEvents.PARKING_RENEW_ERROR, analyticsBundle);
            }

            // Cleared even when the local update failed, because the cached prices were calculated
            // from the ending date before this renewal.
            calculatedPriceCache.clear();

            try {
                ParkingNotificationScheduler.getInstance().scheduleNotification(
                        getActivity(),
                        BaseAlarmManager.getInstance(),
                        mApp.getEntityId(),
                        mParking.getType()
                );
            } catch (NotificationServiceNotAvailable notificationServiceNotAvailable) {
                Log.e(TAG, notificationServiceNotAvailable.getMessage());
            }
        }

        @Override
        public void onCompleted() {
            // Refreshes the driver's balance after paying for the renewal; nothing observes the
            // result.
            mDriver.loadEntityBalance(mApp.getEntityId()).subscribe();
            Log.d(TAG, "Parking has been renewed with success.");

        }

        /**
         * The base handling runs first; then mCanRenew is cleared, the information line is rebuilt
         * from the unchanged ending date, and the error is rethrown as typed API exceptions.
         * Balance and daily-limit errors use UNABLE_RENEW, which also disables the time button;
         * any other ApiException uses INVALID_RENEW.
         */
        @Override
        public void onError(Throwable e) {
            super.onError(e);

            analyticsBundle.putString("error_message", e.getMessage());
            mApp.analytics().logEvent(AnalyticsEvents.PARKING_RENEW_ERROR, analyticsBundle);

            mCanRenew = false;
            onParkingEndDateChange(mParking.getEndingDate());

            try {
                this.throwApiExceptions(e);
            } catch (DriverNoEnoughBalanceException | DriverNoBalanceException exception) {
                setLayoutState(LAYOUT_STATE.UNABLE_RENEW);
                new BaseAlertDialog.Builder(getActivity())
                        .setTitle(R.string.balance)
                        .setMessage(R.string.no_enough_balance)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                Log.e(TAG, exception.getMessage());
            } catch (MaxParkingDurationDayReachedException exception) {
                setLayoutState(LAYOUT_STATE.UNABLE_RENEW);
                new BaseAlertDialog.Builder(getActivity())
                        .setTitle(R.string.duration)
                        .setMessage(R.string.max_parking_duration_day_reached)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                Log.e(TAG, exception.getMessage());
            } catch (ApiException exception) {
                setLayoutState(LAYOUT_STATE.INVALID_RENEW);
                new BaseAlertDialog.Builder(getActivity())
                        .setTitle(R.string.an_error_occur)
                        .setMessage(R.string.cannot_renew_parking)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                Log.e(TAG, exception.getMessage());
            }
        }
    }

    /**
     * Applies the server's stop result. The refunded amount is taken off the local price, e.g. 200
     * with 50 refunded leaves 150, and then the zone ending date is set, the state stopped and the
     * progress halted. Duration and current duration both become the minutes actually parked, the
     * end notification is cancelled and analytics is logged.
     */
    private class StopParkingObserver extends BaseApiObserver<StopParkingResponse> {
        public StopParkingObserver(Context context) {
            super(context);
        }

        @Override
        public void onNext(StopParkingResponse response) {
            // VALID_STOP disables both buttons first, so nothing can be started or renewed while
            // the model is updated.
            setLayoutState(LAYOUT_STATE.VALID_STOP);

            try {
                long price = mParking.getPrice() - CurrencyAmount.toLong(response.getRefundedAmount());
                mParking.setPrice(price);
                mParking.setEndingDate(mParking.getParkingZoneTimeProvider().parseDateToZone(response.getEndingDate()));
                mParking.getState().stop();
                mParkingButton.stopProgress();
            } catch (NoBalanceException e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
                noBalanceError();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
                unexpectedError();
            }

            // Runs even when the block above threw, so the shown duration follows the server's
            // answer, converted from minutes to milliseconds.
            mParking.setDuration(TimeUnit.MINUTES.toMillis(response.getParkingDuration()));
            mParking.setCurrentDuration(TimeUnit.MINUTES.toMillis(response.getParkingDuration()));

            ParkingNotificationScheduler.getInstance().cancelNotification(
                    getActivity(),
                    BaseAlarmManager.getInstance(),
                    mApp.getEntityId(),
                    mParking.getType()
            );

            Bundle analyticsBundle = new Bundle();
            analyticsBundle.putInt("entity_id", mApp.getEntityId());
            analyticsBundle.putInt("street_id", mParking.getLocation().getStreet().getId());
            analyticsBundle.putInt("vehicle_id", mParking.getVehicle().getId());

            mApp.analytics().logEvent(AnalyticsEvents.PARKING_STOPPED, analyticsBundle);
        }

        @Override
        public void onCompleted() {
            Log.d(TAG, "Parking has been stopped by user!");
        }

        /**
         * A failed stop leaves the parking running, so the button is put back at state 1 and the
         * ending text is restored. The typed API error picks the dialog; the three minimum-usage
         * exceptions share one message.
         */
        @Override
        public void onError(Throwable e) {
            super.onError(e);

            setLayoutState(LAYOUT_STATE.INVALID_STOP);
            Bundle analyticsBundle = new Bundle();
            analyticsBundle.putInt("entity_id", mApp.getEntityId());
            analyticsBundle.putInt("street_id", mParking.getLocation().getStreet().getId());
            analyticsBundle.putInt("vehicle_id", mParking.getVehicle().getId());

            mApp.analytics().logEvent(AnalyticsEvents.PARKING_STOPPED_ERROR, analyticsBundle);

            mParkingButton.moveButtonToState(1);
            mParkingButton.setState(1);
            onParkingEndDateChange(mParking.getEndingDate());

            try {
                this.throwApiExceptions(e);
            } catch (ParkingNoTimeAvailableException exception) {
                new BaseAlertDialog.Builder(getActivity())
                        .setTitle(R.string.cannot_stop_parking)
                        .setMessage(R.string.stop_parking_with_no_paid_time_error)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                Log.e(TAG, exception.getMessage());
            } catch (ParkingInactiveException exception) {
                new BaseAlertDialog.Builder(getActivity())
                        .setTitle(R.string.cannot_stop_parking)
                        .setMessage(R.string.cannot_stop_inactive_parking)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                Log.e(TAG, exception.getMessage());
            } catch (ParkingNoAmountAvailableException | ParkingNoSpendAmountException | ParkingNoSpentTimeException exception) {
                new BaseAlertDialog.Builder(getActivity())
                        .setTitle(R.string.cannot_stop_parking)
                        .setMessage(R.string.minimum_duration_must_be_spent)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                Log.e(TAG, exception.getMessage());
            } catch (ApiException exception) {
                new BaseAlertDialog.Builder(getActivity())
                        .setTitle(R.string.an_error_occur)
                        .setMessage(R.string.cannot_stop_parking)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                Log.e(TAG, exception.getMessage());
            }
        }
    }

    /**
     * Applies a successful start. The server id, start date and price are stored, a period parking
     * also takes its ending date, the reset item is hidden, the local state starts and the
     * progress begins. The host is told which payment type was used, and the end notification is
     * scheduled even if the local update threw.
     */
    private class StartParkingObserver extends BaseApiObserver<SaveParkingResponse> {

        public StartParkingObserver(Context context) {
            super(context);
        }

        @Override
        public void onNext(SaveParkingResponse parking) {
            setLayoutState(LAYOUT_STATE.IN_PROGRESS);
            // The id is stored before anything that can throw, so it survives a failure in the
            // local update below.
            mParking.setId(parking.getParkingId());
            paymentListener.onParkingPaymentUsed(mParking.getPaymentType());

            try {
                mParking.setStartingDate(mParking.getParkingZoneTimeProvider().parseDateToZone(parking.getStartingDate()));

                mParking.setPrice(CurrencyAmount.toLong(parking.getAmount()));

                if (mParking.is(PeriodParking.class)) {
                    mParking.setEndingDate(mParking.getParkingZoneTimeProvider().parseDateToZone(parking.getEndingDate()));

                    Bundle analyticsBundle = new Bundle();
                    analyticsBundle.putDouble("price", parking.getAmount());

                    mApp.analytics().logEvent(AnalyticsEvents.PERIOD_PARKING_STARTED, analyticsBundle);
                }

                if (mParking.is(StartStopParking.class)) {
                    setInformation(END_PARKING, true);
                    mApp.analytics().logEvent(AnalyticsEvents.START_AND_STOP_PARKING_STARTED, null);
                }

                mBtnTimer.setVisible(false);
                mParking.getState().start();
                mParkingButton.startProgress(mParking.getDuration());
                // A scheduled start-stop parking has no running time yet, so progress resumes with
                // 1000 for both duration and interval, the same values onResume uses.
                if (mParking.is(StartStopParking.class) && mParking.isScheduled()) {
                    mParkingButton.resumeProgress(1000, 1000);
                }

                // Prices cached before the start were measured from now; from here on an active
                // parking is priced from its ending date.
                calculatedPriceCache.clear();
            } catch (NoBalanceException e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
                noBalanceError();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
                unexpectedError();
            }

            try {
                ParkingNotificationScheduler.getInstance().scheduleNotification(
                        getActivity(),
                        BaseAlarmManager.getInstance(),
                        mApp.getEntityId(),
                        mParking.getType()
                );
            } catch (NotificationServiceNotAvailable notificationServiceNotAvailable) {
                Log.e(TAG, notificationServiceNotAvailable.getMessage());
            }
        }

        @Override
        public void onCompleted() {
            Log.d(TAG, "Parking has been started by user.");
            // Refreshes the balance after the start; the result is not observed.
            mDriver.loadEntityBalance(mApp.getEntityId()).subscribe();

            Bundle analyticsBundle = new Bundle();
            analyticsBundle.putInt("entity_id", mApp.getEntityId());
            analyticsBundle.putInt("street_id", mParking.getLocation().getStreet().getId());
            analyticsBundle.putInt("vehicle_id", mParking.getVehicle().getId());

            mApp.analytics().logEvent(AnalyticsEvents.PARKING_STARTED, analyticsBundle);
        }

        /**
         * A failed start moves the button back to state 0 and enters INVALID_START, which may
         * switch to a non-balance method and reset the layout. The typed API error then picks the
         * dialog.
         */
        @Override
        public void onError(Throwable e) {
            super.onError(e);

            Bundle analyticsBundle = new Bundle();
            analyticsBundle.putInt("entity_id", mApp.getEntityId());
            analyticsBundle.putInt("street_id", mParking.getLocation().getStreet().getId());
            analyticsBundle.putInt("vehicle_id", mParking.getVehicle().getId());

            mApp.analytics().logEvent(AnalyticsEvents.PARKING_START_ERROR, analyticsBundle);

            setLayoutState(LAYOUT_STATE.INVALID_START);
            mParkingButton.moveButtonToState(0);
            mParkingButton.setState(0);

            try {
                this.throwApiExceptions(e);
            } catch (ZoneParkingStartedAlreadyException exception) {
                new BaseAlertDialog.Builder(getActivity())
                        .setTitle(R.string.active_parking)
                        .setMessage(R.string.there_is_another_active_parking_in_same_zone_message)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                Log.e(TAG, exception.getMessage());
            } catch (LicensePlateHasNoticeException exception) {
                new BaseAlertDialog.Builder(getActivity())
                        .setTitle(R.string.vehicle)
                        .setMessage(R.string.cannot_start_parking_vehicle_has_notice)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                Log.e(TAG, exception.getMessage());
            } catch (MaxParkingDurationDayReachedException exception) {
                new BaseAlertDialog.Builder(getActivity())
                        .setTitle(R.string.duration)
                        .setMessage(R.string.max_parking_duration_day_reached)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                Log.e(TAG, exception.getMessage());
            } catch (DriverNoEnoughBalanceException | DriverNoBalanceException exception) {

                // With only balance there is no other way to pay, so a plain alert is shown;
                // otherwise the dialog offers the duration picker so the driver can pay another
                // way.
                if (onlyBalancePaymentMethodExists()) {
                    new BaseAlertDialog.Builder(getActivity())
                            .setTitle(R.string.balance)
                            .setMessage(R.string.no_enough_balance)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                } else {
                    new BaseAlertDialog.Builder(getContext())
                            .setTitle(R.string.mb_way)
                            .setMessage(R.string.no_balance_error_mb_way_suggestion)
                            .setPositiveButton(R.string.set_duration, (dialog, which) -> toggleDurationFragment())
                            .show();
                }

                Log.e(TAG, exception.getMessage());
            } catch (ApiException exception) {
                new BaseAlertDialog.Builder(getActivity())
                        .setTitle(R.string.an_error_occur)
                        .setMessage(R.string.cannot_start_parking)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                Log.e(TAG, exception.getMessage());
            }

        }
    }

    /**
     * Refreshes an active start-stop parking from the server. Price and ending date are copied,
     * and when the server no longer reports the parking ACTIVE it is stopped locally. Failures are
     * counted, and from the second one in a row the parking is also stopped locally.
     */
    private class ParkingRequestObserver extends BaseApiObserver<LoadParkingResponse> {
        public ParkingRequestObserver(Context context) {

            super(context);
        }

        @Override
        public void onNext(LoadParkingResponse response) {
            try {
                // A NoBalanceException from setPrice is swallowed so the ending date and state are
                // still applied.
                mParking.setPrice(CurrencyAmount.toLong(response.getAmount()));
            } catch (NoBalanceException ignored) {
            }
            mParking.setEndingDate(mParking.getParkingZoneTimeProvider().parseDateToZone(response.getEndingDate()));
            // Any state other than ACTIVE ends the parking here; a failing stop is ignored so the
            // progress still halts.
            if (response.getState().getState() != ParkingStateACO.State.ACTIVE) {
                try {
                    mParking.getState().stop();
                } catch (Exception ignored) {
                }
                mParkingButton.stopProgress();

            }
            parkingRequestErrorCount = 0;
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            parkingRequestErrorCount += 1;

            if (parkingRequestErrorCount >= 2) {

                try {
                    mParking.getState().stop();
                } catch (Exception ignored) {
                }
                mParkingButton.stopProgress();
            }
        }
    }

// Classes

    private class TimeButtonClickListener implements View.OnClickListener {
        /**
         * Time button tap. It refuses with a toast when the current payment method is not
         * available, and does nothing without the picker container. Fees that need a duration open
         * the picker unless it is already visible, entering RENEW_START on an active parking;
         * other fees price their default duration from the ending date and disable the button
         * while that runs.
         */
        @Override
        public void onClick(View view) {
            View decorView = getView();

            if (!isParkingCreationPaymentMethodAvailable) {
                Toast.makeText(getContext(), R.string.payment_method_not_available_for_renewal, Toast.LENGTH_LONG).show();
                return;
            }

            if (decorView != null && decorView.findViewById(R.id.fragment_time) != null) {
                if (mParking.getFee().needsDuration()) {
                    if (mDurationFragment.isVisible()) {
                        return;
                    }

                    toggleDurationFragment();

                    if (mParking.isActive()) {
                        setLayoutState(LAYOUT_STATE.RENEW_START);
                    }
                } else {
                    Time durationTime = Time.fromMilliseconds(mParking.getFee().getDefaultDuration(mParking.getEndingDate()));
                    calculateFixedDurationParking(durationTime);
                    mTimeButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * Swipe action that renews by a fixed number of milliseconds. beforeStart prepares the layout
     * and the drag prompt, confirm sends the renewal or the payment request, cancel restores the
     * layout after the timeout, and beforeEnd re-enables the time button.
     */
    public class RenewAction implements SwipeToggleButton.ActionListener {
        private final long mDuration;
        /**
         * Readable form of the duration, built once in the constructor and used in the prompt and
         * the log.
         */
        private String mTimeString;

        public RenewAction(long duration) {
            mDuration = duration;
            mTimeString = parseMessage(mDuration);
        }

        /**
         * Builds the text from plural resources: whole days first, then the hour part and the
         * minute part as Time splits them, each skipped when zero. Parts are joined by spaces and
         * trim removes a leading or trailing one, e.g. when only minutes remain.
         */
        private String parseMessage(long duration) {
            Time time = Time.fromMilliseconds(duration);
            String message = "";
            if (duration >= TimeUnit.DAYS.toMillis(1)) {

                long days = TimeUnit.MILLISECONDS.toDays(duration);

                message += getResources().getQuantityString(R.plurals.day, (int) days, (int) days) + " ";
            }
            if (time.getHours() > 0) {
                message += getResources().getQuantityString(R.plurals.hour, time.getHours(), time.getHours());
            }

            if (time.getMinutes() > 0) {
                message += " " + getResources().getQuantityString(R.plurals.minute, time.getMinutes(), time.getMinutes());
            }
            return message.trim();
        }

        /**
         * Locks the time button and timer taps, clears mCanRenew so an earlier success is not
         * reported again, and asks the driver to drag for the renewal time.
         */
        @Override
        public boolean beforeStart() {
            mRenewing = true;
            mTimeButton.setEnabled(false);
            mCanRenew = false;
            setLayoutState(LAYOUT_STATE.RENEWING_START);
            setInformation(String.format(DRAG_TO_RENEW_FOR, mTimeString), true);
            return true;
        }

        /**
         * The driver dragged to confirm. An ended parking refuses. With only balance the renewal
         * is requested directly in minutes; otherwise the price for those minutes must already be
         * cached and is sent to the host in cents, and a missing price shows a toast and cancels.
         * The result is mCanRenew, which only a successful renewal answer raises.
         */
        @Override
        public boolean confirm() {
            Log.i(TAG, "Driver tried to renew the parking.");

            if (mParking.isEnded()) {
                return false;
            }

            try {
                // The renew call and the cache keys use minutes, e.g. 1800000 ms becomes 30.
                long duration = Time.fromMilliseconds(mDuration).getTotalMinutes();

                Log.i(TAG, "Renewing parking by " + mTimeString);

                if (onlyBalancePaymentMethodExists()) {
                    mInformationTextView.setText(RENEWING_PARKING);
                    mParking
                            .getType()
                            .renew(duration)
                            .subscribe(new RenewParkingObserver(getActivity(), mDuration));
                } else {
                    mInformationTextView.setText(WAITING_FOR_PAYMENT);

                    CalculateParkingResponse calculateParkingResponse = calculatedPriceCache.get(
                            duration);

                    if (calculateParkingResponse != null) {
                        // The cached amount is decimal; multiplying by 100 and rounding gives
                        // cents, e.g. 2.4 becomes 240.
                        paymentListener.onPaymentRequest((int) Math.round(calculateParkingResponse.getAmount() * 100), mParking.getId());
                        isPayingParking = true;
                    } else {
                        Toast.makeText(getContext(), R.string.cannot_renew_parking, Toast.LENGTH_LONG).show();
                        cancel();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
                unexpectedError();
            }

            return mCanRenew;
        }

        /**
         * Timeout: nothing changes once the fragment is no longer visible; a parking still running
         * returns to its in-progress layout through RENEW_CANCEL, and an ended one refuses.
         */
        @Override
        public boolean cancel() {
            Log.i(TAG, "Parking renewal timeout!");
            if (!isVisible()) {
                return false;
            }
            if (!mParking.isEnded()) {
                setLayoutState(LAYOUT_STATE.RENEW_CANCEL);
                return true;
            }
            return false;
        }

        /**
         * Runs as the action ends: the time button works again and mCanRenew is cleared for the
         * next renewal.
         */
        @Override
        public boolean beforeEnd() {
            mTimeButton.setEnabled(true);
            mCanRenew = false;
            return true;
        }
    }

    /**
     * Handles a price calculation answer. onNext stores price and ending date on the model, warns
     * when the server reports another active parking for a parking not yet started, and caches the
     * answer. onError marks the picker invalid and shows a dialog per API error. Cached answers
     * are also fed into onNext directly, with no request behind them.
     */
    private class ParkingCalculateObserver extends BaseApiObserver<CalculateParkingResponse> {
        public ParkingCalculateObserver(Context context) {

            super(context);
        }

        @Override
        public void onCompleted() {
            Log.d(TAG, "Calculate parking request completed!");
            // A finished calculation clears mRenewing, so taps on the timer text work again.
            mRenewing = false;
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            if (mDurationFragment != null) {
                mDurationFragment.setState(DurationFragment.State.INVALID_DURATION);
            }
            try {
                this.throwApiExceptions(e);
            } catch (LicensePlateHasNoticeException exception) {
                new BaseAlertDialog.Builder(getActivity())
                        .setTitle(R.string.vehicle)
                        .setMessage(R.string.cannot_start_parking_vehicle_has_notice)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                setLayoutState(LAYOUT_STATE.INVALID_START);
                Log.e(TAG, exception.getMessage());
            } catch (DriverNoEnoughBalanceException | DriverNoBalanceException exception) {
                new BaseAlertDialog.Builder(getActivity())
                        .setTitle(R.string.balance)
                        .setMessage(R.string.no_enough_balance)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                setLayoutState(LAYOUT_STATE.INVALID_DURATION);
                Log.e(TAG, exception.getMessage());
            } catch (MaxParkingDurationDayReachedException exception) {
                new BaseAlertDialog.Builder(getActivity())
                        .setTitle(R.string.duration)
                        .setMessage(R.string.max_parking_duration_day_reached)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                setLayoutState(LAYOUT_STATE.INVALID_DURATION);
                Log.e(TAG, exception.getMessage());
            } catch (ApiException exception) {
                new BaseAlertDialog.Builder(getActivity())
                        .setTitle(R.string.an_error_occur)
                        .setMessage(R.string.an_error_occur_calculating_parking)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                setLayoutState(LAYOUT_STATE.INVALID_START);
                Log.e(TAG, exception.getMessage());
            }

        }

        @Override
        public void onNext(CalculateParkingResponse response) {
            setLayoutState(LAYOUT_STATE.VALID_DURATION);

            if (mDurationFragment != null) {
                mDurationFragment.setState(DurationFragment.State.VALID_DURATION);
            }

            try {
                // Renewal of an active period parking: the new price is the previous price plus
                // the extension's amount, e.g. 200 before plus 150 gives 350.
                if (mParking.is(PeriodParking.class) && mParking.isActive()) {
                    long previousPrice = mParking.getPreviousPrice();
                    long nextPrice = previousPrice + CurrencyAmount.toLong(response.getAmount());
                    mParking.setPrice(nextPrice);

                    mParking.setEndingDate(mParking.getParkingZoneTimeProvider().parseDateToZone(response.getEndingDate()));
                } else {
                    mParking.setPrice(CurrencyAmount.toLong(response.getAmount()));
                    mParking.setEndingDate(mParking.getParkingZoneTimeProvider().parseDateToZone(response.getEndingDate()));
                }


                // The server reports another active parking while this one has not started. The
                // dialog can open that parking in ParkingActivity, and dismissing the dialog also
                // leaves this screen.
                if (!mParking.isActive() && response.isActive()) {
                    setLayoutState(LAYOUT_STATE.INVALID_START);

                    new BaseAlertDialog.Builder(getActivity())
                            .setTitle(R.string.active_parking)
                            .setMessage(R.string.there_is_another_active_parking_in_same_zone_message)
                            .setPositiveButton(R.string.open, (dialog, which) -> {
                                Intent intent = new Intent(getActivity(), ParkingActivity.class);
                                intent.putExtra("entityId", mApp.getEntityId());
                                intent.putExtra("parkingId", response.getParkingId());
                                startActivity(intent);
                            })
                            .setNegativeButton(R.string.cancel, (dialog, which) -> {
                                dialog.dismiss();
                            })
                            .setOnDismissListener(dialog -> {
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }
                            })
                            .show();
                }

                // With a benefit the key is the duration before the benefit, because the picker
                // looks up the minutes the driver chose.
                if (mParking.hasPostParkingBenefit()) {
                    calculatedPriceCache.put(response.getOriginalDuration(), response);
                } else {
                    calculatedPriceCache.put(response.getDuration(), response);
                }
            } catch (NoBalanceException e) {
                // A NoBalanceException from setPrice stops the progress instead of showing a
                // dialog.
                mParkingButton.stopProgress();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
                unexpectedError();
            }
        }
    }

    /**
     * Prices a duration scrolled to in the picker. Only the amount views change, the renewal
     * amount for an active parking and the main amount otherwise; the model's price and ending
     * date stay untouched until a duration is confirmed.
     */
    private class DefinedDurationParkingCalculationObserver extends ParkingCalculateObserver {

        public DefinedDurationParkingCalculationObserver(Context context) {
            super(context);
        }

        @Override
        public void onError(Throwable e) {
            // The amount is zeroed first so that the price of the previous duration is not shown
            // for one that failed.
            if (mParking.isActive()) {
                setParkingRenewalAmount(0.0);
            } else {
                setParkingAmount(0.0);
            }
            try {
                this.throwApiExceptions(e);
            } catch (UnableRenewStartStopParkingException exception) {
                new BaseAlertDialog.Builder(getActivity())
                        .setTitle(R.string.active_parking)
                        .setMessage(R.string.there_is_another_active_parking_in_same_zone_message)
                        .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                        .setOnDismissListener(dialog -> {
                            if (getFragmentManager() != null) {
                                getFragmentManager().popBackStack();
                                mParkingAmountView.setProgressVisible(false);
                                setParkingAmountVisible(true);
                                mLayoutState = LAYOUT_STATE.BEFORE_START;
                            }
                        })
                        .show();
                Log.e(TAG, exception.getMessage());
            } catch (ApiException exception) {
                // Other API errors fall back to the parent's dialogs and states.
                super.onError(e);
            }

        }

        @Override
        public void onNext(CalculateParkingResponse response) {
            try {
                if (mParking.isActive()) {
                    setParkingRenewalAmount(response.getAmount());
                } else {
                    setParkingAmount(response.getAmount());
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
                unexpectedError();
            }

            if (mDurationFragment != null) {
                mDurationFragment.setState(DurationFragment.State.VALID_DURATION);
            }
            setLayoutState(LAYOUT_STATE.VALID_DURATION);

            if (mParking.hasPostParkingBenefit()) {
                calculatedPriceCache.put(response.getOriginalDuration(), response);
            } else {
                calculatedPriceCache.put(response.getDuration(), response);
            }

        }
    }

    /**
     * Prices a fee with a fixed default duration. On success the amount is shown, the renewal box
     * opens and the swipe button starts a RenewAction with the parking's duration; on error the
     * layout first returns through RENEW_CANCEL and then the parent's dialogs run.
     */
    private class FixedDurationParkingCalculateObserver extends ParkingCalculateObserver {
        public FixedDurationParkingCalculateObserver(Context context) {
            super(context);
        }

        @Override
        public void onError(Throwable e) {
            setLayoutState(LAYOUT_STATE.RENEW_CANCEL);
            super.onError(e);
        }

        @Override
        public void onNext(CalculateParkingResponse response) {
            try {
                setCalculationStatusVisible(false);

                if (mParking.isActive()) {
                    setParkingRenewalAmount(response.getAmount());
                } else {
                    setParkingAmount(response.getAmount());
                }
                setRenewAmountBoxVisible(true);
                mParkingButton.startAction(RENEW_STRING, RENEW_BUTTON_TIMEOUT, new RenewAction(mParking.getDuration()));
                calculatedPriceCache.put(response.getDuration(), response);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
                unexpectedError();
            }
        }
    }

    private class OnParkingDetailsClick implements Button.OnClickListener {

        @Override
        public void onClick(View v) {
            // Slides ParkingDetails in over the picker container and pushes it on the back stack
            // so back closes it; mParking is cast to Parking for it.
            FragmentManager fm = getFragmentManager();
            fm.beginTransaction()
                    .setCustomAnimations(R.anim.enter_from_bottom, R.anim.exit_to_bottom, R.anim.enter_from_bottom, R.anim.exit_to_bottom)
                    .add(R.id.fragment_time, ParkingDetails.Companion.newInstance(DateTime.now(), (Parking) mParking))
                    .addToBackStack(STEP_PARKING_DETAILS)
                    .commit();
        }
    }

    /**
     * Joins the payment confirmation to the start or renew observer. Once the update succeeds, the
     * pending SaveParkingResponse saved earlier is passed to that observer as if it were the
     * answer, and completion is passed on. On error the wrapped observer is not called, and a
     * non-cancelable alert is shown.
     */
    private class UpdateParkingPaymentObserver extends BaseApiObserver<SaveResponse> {

        private BaseApiObserver<SaveParkingResponse> parkingObserver;
        private SaveParkingResponse saveParkingResponse;


        UpdateParkingPaymentObserver(Context context, BaseApiObserver<SaveParkingResponse> parkingObserver, SaveParkingResponse response) {
            super(context);

            this.parkingObserver = parkingObserver;
            this.saveParkingResponse = response;
        }

        @Override
        public void onNext(SaveResponse saveResponse) {
            parkingObserver.onNext(saveParkingResponse);
        }

        @Override
        public void onCompleted() {
            parkingObserver.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);

            new BaseAlertDialog.Builder(getActivity())
                    .setTitle(R.string.an_error_occur)
                    .setMessage(R.string.error_starting_pending_parking)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    /**
     * Keeps the server answer for a parking created while payment is pending and tells the host,
     * which later calls onRequestedPaymentSuccess. The price cache is cleared because the parking
     * on the server has changed.
     */
    private class PaymentPendingParkingObserver extends BaseApiObserver<SaveParkingResponse> {

        PaymentPendingParkingObserver(Context context) {
            super(context);
        }

        @Override
        public void onNext(SaveParkingResponse response) {
            paymentPendingParkingResponse = response;

            if (paymentListener != null) {
                paymentListener.onPendingParkingCreated();
            }

            ActiveParkingFragment.this.calculatedPriceCache.clear();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);

            if (paymentListener != null) {
                paymentListener.onPendingParkingCreationError();
            }
        }
    }

    /**
     * Implemented by the host to take payments: onPaymentRequest asks for an amount in cents,
     * onParkingPaymentUsed reports the method after a start, and the pending callbacks say whether
     * the pending server parking was created.
     */
    public interface PaymentListener {
        void onPaymentRequest(int amountInCents, int parkingId);

        void onParkingPaymentUsed(PaymentTransaction.PaymentType paymentType);

        void onPendingParkingCreated();

        void onPendingParkingCreationError();
    }

    // Functionality

    @Override
    public void onStart() {
        super.onStart();

        // For an active parking whose fee is not constant, the elapsed time is rebuilt from the
        // zone's now minus the start date, e.g. started at 10:00 and now 10:45 gives 2700000 ms,
        // and the timer text is refreshed.
        if (mParking.isActive() && !mParking.hasConstantFee()) {
            mParking.setCurrentDuration(
                    mParking.getParkingZoneTimeProvider().now().toDateTime().getMillis() -
                            mParking.getStartingDate().getMillis()
            );
            mTimeTextView.setTime(mParking.getType().getTimerDuration() / 1000, true);
        }
    }

    /**
     * Picks the payment method once paymentMethods is known. An active parking keeps the method
     * matching its payment type, and if none matches the creation method stays unavailable.
     * Otherwise a single method is used as given, and with several the first one that is not
     * balance is preferred. The current price is captured for the views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mParking.isActive()) {
            for (PaymentMethod paymentMethod : paymentMethods) {
                if (paymentMethod.getPaymentType() == mParking.getPaymentType()) {
                    chosenPaymentMethod = paymentMethod;
                    mParking.setPaymentType(paymentMethod.getPaymentType());

                    isParkingCreationPaymentMethodAvailable = true;
                    break;
                }
            }

            mParkingPrice = mParking.getPrice();
        } else {
            // A single payment method is used directly
            if (paymentMethods.size() == 1) {
                chosenPaymentMethod =  paymentMethods.get(0);
                mParking.setPaymentType(chosenPaymentMethod.getPaymentType());
            } else {
                chooseNonBalancePaymentMethodIfAvailable();
            }

            isParkingCreationPaymentMethodAvailable = true;
            mParkingPrice = mParking.getPrice();
        }
    }

    /**
     * Binds the views and fills in the plate, street and benefit from the parking. A tap on the
     * timer text opens the picker unless the parking is an active start-stop one, the fee needs no
     * duration or a renewal is under way; on an active parking it also enters RENEW_START.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_active_parking, container, false);

        mParkingButton = ((ISwipeToggleProgressButton) layout.findViewById(R.id.parking_toggle));
        mTimeTextView = layout.findViewById(R.id.tv_time);
        mInformationTextView = layout.findViewById(R.id.tv_information);
        mTopContainer = layout.findViewById(R.id.top_container);
        mParkingDetailsButton = layout.findViewById(R.id.btn_parking_details);
        mParkingAmountView = layout.findViewById(R.id.pav_container);
        mLicensePlateTextView = layout.findViewById(R.id.tv_license_plate);
        mStreetNameTextView = layout.findViewById(R.id.tv_street);
        tvBenefit = layout.findViewById(R.id.tv_benefit);

        if (mParking != null) {
            mLicensePlateTextView.setText(mParking.getVehicle().getLicensePlate());
            mStreetNameTextView.setText(mParking.getLocation().getStreet().getName());

            if (mParking.getBenefit() != null) {
                tvBenefit.setVisibility(View.VISIBLE);
                tvBenefit.setText(mParking.getBenefit().getParkingBenefit().getName());
            } else {
                tvBenefit.setVisibility(View.GONE);
            }
        }

        mParkingDetailsButton.setOnClickListener(new OnParkingDetailsClick());

        mTopContainer.setBackground(new PatternBackground(mTopContainer));

        mTimeTextView.setOnClickListener(view ->  {
            if ((mParking.is(StartStopParking.class) && mParking.isActive()) || !mParking.getFee().needsDuration() || mRenewing) {
                return;
            }

            if (!isParkingCreationPaymentMethodAvailable) {
                Toast.makeText(getContext(), R.string.payment_method_not_available_for_renewal, Toast.LENGTH_LONG).show();
                return;
            }

            toggleDurationFragment();

            if (mParking.isActive()) {
                setLayoutState(LAYOUT_STATE.RENEW_START);
            }
        });

        mParkingButton.setOnStateChangeListener(this);
        setParkingAmount(mParkingPrice);

        // Without start-stop the driver must pick a duration before starting, which the prompt
        // says.
        if (mCanStartStopParking) {
            mInformationTextView.setText(START_PARKING);
        } else {
            mInformationTextView.setText(MUST_SET_DURATION_STRING);
        }

        mTimeButton = layout.findViewById(R.id.btn_set_duration);
        mTimeButton.setOnClickListener(new TimeButtonClickListener());

        return layout;
    }

    /**
     * Loads the shared texts, takes the current parking from the driver and reads from the entity
     * config whether start-stop parking is allowed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = BaseApplication.getInstance();

        setHasOptionsMenu(true);

        MUST_SET_DURATION_STRING = getResources().getString(R.string.must_set_duration);
        SET_DURATION_STRING = getResources().getString(R.string.set_duration);
        RENEW_STRING = getResources().getString(R.string.renew);
        VALID_UNTIL = getResources().getString(R.string.valid_until);
        DRAG_TO_RENEW_FOR = getResources().getString(R.string.drag_to_renew_for);
        START_PARKING = getResources().getString(R.string.start_parking);
        END_PARKING = getResources().getString(R.string.end_parking);
        SCHEDULED_PARKING = getResources().getString(R.string.scheduled_to);
        FREE_PARKING = getResources().getString(R.string.free_parking_until);
        STARTING_PARKING = getResources().getString(R.string.starting_parking);
        STOPPING_PARKING = getResources().getString(R.string.stopping_parking);
        RENEWING_PARKING = getResources().getString(R.string.renewing_parking);
        WAITING_FOR_PAYMENT = getResources().getString(R.string.waiting_for_payment);

        mDriver = mApp.getDriver();
        mParking = mDriver.getCurrentParking();

        Boolean canStartStopParking = EntityConfigManager.getInstance().getEntityBooleanConfig("bPararEstacionamento");

        // A null config value keeps the default false.
        if (canStartStopParking != null) {
            mCanStartStopParking = canStartStopParking;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_active_parking, menu);
        mBtnTimer = menu.findItem(R.id.action_timer);
    }

    /**
     * The timer item resets the chosen duration unless a price is being calculated; returning
     * false then leaves the tap unhandled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_timer) {
            if (this.isCalculatingParkingPrice()) {
                return false;
            }

            resetParkingState();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reattaches the listeners and redraws from the model. An active parking restarts its timer
     * and progress and replays each listener once. A parking with zero duration gets type 4 when
     * start-stop is allowed and type 1 otherwise, then BEFORE_START. A parking with a duration
     * that is not being paid redraws BEFORE_START. The duration listener is attached after these
     * redraws.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mParking != null) {
            initDurationFragment();
            mParking.getState().attach(this);
            mParking.attachPriceChangeListener(this);

            if (mParking.isActive()) {
                long duration;
                long startDuration;
                long interval;
                // Start-stop uses 1000 as its duration; a scheduled one also uses 1000 for start
                // and interval, otherwise it starts from the elapsed time and ticks at the timer
                // duration.
                if (mParking.is(StartStopParking.class)) {
                    duration = 1000;
                    if (mParking.isScheduled()) {
                        startDuration = 1000;
                        interval = 1000;
                    } else {
                        startDuration = mParking.getCurrentDuration();
                        interval = mParking.getType().getTimerDuration();
                    }
                } else {
                    duration = mParking.getDuration();
                    startDuration = mParking.getCurrentDuration();
                    interval = mParking.getType().getTimerDuration();
                }
                // The timer starts at the elapsed time, so the progress continues where it stood
                // before the pause.
                mParking.getType().getTimer().start(duration, startDuration);
                mParkingButton.resumeProgress(duration, interval);
                onParkingCurrentDurationChange(startDuration);
                onParkingEndDateChange(mParking.getEndingDate());
                onParkingStateChange(mParking.getState());
                onParkingPriceChange(mParking.getPrice());
                setLayoutState(LAYOUT_STATE.IN_PROGRESS);
            } else if (mParking.getDuration() == 0) {
                if (mCanStartStopParking) {
                    try {
                        mParking.setType(ParkingTypeFactory.convert(4, mParking.getType()));

                        // With a benefit a duration is needed even for start-stop, so the swipe
                        // button stays disabled until one is chosen.
                        if (mParking.hasPostParkingBenefit()) {
                            mParkingButton.setEnabled(false);
                        }

                    } catch (CannotConvertNullParkingTypeException e) {
                        Log.e(TAG, e.getMessage());
                    }
                } else {
                    try {
                        mParking.setType(ParkingTypeFactory.convert(1, mParking.getType()));
                    } catch (CannotConvertNullParkingTypeException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
                setLayoutState(LAYOUT_STATE.BEFORE_START);
                onParkingDurationChange(mParking.getDuration());
                onParkingPriceChange(mParking.getPrice());
            } else if (!isPayingParking) {
                setLayoutState(LAYOUT_STATE.BEFORE_START);
                onParkingDurationChange(mParking.getDuration());
                onParkingEndDateChange(mParking.getEndingDate());
            }

            initVehicleColor();
            mParking.attachDurationChangeListener(this);
        }

        if (isPayingParking) {
            mInformationTextView.setText(WAITING_FOR_PAYMENT);
        }
    }

    /**
     * Paints the swipe circle in the vehicle's colour or the default one and repaints it on each
     * circle state change, but only while the circle is enabled.
     */
    private void initVehicleColor() {
        View view = mParkingButton.getCircleView();

        if (view != null && view instanceof SwipeToggleVehicleCircleView) {
            SwipeToggleVehicleCircleView swipeToggleVehicleCircleView = (SwipeToggleVehicleCircleView) view;

            int defaultColor;
            if (mParking.getVehicle().hasColor()) {
                defaultColor = mParking.getVehicle().getColor().toInt();
            } else {
                defaultColor = ContextCompat.getColor(getContext(), R.color.vehicle_default_color);
            }

            if (view.isEnabled()) {
                view.setBackgroundColor(defaultColor);
            }

            swipeToggleVehicleCircleView.setOnStateChangeListener((view1, state) -> {
                if (view.isEnabled()) {
                    view.setBackgroundColor(defaultColor);
                }
            });
        }
    }

    /**
     * Only interval fees get a picker; min and max come from the fee and stay 0 when the fee
     * reports no limits. The picker is added hidden to the container, so toggleDurationFragment
     * can show and hide it.
     */
    private void initDurationFragment() {
        if (mParking == null || !(mParking.getFee() instanceof IIntervalFee)) return;
        // The picker is created once and reused on later resumes.
        if (mDurationFragment != null) return;

        long minDuration = 0;
        long maxDuration = 0;
        try {
            minDuration = ((IIntervalFee) mParking.getFee()).getMinDuration().intValue();
            maxDuration = ((IIntervalFee) mParking.getFee()).getMaxDuration().intValue();
        } catch (NoParkingDurationLimitException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }

        mDurationFragment = DurationFragment.newInstance(minDuration, maxDuration, mParkingPrice);
        getFragmentManager().beginTransaction()
                .add(R.id.fragment_time, mDurationFragment)
                .hide(mDurationFragment)
                .commit();
        mDurationFragment.setDurationChangeListener(this);
    }

    /**
     * Takes the first method that is not balance; when there is none the current choice stays.
     * Either way the parking's payment type follows the choice.
     */
    private void chooseNonBalancePaymentMethodIfAvailable() {
        for (PaymentMethod paymentMethod : paymentMethods) {
            if (paymentMethod.getPaymentType() != PaymentTransaction.PaymentType.BALANCE) {
                chosenPaymentMethod = paymentMethod;
                break;
            }
        }

        mParking.setPaymentType(chosenPaymentMethod.getPaymentType());
    }

    /**
     * Undoes a chosen duration on a period parking: an active one goes back to its previous
     * duration and price, one not yet started to zero. The picker closes, and the parking becomes
     * type 4 with the button enabled when start-stop is allowed, otherwise it waits for a duration
     * with the button disabled. BEFORE_START is applied only with a positive balance.
     */
    private void resetParkingState() {
        Log.d(TAG, "Toggle parking type!");

        chooseNonBalancePaymentMethodIfAvailable();

        if (mBtnTimer != null && mParking != null && mParking.is(PeriodParking.class)) {

            try {
                if (mParking.isActive()) {
                    mParking.setDuration(mParking.getPreviousDuration());
                    mParking.setPrice(mParking.getPreviousPrice());
                } else {
                    mParking.setDuration(0);
                    mParking.setPrice(0);
                }

                if (mDriver.getWallet().getBalance() > 0) {
                    setLayoutState(LAYOUT_STATE.BEFORE_START);
                }
            } catch (NoBalanceException e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }

            if (mDurationFragment.isVisible()) {
                toggleDurationFragment();
            }
            if (mCanStartStopParking) {
                try {
                    mParking.setType(ParkingTypeFactory.convert(4, mParking.getType()));
                } catch (CannotConvertNullParkingTypeException exception) {
                    exception.printStackTrace();
                }
                setInformation(START_PARKING, true);
                mParkingButton.setEnabled(true);
            } else {
                setInformation(MUST_SET_DURATION_STRING, true);
                mParkingButton.setEnabled(false);
            }
            mBtnTimer.setVisible(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Undoes each attachment made in onResume and drops the timer, so no callbacks reach the
        // views while paused.
        mParking.getState().detach(this);
        mParking.detachPriceChangeListener(this);
        mParking.detachDurationChangeListener(this);
        mParking.getType().unsetTimer();
    }

    /**
     * Shows the hidden picker with a slide and a back stack entry, or pops it when it is shown. On
     * showing, an earlier choice is scrolled to and its price restored from the cache or requested
     * again, and the current price goes to the picker.
     */
    private void toggleDurationFragment() {
        if (mDurationFragment.isHidden()) {
            FragmentManager fm = getFragmentManager();
            fm.beginTransaction()
                    .setCustomAnimations(R.anim.enter_from_bottom, R.anim.exit_to_bottom, R.anim.enter_from_bottom, R.anim.exit_to_bottom)
                    .show(mDurationFragment)
                    .addToBackStack(STEP_CHOOSE_DURATION)
                    .commit();

            if (chosenParkingDuration.getTotalMilliseconds() > 0) {
                mDurationFragment.scrollToLastPosition();

                if (calculatedPriceCache.containsKey(chosenParkingDuration.getTotalMinutes())) {
                    new DefinedDurationParkingCalculationObserver(getActivity()).onNext(
                            calculatedPriceCache.get(chosenParkingDuration.getTotalMinutes())
                    );
                } else {
                    calculateDefinedDurationParking(chosenParkingDuration);
                }
            }

            mDurationFragment.setAmount(mParking.getPrice());
        } else {
            getFragmentManager().popBackStack();
        }
    }

    private void setInformation(String text, Boolean isRight) {
        // Uses a 250 ms slide; the in-progress layout passes 500 through the longer overload.
        setInformation(text, isRight, 250);
    }

    private void setInformation(String text, Boolean isRight, long duration) {
        int animResouce = (isRight != null && isRight) ? R.anim.enter_from_right : R.anim.enter_from_left;
        // A null isRight counts as left. getView is dereferenced, so this needs a live view.
        Animation animation = AnimationUtils.loadAnimation(getView().getContext(), animResouce);
        animation.setDuration(duration);
        mInformationTextView.setAnimation(animation);
        mInformationTextView.setText(text);
    }

    @Override
    public void onParkingPriceChange(long newPrice) {
        setParkingAmount(newPrice);
    }

    /**
     * Prices a picker duration. Zero needs no request: the amount becomes 0 and the state
     * VALID_DURATION, which hides the spinner set just before. Otherwise a cached answer is
     * replayed or the server is asked, starting from the ending date of an active parking, as for
     * a renewal, or from the zone's now.
     */
    private void calculateDefinedDurationParking(Time duration) {
        setLayoutState(LAYOUT_STATE.CALCULATING_PRICE);
        if (duration.getTotalMilliseconds() == 0) {
            if (mParking.isActive()) {
                setParkingRenewalAmount(0);
            } else {
                setParkingAmount(0);
            }
            setLayoutState(LAYOUT_STATE.VALID_DURATION);
            return;
        }

        if (calculatedPriceCache.containsKey(duration.getTotalMinutes())) {
            new DefinedDurationParkingCalculationObserver(getActivity()).onNext(
                    calculatedPriceCache.get(duration.getTotalMinutes())
            );
        } else {
            ParkingDataSource.calculateParking(
                    BaseApplication.getInstance().getEntityId(),
                    mParking.getVehicle(),
                    mParking.getLocation().getStreet(),
                    mParking.getFee(),
                    mParking.isActive() ? mParking.getEndingDate() : mParking.getParkingZoneTimeProvider().now(),
                    duration.getTotalMilliseconds(),
                    mParking.getPaymentType(),
                    mParking.getBenefit()
            ).subscribe(new DefinedDurationParkingCalculationObserver(getActivity()));
        }
    }

    /**
     * Same pricing path for a fee's fixed default duration, but the answer goes to
     * FixedDurationParkingCalculateObserver, which starts the renew action, and a zero duration is
     * not handled separately.
     */
    private void calculateFixedDurationParking(Time duration) {
        setLayoutState(LAYOUT_STATE.CALCULATING_PRICE);

        if (calculatedPriceCache.containsKey(duration.getTotalMinutes())) {
            new FixedDurationParkingCalculateObserver(getActivity()).onNext(
                    calculatedPriceCache.get(duration.getTotalMinutes())
            );
        } else {
            ParkingDataSource.calculateParking(
                    BaseApplication.getInstance().getEntityId(),
                    mParking.getVehicle(),
                    mParking.getLocation().getStreet(),
                    mParking.getFee(),
                    mParking.isActive() ? mParking.getEndingDate() : mParking.getParkingZoneTimeProvider().now(),
                    duration.getTotalMilliseconds(),
                    mParking.getPaymentType(),
                    mParking.getBenefit()

            ).subscribe(new FixedDurationParkingCalculateObserver(getActivity()));
        }
    }

    /**
     * Formats the next paid start date, searched from one minute after the zone's now. If the
     * calculator throws, an empty string is returned and the scheduled text is shown with a blank
     * date.
     */
    public String getNextPaidDate() {
        DateTime now = mParking.getParkingZoneTimeProvider().now();
        DateTime nextDate = null;
        try {
            nextDate = mParking.getDateCalculator().getStartingDate(mParking.getFee(), now.plusMinutes(1));
        } catch (NumberMaxOfHolidaysReachedException e) {
            e.printStackTrace();
        } catch (NoParkingZoneScheduleException e) {
            e.printStackTrace();
        }

        return nextDate != null ? DateFormatter.printDateTime(now, nextDate) : "";
    }

    /**
     * Back while the picker is visible drops the picked amounts: BACK_PRESSED resets the renewal
     * box, then the timer, price and ending texts are redrawn from the model.
     */
    @Override
    public void onActivityBackButtonPressed() {
        if (mDurationFragment != null && mDurationFragment.isVisible()) {
            setLayoutState(LAYOUT_STATE.BACK_PRESSED);
            mTimeTextView.setTime(mParking.getType().getTimerDuration() / 1000, true);
            onParkingPriceChange(mParking.getPrice());
            onParkingEndDateChange(mParking.getEndingDate());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Registers with a BaseActivity host to hear back presses; onDetach removes the
        // registration again.
        super.onAttach(activity);
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).attachBackButtonListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).detachBackButtonListener(this);
        }
    }

    /**
     * A price counts as being calculated while the layout is in CALCULATING_PRICE or the picker is
     * still scrolling.
     */
    public boolean isCalculatingParkingPrice() {
        return mLayoutState == LAYOUT_STATE.CALCULATING_PRICE ||
                (mDurationFragment != null && mDurationFragment.isScrolling());

    }

    /**
     * True only for a single balance method; an empty list gives false, so payment then goes
     * through the host.
     */
    private boolean onlyBalancePaymentMethodExists() {
        return paymentMethods.size() == 1 && paymentMethods.get(0).getPaymentType() == PaymentTransaction.PaymentType.BALANCE;
    }

    /**
     * Applies a state only when it differs from the current one, so repeats do nothing.
     * mLayoutState is assigned before the handler runs, so a state that chains, e.g. RENEW_CANCEL
     * to IN_PROGRESS, sees the new value and the chain ends.
     */
    public void setLayoutState(LAYOUT_STATE state) {
        if (mLayoutState == null || !mLayoutState.equals(state)) {
            mLayoutState = state;
            onLayoutStateChange(state);
        }
    }

    /**
     * Maps each layout state to view changes. Several states pass through: UNABLE_RENEW,
     * INVALID_RENEW, VALID_RENEW and RENEW_CANCEL end in IN_PROGRESS, IN_PROGRESS moves on to
     * SCHEDULED for a scheduled parking, and BACK_PRESSED ends in RENEW_CANCEL or BEFORE_START.
     * States with no case change nothing.
     */
    private void onLayoutStateChange(LAYOUT_STATE state) {
        DateTime nowDate = mParking.getParkingZoneTimeProvider().now();
        switch (state) {
            case BEFORE_START:
                if (!mParking.getFee().needsDuration()) {
                    mTimeButton.setVisibility(View.GONE);
                }

                // A chosen duration allows starting and shows its ending date; without one,
                // start-stop still allows it unless a benefit needs a duration.
                if (mParking.getDuration() > 0) {
                    mParkingButton.setEnabled(true);
                    mInformationTextView.setText(String.format(VALID_UNTIL, mParking.getEndingDateFormatted(nowDate)));
                } else if (mCanStartStopParking && !mParking.hasPostParkingBenefit()) {
                    mParkingButton.setEnabled(true);
                    mInformationTextView.setText(START_PARKING);
                } else {
                    mParkingButton.setEnabled(false);
                    mInformationTextView.setText(MUST_SET_DURATION_STRING);
                }
                setParkingAmountColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                break;
            case VALID_DURATION:
                mParkingButton.setEnabled(true);
                mTimeButton.setEnabled(true);
                if (mParking.isActive()) {
                    setParkingRenewalColor(ContextCompat.getColor(getContext(), R.color.green));
                } else {
                    setParkingAmountColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    // A benefit needs a duration, so a valid price with no duration still keeps
                    // the swipe button disabled.
                    if (mParking.hasPostParkingBenefit() && mParking.getDuration() <= 0) {
                        mParkingButton.setEnabled(false);
                        mInformationTextView.setText(MUST_SET_DURATION_STRING);
                    }
                }
                setCalculationStatusVisible(false);
                break;
            case INVALID_DURATION:
                if (!mParking.isActive()) {
                    mParkingButton.setEnabled(false);
                }
                if (mParking.isActive()) {
                    setRenewAmountBoxVisible(false);
                } else {
                    setParkingAmountVisible(false);
                }
                setCalculationStatusVisible(false);
                break;
            case VALID_STOP:
                mParkingButton.setEnabled(false);
                mTimeButton.setEnabled(false);
                break;
            case UNABLE_RENEW:
                mTimeButton.setEnabled(false);
                setRenewAmountBoxVisible(false);
                setParkingRenewalAmount(0);
                setLayoutState(LAYOUT_STATE.IN_PROGRESS);
                break;
            case INVALID_RENEW:
            case VALID_RENEW:
                setRenewAmountBoxVisible(false);
                setParkingRenewalAmount(0);
                setLayoutState(LAYOUT_STATE.IN_PROGRESS);
                break;
            case IN_PROGRESS:
                mParkingButton.setEnabled(true);
                mTimeButton.setEnabled(true);
                if (mDurationFragment != null) {
                    mDurationFragment.setCancelText(getResources().getString(R.string.cancel));
                }

                // Duration fees not paid by MB WAY keep the swipe button enabled only when
                // start-stop is allowed; in every other case it is disabled and the time button is
                // shown for renewing.
                if (mParking.getFee().needsDuration()
                        && mParking.getPaymentType() != PaymentTransaction.PaymentType.MB_WAY) {
                    if (!mCanStartStopParking) {
                        mParkingButton.setEnabled(false);
                    }
                } else {
                    mParkingButton.setEnabled(false);
                    mTimeButton.setEnabled(true);
                    mTimeButton.setVisibility(View.VISIBLE);
                }

                setRenewAmountBoxVisible(false);
                setParkingRenewalAmount(0);
                if (mParking.isScheduled()) {
                    setLayoutState(LAYOUT_STATE.SCHEDULED);
                } else if (mParking.is(PeriodParking.class)) {
                    setInformation(String.format(VALID_UNTIL, mParking.getEndingDateFormatted(nowDate)), false, 500);
                    mTimeButton.setText(RENEW_STRING);
                } else {
                    setInformation(END_PARKING, false, 500);
                    mTimeButton.setText(RENEW_STRING);
                }
                break;
            case VALID_START:
                mParkingButton.setEnabled(true);
                setCalculationStatusVisible(false);
                break;
            case INVALID_START:
                mParkingButton.setEnabled(false);
                setCalculationStatusVisible(false);
                // For a parking not yet started, swiping stays possible only if a method other
                // than balance can be chosen, and onRequestPaymentCancel moves the button back and
                // sets BEFORE_START.
                if (!mParking.isActive()) {
                    chooseNonBalancePaymentMethodIfAvailable();
                    mParkingButton.setEnabled(chosenPaymentMethod.getPaymentType() != PaymentTransaction.PaymentType.BALANCE);
                    onRequestPaymentCancel();
                }
                break;
            case RENEW_START:
                setRenewAmountBoxVisible(true);
                break;
            case RENEWING_START:
                mParkingButton.setEnabled(true);
                setParkingRenewalColor(ContextCompat.getColor(getContext(), R.color.green));
                break;
            case RENEW_CANCEL:
                setParkingAmount(mParking.getPrice());
                mParkingButton.setEnabled(true);
                setLayoutState(LAYOUT_STATE.IN_PROGRESS);
                break;
            case BACK_PRESSED:
                setRenewAmountBoxVisible(false);
                setParkingRenewalAmount(0);
                if (mParking.isActive()) {
                    setLayoutState(LAYOUT_STATE.RENEW_CANCEL);
                } else {
                    setLayoutState(LAYOUT_STATE.BEFORE_START);
                    // BEFORE_START is applied first, then VALID_DURATION when the balance covers
                    // the price, e.g. a balance of 500 against a price of 300.
                    if (mParking != null && mDriver.getWallet().getBalance() >= mParking.getPrice()) {
                        setLayoutState(LAYOUT_STATE.VALID_DURATION);
                    }
                }
                break;
            case SCHEDULED:
                setInformation(String.format(SCHEDULED_PARKING, getNextPaidDate()), true);
                break;
            case CALCULATING_PRICE:
                // The spinner replaces the amount, an active parking shows the plus sign in its
                // renewal box, and the swipe button stays disabled until the answer arrives.
                setCalculationStatusVisible(true);

                if (mParking.isActive()) {
                    setRenewAmountBoxVisible(true);
                    setRenewPlusCharacterVisible(true);
                }

                mParkingButton.setEnabled(false);
                if (mDurationFragment != null && mDurationFragment.isVisible()) {
                    mDurationFragment.setState(DurationFragment.State.CALCULATING);
                }
                break;
            default:
                break;
        }
    }

    /**
     * States handled by onLayoutStateChange. WAITING_FOR_START, INVALID_STOP and DURATION_CHANGE
     * have no case there, so applying them only records the state.
     */
    protected enum LAYOUT_STATE {
        BEFORE_START,
        VALID_DURATION,
        INVALID_DURATION,
        WAITING_FOR_START,
        INVALID_START,
        VALID_START,
        INVALID_STOP,
        VALID_STOP,
        UNABLE_RENEW,
        IN_PROGRESS,
        RENEW_CANCEL,
        VALID_RENEW,
        BACK_PRESSED,
        RENEW_START,
        RENEWING_START,
        DURATION_CHANGE,
        INVALID_RENEW,
        SCHEDULED, CALCULATING_PRICE
    }

// Data

    public void setPaymentMethods(ArrayList<PaymentMethod> paymentMethods) {
        // Keeps the given list itself; onActivityCreated reads it to pick a method.
        this.paymentMethods = paymentMethods;
    }

    public void setPaymentListener(PaymentListener paymentListener) {
        // Called when a start needs a payment and after each successful start; the pending-parking
        // observer checks it for null, the other paths do not.
        this.paymentListener = paymentListener;
    }

// Layout

    private void setCalculationStatusVisible(boolean isVisible) {
        // Spinner and amount take turns: showing the spinner hides the renewal amount for an
        // active parking or the main amount otherwise, in this view and in the picker's.
        mParkingAmountView.setProgressVisible(isVisible);
        if (mDurationFragment != null && mDurationFragment.getParkingAmountView() != null) {
            mDurationFragment.getParkingAmountView().setProgressVisible(isVisible);
        }
        if (mParking.isActive()) {
            setParkingRenewalAmountVisible(!isVisible);
        } else {
            setParkingAmountVisible(!isVisible);
        }
    }

    /**
     * Each of these setters applies the value here and mirrors it onto the picker's amount view
     * when the picker and its view exist.
     */
    private void setParkingAmountColor(int color) {
        mParkingAmountView.setAmountTextColor(color);
        if (mDurationFragment != null && mDurationFragment.getParkingAmountView() != null) {
            mDurationFragment.getParkingAmountView().setAmountTextColor(color);
        }
    }

    private void setParkingAmountVisible(boolean isVisible) {
        mParkingAmountView.setAmountVisible(isVisible);
        if (mDurationFragment != null && mDurationFragment.getParkingAmountView() != null) {
            mDurationFragment.getParkingAmountView().setAmountVisible(isVisible);
        }
    }

    private void setParkingAmount(long amount) {
        // This overload takes the amount already as a long and passes it unchanged to both views.
        mParkingAmountView.setAmount(amount);
        if (mDurationFragment != null) {
            mDurationFragment.setAmount(amount);
        }
    }

    /**
     * Shows a decimal amount. The duration fragment takes a long amount, so the value is scaled by
     * 100 and rounded to the nearest cent, e.g. 1.25 becomes 125. Calls with a double literal such as 0.0
     * pick this overload.
     */
    private void setParkingAmount(double amount) {
        mParkingAmountView.setAmount(amount);
        if (mDurationFragment != null) {
            mDurationFragment.setAmount(Math.round(amount * 100));
        }
    }

    private void setParkingRenewalAmount(double amount) {
        // Decimal renewal amount, as the price answers carry it; the long overload serves the zero
        // resets.
        mParkingAmountView.setRenewalAmount(amount);
        if (mDurationFragment != null && mDurationFragment.getParkingAmountView() != null) {
            mDurationFragment.getParkingAmountView().setRenewalAmount(amount);
        }
    }

    private void setParkingRenewalAmount(long amount) {
        mParkingAmountView.setRenewalAmount(amount);
        if (mDurationFragment != null && mDurationFragment.getParkingAmountView() != null) {
            mDurationFragment.getParkingAmountView().setRenewalAmount(amount);
        }
    }

    private void setParkingRenewalAmountVisible(boolean isVisible) {
        mParkingAmountView.setRenewalAmountVisible(isVisible);
        if (mDurationFragment != null && mDurationFragment.getParkingAmountView() != null) {
            mDurationFragment.getParkingAmountView().setRenewalAmountVisible(isVisible);
        }
    }

    private void setParkingRenewalColor(int color) {
        mParkingAmountView.setRenewalAmountTextColor(color);
        if (mDurationFragment != null && mDurationFragment.getParkingAmountView() != null) {
            mDurationFragment.getParkingAmountView().setRenewalAmountTextColor(color);
        }
    }

    private void setRenewAmountBoxVisible(boolean isVisible) {
        mParkingAmountView.setRenewAmountBoxVisible(isVisible);
        if (mDurationFragment != null && mDurationFragment.getParkingAmountView() != null) {
            mDurationFragment.getParkingAmountView().setRenewAmountBoxVisible(isVisible);
        }
    }

    private void setRenewPlusCharacterVisible(boolean isVisible) {
        mParkingAmountView.setRenewPlusCharacterVisible(isVisible);
        if (mDurationFragment != null && mDurationFragment.getParkingAmountView() != null) {
            mDurationFragment.getParkingAmountView().setRenewPlusCharacterVisible(isVisible);
        }
    }
}
