/*
 * Shows a driver's active parking and runs its payments. onCreate calls showFragment, which sets
 * up the payment bottom sheet and then finds a parking in one of two ways: from intent extras,
 * switching entity first when needed and loading it from the API, or from the driver's current
 * parking. The payment methods are then loaded, PayPay settings are loaded when an "mbw" method is
 * present, and finally ActiveParkingFragment is added. That fragment asks for payments through
 * PaymentListener, which fills and expands the PaymentFragment sheet, and PaymentFragment reports
 * results back through its listener. Between onResume and onPause the activity listens to the
 * parking's state, leaving for ParkingsActivity once the parking ends.
 */
package com.seldavan.iparque;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.seldavan.iparque.components.BaseAlarmManager;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.iparque.datasources.EntityDataSource;
import com.seldavan.iparque.datasources.ParkingDataSource;
import com.seldavan.iparque.dialogs.BaseAlertDialog;
import com.seldavan.iparque.fragments.ActiveParkingFragment;
import com.seldavan.iparque.fragments.PaymentFragment;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.helpers.PhoneValidator;
import com.seldavan.iparque.models.Driver;
import com.seldavan.iparque.models.Parking;
import com.seldavan.iparque.models.ParkingNotificationScheduler;
import com.seldavan.iparque.models.ParkingState;
import com.seldavan.iparque.models.PaymentMethod;
import com.seldavan.iparque.models.PaymentTransaction;
import com.seldavan.iparque.providers.TrustTimeProvider;
import com.seldavan.sdk.iparque.models.integrations.PayPayIntegration;
import com.seldavan.sdk.iparque.responses.driver.DriverInformationResponse;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Iterator;

import rx.schedulers.Schedulers;

/**
 * Parking activity.
 * Load a parking from params or from the driver's current parking.
 */
public class ParkingActivity extends DrawerActivity
        implements ParkingState.OnStateChangeListener,
        ActiveParkingFragment.PaymentListener,
        PaymentFragment.OnPaymentFragmentInteractionListener {

    private static final String TAG = "ParkingActivity";

    /**
     * Intent extra keys; showFragment accepts each one either as an int extra or as a numeric
     * string extra.
     */
    public static final String EXTRA_PARKING_ID = "parkingId";
    public static final String EXTRA_ENTITY_ID = "entityId";

    // Loading
    private RelativeLayout mLoadingContainer;

    // Parking
    private Parking mParking;
    private Driver mDriver;
    /**
     * Set only when the parking id came from the intent; it stays null when the parking is taken
     * from the driver, and it is forwarded to PreStartParkingActivity on back.
     */
    private Integer mParkingId;
    private ActiveParkingFragment mParkingFragment;

    // Payments
    private ArrayList<PaymentMethod> paymentMethods = new ArrayList<>();
    private FrameLayout paymentBottomSheet;

    private BottomSheetBehavior paymentBottomSheetBehavior;
    private PaymentFragment paymentFragment;
    private View bottomSheetBackground;

    private FragmentManager mFragmentManager;

    /**
     * Null until loadPayPayIntegrationAndStartParking succeeds; it is passed to the payment
     * fragment on each payment request.
     */
    private PayPayIntegration payPayIntegration = null;

    /**
     * Filled asynchronously by loadDriverProfileInfo, so it may still be null when a payment is
     * requested; onPaymentRequest checks for that.
     */
    private DriverInformationResponse driverInformation = null;

    /**
     * True from a payment request until its success or cancellation; while it is true, a collapse
     * or hide of the sheet is reported as a cancel.
     */
    private boolean isPaymentCancellable = false;
    /**
     * False while a payment is pending; the sheet callback then forces the sheet back to expanded
     * and taps on the background are ignored.
     */
    private boolean isPaymentViewsHideable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking);

        mFragmentManager = getSupportFragmentManager();

        mLoadingContainer = findViewById(R.id.loading_container);

        Log.d(TAG, "ParkingActivity has been resumed!");

        // The driver is read once here; showFragment and the payment flow both read and update its
        // current parking.
        mDriver = BaseApplication.getInstance().getDriver();

        showFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-attaches the listener detached in onPause. When the parking comes from the API,
        // mParking is still null at the first resume and onLoadComplete attaches it instead.
        if (mParking != null) {
            mParking.getState().attach(this);
        }

        if (paymentFragment != null) {
            paymentFragment.resumePayPayManager();

            // While the sheet is not showing, the payment fragment's child back stack is popped,
            // so no nested payment screen stays stacked inside the hidden sheet.
            if (paymentBottomSheet.getVisibility() == View.GONE) {
                paymentFragment
                        .getChildFragmentManager()
                        .popBackStackImmediate(0,
                                FragmentManager.POP_BACK_STACK_INCLUSIVE
                        );
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the PayPay manager that onResume resumes on the payment fragment.
        if (paymentFragment != null) {
            paymentFragment.stopPayPayManager();
        }
    }

    @Override
    protected int getSelfNavigationDrawerItem() {
        // The drawer's park item is selected only for a loaded parking that is not active;
        // otherwise the method returns -1.
        return mParking != null && !mParking.isActive() ? R.id.park : -1;
    }

    @Override
    public void onParkingStateChange(ParkingState state) {
        // A state change that reports an ended parking leaves this screen, which also clears the
        // driver's current parking.
        if (state.getParking().isEnded()) {
            backToParkings();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d(TAG, "ParkingActivity is paused!");

        if (mParking != null) {
            mParking.getState().detach(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order: an open payment sheet first, then leaving the activity
        // when nothing is on the back stack, then popping the back stack.
        int countBackStack = mFragmentManager.getBackStackEntryCount();

        // The sheet counts as open in any state other than collapsed or hidden, including while it
        // is dragging or settling.
        if (paymentBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED
                && paymentBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            // A dismissible sheet is closed as a cancel; otherwise the payment fragment gets the
            // chance to step back inside its own flow.
            if (paymentFragment.isPopupDismissible()) {
                onPaymentCancelled();
            } else {
                paymentFragment.performBackPressIfPossible();
            }
        } else if (countBackStack == 0) {
            // An inactive parking goes back to PreStartParkingActivity with its id, and CLEAR_TOP
            // clears any activities above that one if it is already in the task.
            if (mParking != null && !mParking.isActive()) {
                Intent intent = new Intent(this, PreStartParkingActivity.class);
                intent.putExtra("parkingId", mParkingId);

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                backToParkings();
            }
        } else if (!mParkingFragment.isCalculatingParkingPrice()){
            super.onBackPressed();
        }
    }

    /**
     * Needs mParking to be set; it is only called from onLoadComplete after the parking has been
     * assigned.
     */
    private void clearNotification() {
        ParkingNotificationScheduler
                .getInstance()
                .cancelNotification(
                        this,
                        BaseAlarmManager.getInstance(),
                        BaseApplication.getInstance().getEntityId(),
                        mParking.getType()
                );
    }

    private void backToParkings() {
        // The current parking is cleared before leaving, because showFragment falls back to it
        // when no parking id is given.
        mDriver.setCurrentParking(null);

        Intent intent = new Intent(this, ParkingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void showActiveParkingFragment(Parking parking) {
        // Also stores the parking as the driver's current one, which is the value showFragment
        // reuses when it is started without a parking id.
        mParking = parking;

        getActionBarToolbar().setBackgroundColor(Color.TRANSPARENT);

        mDriver.setCurrentParking(parking);

        // Without a fragment_container in the layout, no fragment is added and the loading view
        // stays visible.
        if (findViewById(R.id.fragment_container) != null) {
            // With a known vehicle location, the fragment is created with its latitude and
            // longitude.
            if (parking.hasVehicleLocation()) {
                mParkingFragment = ActiveParkingFragment.newInstance(
                        parking.getVehicleLocation().getLatitude(),
                        parking.getVehicleLocation().getLongitude());
            } else {
                mParkingFragment = ActiveParkingFragment.newInstance();
            }

            // The fragment reports payment requests back to this activity and receives the shared
            // method list.
            mParkingFragment.setPaymentListener(this);
            mParkingFragment.setPaymentMethods(paymentMethods);

            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, mParkingFragment);

            mLoadingContainer.setVisibility(View.GONE);

            transaction.commit();
        }
    }

    /**
     * Load the active parking of the given entity.
     *
     * @param entityId int
     * @param parkingId int
     */
    public void loadParking(final int entityId, final int parkingId) {
        // Fetches the active parking using the trusted time provider. Any error is turned into
        // onLoadComplete(null), which sends the driver back to the parkings list.
        ParkingDataSource
                .loadActive(
                        BaseApplication.getInstance().getAuthToken(),
                        entityId,
                        parkingId,
                        TrustTimeProvider.getInstance()
                )
                .subscribe(new BaseApiObserver<Parking>(this) {
                    @Override
                    public void onNext(Parking parking) {
                        onLoadComplete(parking);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onLoadComplete(null);
                    }
                });
    }

    /**
     * Load payment methods and show active parking fragment.
     */
    public void loadPaymentMethodsAndStartParking() {
        // Loads the entity's payment methods in the app language and builds the shared list.
        // Balance is added first, and what follows depends on whether the parking is already
        // active.
        ParkingDataSource
                .loadPaymentMethods(
                        BaseApplication.getInstance().getEntityId(),
                        BaseApplication.getInstance().getISO2Language()
                )
                .subscribe(new BaseApiObserver<InfiniteList<PaymentMethod>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // On failure, the alert's OK button runs onBackPressed, so the screen is
                        // left through the normal back rules.
                        new BaseAlertDialog.Builder(ParkingActivity.this)
                                .setTitle(R.string.unexpected_error)
                                .setMessage(R.string.an_error_occur_try_later)
                                .setPositiveButton(R.string.ok, (dialog, which) -> onBackPressed())
                                .create()
                                .show();
                    }

                    @Override
                    public void onNext(InfiniteList<PaymentMethod> paymentMethods) {
                        // Balance goes into the shared list before anything else; when the server
                        // returns no methods, it is the only option and the fragment is shown at
                        // once.
                        ParkingActivity.this.paymentMethods.add(PaymentMethod.balance());

                        if (paymentMethods.isEmpty()) {
                            showActiveParkingFragment(mParking);
                            return;
                        }

                        // Keep only the payment method used by the active parking
                        if (mParking.isActive()) {
                            // Falls back to balance when no loaded method has the parking's
                            // payment type; otherwise the first match is kept.
                            PaymentMethod selectedPm = PaymentMethod.balance();
                            Iterator<PaymentMethod> iterator = paymentMethods.iterator();

                            while (iterator.hasNext()) {
                                PaymentMethod paymentMethod = iterator.next();

                                if (paymentMethod.getPaymentType() == mParking.getPaymentType()) {
                                    selectedPm = paymentMethod;

                                    break;
                                }
                            }

                            // A non-balance match removes the balance entry added above. For a
                            // parking paid through a method coded "mbw", the shared list ends up
                            // holding just that method.
                            if (selectedPm.getPaymentType() != PaymentTransaction.PaymentType.BALANCE) {
                                ParkingActivity.this.paymentMethods.clear();
                            }

                            // The server list is cut down to the selected method, so the loop
                            // below inspects only that one.
                            paymentMethods.clear();
                            paymentMethods.add(selectedPm);
                        }

                        // Only a method coded "mbw" is copied into the shared list; the first one
                        // found ends the loop, and loading the PayPay settings then takes over
                        // showing the fragment. Other server methods are not added here. For
                        // example, a server list of two methods whose second is coded "mbw" gives
                        // a shared list of balance followed by that method.
                        for (int i = 0; i < paymentMethods.size(); i++) {
                            PaymentMethod pm = paymentMethods.get(i);

                            if (pm.getCode().equals("mbw")) {
                                ParkingActivity.this.paymentMethods.add(paymentMethods.get(i));

                                loadPayPayIntegrationAndStartParking();
                                return;
                            }
                        }

                        // Reached only when no "mbw" method was found.
                        showActiveParkingFragment(mParking);
                    }
                });
    }

    /**
     * Load PayPay integration.
     */
    public void loadPayPayIntegrationAndStartParking() {
        // Loads the PayPay settings for the current entity. Both outcomes end in
        // showActiveParkingFragment, so the parking is shown even if the settings fail to load.
        EntityDataSource
                .loadPayPayIntegrationSettings(
                        BaseApplication.getInstance().getEntityId(),
                        2
                )
                .subscribe(new BaseApiObserver<PayPayIntegration>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // On error, the first "mbw" method is removed from the shared list, so it
                        // is not offered without settings.
                        for (int i = 0; i < paymentMethods.size(); i++) {
                            if (paymentMethods.get(i).getCode().equals("mbw")) {
                                paymentMethods.remove(i);
                                break;
                            }
                        }

                        showActiveParkingFragment(mParking);
                    }

                    @Override
                    public void onNext(PayPayIntegration payPayIntegration) {
                        // Stored for onPaymentRequest, which hands it to the payment fragment.
                        ParkingActivity.this.payPayIntegration = payPayIntegration;

                        showActiveParkingFragment(mParking);
                    }
                });
    }

    /**
     * Show the load results.
     *
     * @param parking Parking
     */
    public void onLoadComplete(Parking parking) {
        // There are three outcomes. A null parking from a failed load leaves for the parkings
        // list. An inactive parking leaves as well, after its scheduled notification is cancelled.
        // An active parking continues to the payment methods.
        if (parking == null) {
            backToParkings();
        } else {
            mParking = parking;

            if (!mParking.isActive()) {
                clearNotification();

                backToParkings();
            } else {
                // The listener is attached here only if the activity is already resumed; otherwise
                // the later onResume attaches it, since mParking is now set.
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    mParking.getState().attach(this);
                }

                loadPaymentMethodsAndStartParking();
            }
        }
    }

    /**
     * Set up the payment bottom sheet and load the requested or current parking.
     */
    private void showFragment() {
        (paymentBottomSheetBehavior = BottomSheetBehavior.from(
                paymentBottomSheet = findViewById(R.id.payment_bottom_sheet))
        ).setHideable(true);

        // The sheet starts collapsed and hideable; the callback below treats collapsed like hidden
        // and sets the sheet view to GONE.
        paymentBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        paymentBottomSheetBehavior.setBottomSheetCallback(new PaymentBottomSheetCallback());

        bottomSheetBackground = findViewById(R.id.bottom_sheet_background);

        bottomSheetBackground.setOnClickListener(new OnBottomSheetBackgroundClick());


        // The payment fragment is created up front inside the sheet and is reused for every
        // payment request.
        paymentFragment = PaymentFragment.Companion.newInstance();

        paymentFragment.setPaymentMethods(paymentMethods);

        getSupportFragmentManager().beginTransaction().add(R.id.payment_bottom_sheet, paymentFragment).commit();

        // Zero means an id was not given. Each id is read as an int extra and, if that yields 0,
        // parsed from a string extra; a missing or non-numeric string leaves it at 0. For example,
        // a string extra "15" gives 15.
        int parkingId = 0;
        int entityId = 0;

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            parkingId = extras.getInt(EXTRA_PARKING_ID, 0);
            entityId = extras.getInt(EXTRA_ENTITY_ID, 0);

            if (parkingId == 0) {
                try {
                    parkingId = Integer.parseInt(extras.getString(EXTRA_PARKING_ID));
                } catch (Exception ex) {
                    // Do... Nothing
                }
            }

            if (entityId == 0) {
                try {
                    entityId = Integer.parseInt(extras.getString(EXTRA_ENTITY_ID));
                } catch (Exception ex) {
                    // Do... Nothing
                }
            }
        }

        // Both ids must be positive to load from the API. Otherwise the driver's current parking
        // is used, and if there is none the screen closes.
        if (parkingId > 0 && entityId > 0) {
            Log.d(TAG, "Parking has been requested to API.");

            mParkingId = parkingId;

            final int entityIdFinal = entityId;

            // When the requested entity differs from the app's current one, the app switches
            // entity first and loads the parking only after the switch succeeds; a failed switch
            // goes to onLoadComplete(null).
            if (BaseApplication.getInstance().getEntityId() != entityId) {
                BaseApplication.getInstance().setEntity(entityId).subscribe(new BaseApiObserver<Boolean>(this) {
                    @Override
                    public void onNext(Boolean loadEntity) {
                        loadParking(entityIdFinal, mParkingId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onLoadComplete(null);
                    }
                });
            } else {
                loadParking(entityId, mParkingId);
            }
        } else if (mDriver.getCurrentParking() != null) {
            // This path skips onLoadComplete, so there is no active check and no notification
            // clearing; the state listener is attached by onResume.
            mParking = mDriver.getCurrentParking();

            Log.d(TAG, "Parking " + mParking.toString() + " has been load.");
            loadPaymentMethodsAndStartParking();
        } else {
            Log.d(TAG, "Empty or invalid parking id.");

            backToParkings();
        }

        // Runs on every path, including the one that has just started ParkingsActivity.
        loadDriverProfileInfo();
    }

    private void loadDriverProfileInfo() {
        // Subscribed on a new thread. The result only fills driverInformation, and errors are left
        // to BaseApiObserver.
        DriverDataSource
                .getDriverInformation(
                        BaseApplication.getInstance().getAuthToken(),
                        BaseApplication.getInstance().getISO2Language()
                )
                .subscribeOn(Schedulers.newThread())
                .subscribe(new BaseApiObserver<DriverInformationResponse>(this) {
                    @Override
                    public void onNext(DriverInformationResponse driverInformationResponse) {
                        driverInformation = driverInformationResponse;
                    }
                });
    }

    /**
     * Keeps the sheet and its dim background in step with the sheet's state, and reports a
     * collapse or hide during a payment as a cancel.
     */
    private class PaymentBottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {

        @Override
        public void onStateChanged(View view, int newState) {
            // While a payment is pending, any move away from expanded is undone at once.
            if (!isPaymentViewsHideable && newState != BottomSheetBehavior.STATE_EXPANDED) {
                paymentBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                return;
            }

            switch (newState) {
                case BottomSheetBehavior.STATE_COLLAPSED:
                case BottomSheetBehavior.STATE_HIDDEN:
                    bottomSheetBackground.setVisibility(View.GONE);

                    paymentBottomSheet.setVisibility(View.GONE);

                    // onPaymentSuccess and onPaymentCancelled clear this flag before changing the
                    // state, so reaching this branch from them does not report a second cancel.
                    if (isPaymentCancellable) {
                        onPaymentCancelled();
                    }
                    break;
                case BottomSheetBehavior.STATE_EXPANDED:
                    bottomSheetBackground.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSlide(View view, float v) {

        }
    }

    /**
     * A tap on the dim background cancels the payment unless a pending payment has locked the
     * sheet.
     */
    private class OnBottomSheetBackgroundClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (isPaymentViewsHideable) {
                onPaymentCancelled();
            }
        }
    }

    private void showPaymentFragment(int amount) {
        // A list holding a single MB_WAY method opens MB WAY directly. With an amount of 0, the
        // request is cancelled instead, an error dialog is shown and the sheet stays closed.
        if (paymentMethods.size() == 1
                && paymentMethods.get(0).getPaymentType() == PaymentTransaction.PaymentType.MB_WAY) {
            if (amount == 0) {
                mParkingFragment.onRequestPaymentCancel();

                new BaseAlertDialog.Builder(this)
                        .setTitle(R.string.ups)
                        .setMessage(R.string.error_parking_zero_amount)
                        .setPositiveButton(R.string.ok, null)
                        .show();

                return;
            }

            paymentFragment.presentMbWay(paymentMethods.get(0));
        } else {
            // Any other list resets the fragment and passes it the current methods before the
            // sheet is shown.
            paymentFragment.reset();
            paymentFragment.setPaymentMethods(paymentMethods);
        }

        // Both the sheet view and its background must be made visible again, because the callback
        // sets them to GONE on collapse or hide.
        paymentBottomSheet.setVisibility(View.VISIBLE);

        bottomSheetBackground.setVisibility(View.VISIBLE);

        paymentBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onPaymentRequest(int amount, int reason) {
        // From here until success or cancel, closing the sheet counts as cancelling the payment.
        isPaymentCancellable = true;
        Log.d(TAG, "Request parking amount: " + amount);

        paymentFragment.setAmount(amount);
        // Falling back to balance on a zero amount is allowed only when the parking is not active
        // yet.
        paymentFragment.setCanResortToBalanceOnZeroAmount(!mParking.isActive());
        paymentFragment.setPayPayIntegration(payPayIntegration);

        // Driver details prefill the payment form when they have already loaded; the phone number
        // is passed only when PhoneValidator accepts it.
        if (driverInformation != null) {
            if (PhoneValidator.Companion.isValidPortugueseMobile(driverInformation.getPhoneNumber())) {
                paymentFragment.setUserDefaultPhoneNumber(driverInformation.getPhoneNumber());
            }

            paymentFragment.setUserFirstName(driverInformation.getName());
            paymentFragment.setUserEmail(driverInformation.getEmail());
        }

        showPaymentFragment(amount);
    }

    @Override
    public void onParkingPaymentUsed(PaymentTransaction.PaymentType paymentType) {
        // Narrows the shared list to the first method of the given type; when none matches, the
        // list is left as it is.
        PaymentMethod paymentMethod = null;
        Iterator<PaymentMethod> iterator = paymentMethods.iterator();

        while (iterator.hasNext()) {
            PaymentMethod pm = iterator.next();

            if (pm.getPaymentType() == paymentType) {
                paymentMethod = pm;

                break;
            }
        }

        if (paymentMethod != null) {
            paymentMethods.clear();
            paymentMethods.add(paymentMethod);
        }
    }

    @Override
    public void onPendingParkingCreated() {
        // Passes on the pending parking result so that the payment fragment either continues or
        // aborts its flow.
        paymentFragment.resumePayment();
    }

    @Override
    public void onPendingParkingCreationError() {
        paymentFragment.abortPayment();
    }

    @Override
    public void onPaymentSuccess(String transactionId, String pin) {
        // The flag is cleared before collapsing, so the sheet callback does not treat the collapse
        // as a cancel.
        isPaymentCancellable = false;

        paymentBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        mParkingFragment.onRequestedPaymentSuccess(transactionId, pin);
    }

    @Override
    public void onWaitingPendingPaymentApproval(String transactionId, String pin, int seconds) {
        // Hands the pending transaction, its pin and the wait in seconds to the parking fragment;
        // the sheet is left as it is.
        mParkingFragment.onRequestedPaymentPending(transactionId, pin, seconds);
    }

    @Override
    public void onPaymentCancelled() {
        // Both flags are reset and hiding is unlocked before the sheet is hidden; since
        // isPaymentCancellable is already false, the callback's hide branch does not call back
        // into this method.
        isPaymentCancellable = false;
        isPaymentViewsHideable = true;

        paymentBottomSheetBehavior.setHideable(true);
        paymentBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        mParkingFragment.onRequestPaymentCancel();
    }

    @Override
    public void onPaymentStatusChange(PaymentFragment.PaymentStatus paymentStatus) {
        // PENDING locks the sheet open, while SETUP and COMPLETED unlock it; any other status
        // changes nothing.
        switch (paymentStatus) {
            case PENDING:
                isPaymentViewsHideable = false;
                paymentBottomSheetBehavior.setHideable(false);
                break;
            case SETUP:
            case COMPLETED:
                isPaymentViewsHideable = true;
                paymentBottomSheetBehavior.setHideable(true);
                break;
        }
    }
}
