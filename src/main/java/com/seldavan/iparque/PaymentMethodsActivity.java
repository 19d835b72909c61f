/*
 * Runs the balance top-up flow: on its first resume it either opens the details of an existing ATM
 * or bank transfer payment named in the launch intent, or shows the list of payment methods loaded
 * for the current entity. Picking a method opens an amount dialog, and a second yes/no dialog then
 * dispatches on the method code. ATM and bank transfer create a payment through the API and feed
 * its id back into showFragmentByPaymentTypeId, which loads and shows the details fragment. MB Way
 * loads integration settings and driver data together and hands them to
 * MBWayBalancePaymentActivity. Every path shares the inherited swipe-refresh spinner, icon
 * switcher and toolbar.
 */
package com.seldavan.iparque;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.components.DialogSelectAmountView;
import com.seldavan.iparque.components.EntityConfigManager;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.iparque.datasources.EntityDataSource;
import com.seldavan.iparque.datasources.PaymentDataSource;
import com.seldavan.iparque.dialogs.BaseAlertDialog;
import com.seldavan.iparque.fragments.ATMPaymentDetailsFragment;
import com.seldavan.iparque.fragments.BankTransferPaymentDetailsFragment;
import com.seldavan.iparque.fragments.PaymentDetailsFragment;
import com.seldavan.iparque.fragments.PaymentMethodFragment;
import com.seldavan.iparque.models.PaymentMethod;
import com.seldavan.iparque.models.PaymentTransaction;
import com.seldavan.iparque.services.firebase.AnalyticsEvents;
import com.seldavan.sdk.iparque.exceptions.ApiException;
import com.seldavan.sdk.iparque.models.integrations.PayPayIntegration;
import com.seldavan.sdk.iparque.responses.SaveResponse;
import com.seldavan.sdk.iparque.responses.driver.DriverInformationResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

public class PaymentMethodsActivity extends PaymentDetailsActivity implements PaymentMethodFragment.OnPaymentMethodSelectedListener{

    public final static String EXTRA_PAYMENT_TYPE_ID = "paymentTypeId";
    public final static String EXTRA_PAYMENT_ID = "paymentId";
    public final static String EXTRA_PAYMENT_METHOD = "paymentMethod";

    /**
     * Number of quick-pick amounts offered in the amount dialog, and the whole-unit gap between
     * neighbouring ones; calculatePredefinedAmounts uses both.
     */
    public final static int PREDEFINED_AMOUNTS_SIZE = 4;
    public final static int PREDEFINED_AMOUNT_STEP = 5;

    private static final String TAG = "PaymentMethodsActivity";

    /**
     * Set on the first onResume so that content is added only once for the life of this instance.
     */
    private boolean mContentShown = false;

    /**
     * Runs on every resume, but the fragment transaction is committed only the first time the
     * activity comes to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Without this guard, coming back from MBWayBalancePaymentActivity or a dialog would
        // commit a second fragment on top of the one already shown.
        if (mContentShown) {
            return;
        }
        mContentShown = true;

        Intent intent = getIntent();
        boolean showFragment = false;

        if(intent.getExtras() != null){
            // Missing id extras read as 0, which matches no payment type case, so the method list
            // is shown instead.
            int paymentId = intent.getIntExtra(EXTRA_PAYMENT_ID, 0);
            int paymentTypeId = intent.getIntExtra(EXTRA_PAYMENT_TYPE_ID, 0);
            String jsonMethod = intent.getStringExtra(EXTRA_PAYMENT_METHOD);
            PaymentMethod paymentMethod = null;

            // Both an absent extra and the literal text "null" (what Gson writes for a null
            // object) leave paymentMethod null.
            if(jsonMethod != null && !jsonMethod.equals("null")){
                paymentMethod = new Gson().fromJson(jsonMethod, PaymentMethod.class);
            }

            showFragment = showFragmentByPaymentTypeId(paymentTypeId, paymentId, paymentMethod);
        }

        // Reached when the intent had no extras, or when showFragmentByPaymentTypeId started no
        // load for the given type.
        if (!showFragment) {
            final BaseApplication App = BaseApplication.getInstance();

            // Create a new Fragment to be placed in the activity layout
            PaymentMethodFragment selectPaymentMethodFragment = PaymentMethodFragment.newInstance(input -> DriverDataSource.loadPaymentMethods(App.getEntityId(), App.getISO2Language()));
            selectPaymentMethodFragment.setOnPaymentMethodSelectedListener(this);

            // Add the fragment to the activity layout
            getFragmentTransaction(selectPaymentMethodFragment).commit();
        }
    }

    /**
     * An empty back stack means the user is back on the method list, so the balance icon,
     * charging-balance title and menu navigation icon are restored. Otherwise only the slide
     * direction of the icon switcher is swapped, so the next icon change animates the other way.
     */
    @Override
    public void onBackStackChanged() {
        if (mFragmentManager.getBackStackEntryCount() == 0) {
            mIconSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.enter_from_right));
            mIconSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_to_left));
            mIconSwitcher.setImageResource(R.drawable.ic_circle_balance);

            mActionBarToolbar.setTitle(R.string.charging_balance);
            setNavigationIconState(NavigationState.MENU);
        } else {
            mIconSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.enter_from_left));
            mIconSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_to_right));
        }
    }

    /**
     * Starts an asynchronous load for ATM and bank transfer types and returns true; credit card
     * and unknown types only log (or do nothing) and return false, telling the caller nothing was
     * started. Each load first refreshes the entity configuration for the listed parameter names,
     * then fetches the payment by id, then wraps it in its details fragment. The bank transfer
     * fragment is given the config manager itself, so the refresh must finish before it is built.
     * Also called again after a new payment is generated, with that payment's id.
     */
    private boolean showFragmentByPaymentTypeId(int paymentTypeId, final int paymentId, final PaymentMethod paymentMethod) {
        Observable<PaymentDetailsFragment> loadPayment = null;
        List<String> parameterNames = Arrays.asList("email", "telefone", "IBAN", "mensagemPagamentos");

        final BaseApplication App = BaseApplication.getInstance();
        final EntityConfigManager entityConfigManager =  EntityConfigManager.getInstance();

        switch (paymentTypeId) {
            // ATM
            case PaymentTransaction.PAYMENT_TYPE_ATM:
                Log.d(TAG, "showFragmentByPaymentTypeId: Show ATM details " + paymentId);
                loadPayment = entityConfigManager.refresh(App.getEntityId(), parameterNames)
                        .flatMap(loadingConfig -> PaymentDataSource.loadDriverBalanceATMPayment(App.getEntityId(), App.getAuthToken(), paymentId)
                            .flatMap(payment -> Observable.just(ATMPaymentDetailsFragment.newInstance(paymentId, payment, paymentMethod))));
                break;

            // Credit card
            case PaymentTransaction.PAYMENT_TYPE_CREDIT_CARD:
                Log.d(TAG, "showFragmentByPaymentTypeId: Show credit card details " + paymentId);
                break;

            // Bank transfer
            case PaymentTransaction.PAYMENT_TYPE_BANK_TRANSFER:
                Log.d(TAG, "showFragmentByPaymentTypeId: Show bank transfer details " + paymentId);
                loadPayment = entityConfigManager.refresh(App.getEntityId(), parameterNames)
                        .flatMap(loadingConfig -> PaymentDataSource.loadDriverBalanceBankTransferPayment(App.getEntityId(), App.getAuthToken(), paymentId)
                            .flatMap(payment -> Observable.just(BankTransferPaymentDetailsFragment.newInstance(paymentId, payment, entityConfigManager, paymentMethod))));
                break;
        }

        // The fragment is committed in onNext only when the load succeeds; on failure the current
        // screen stays as it is.
        if (loadPayment != null) {
            // The spinner is switched off in onCompleted or onError below.
            mSwipeRefresh.setRefreshing(true);

            loadPayment.subscribe(new BaseApiObserver<PaymentDetailsFragment>(this){
                @Override
                public void onNext(final PaymentDetailsFragment fragment) {
                    // Update title and icon
                    mIconSwitcher.setImageResource(fragment.getTopCircleImageResource());
                    mActionBarToolbar.setTitle(fragment.getPaymentMethodTitleResource());

                    // Cancelling from the details fragment asks the API to cancel that payment id;
                    // on success a toast is shown and the whole activity closes.
                    fragment.setCancelListener(new PaymentDetailsFragment.OnPaymentCancelListener(){
                        @Override
                        public void onPaymentCanceled(int paymentId) {
                            PaymentDataSource.cancelBalancePayment(App.getEntityId(), App.getAuthToken(), paymentId)
                                    .subscribe(new BaseApiObserver<Object>(PaymentMethodsActivity.this){
                                        @Override
                                        public void onNext(Object obj) {
                                            Toast.makeText(PaymentMethodsActivity.this, R.string.payment_canceled, Toast.LENGTH_SHORT).show();
                                            finish();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);

                                            // throwApiExceptions converts the throwable into an
                                            // ApiException if it is one; here that is only
                                            // printed.
                                            try{
                                                throwApiExceptions(e);
                                            } catch (ApiException ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    });

                    // A details screen switches the navigation icon to back, and
                    // onBackStackChanged restores the menu icon when the stack empties.
                    setNavigationIconState(NavigationState.BACK_BUTTON);
                    // Add the fragment to the activity layout
                    getFragmentTransaction(fragment).commit();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    mSwipeRefresh.setRefreshing(false);
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    mSwipeRefresh.setRefreshing(false);
                }
            });

            return true;
        }

        return false;
    }

    /**
     * Shared by all three method callbacks. The view gets the method's minimum amount, and the
     * largest predefined amount is preselected, e.g. [4,9,14,19] preselects 19.
     */
    public void displayAmountDialog(final PaymentMethod paymentMethod) {

        DialogSelectAmountView selectAmountView = new DialogSelectAmountView(this, paymentMethod.getMinimumAmountFloatConversion());

        List<Integer> predefinedAmounts = calculatePredefinedAmounts(paymentMethod.getMinimumAmountFloatConversion());

        selectAmountView.setPredefinedSelectedAmount(predefinedAmounts.get(predefinedAmounts.size() - 1));
        selectAmountView.setAvailablePredefinedAmounts(predefinedAmounts);

        AlertDialog.Builder dialogBuilder = new BaseAlertDialog.Builder(this)
                .setView(selectAmountView)
                .setNegativeButton(R.string.cancel, null);

        dialogBuilder.setTitle(paymentMethod.getName())
                .setPositiveButton(R.string.confirm, new ConfirmPayment(selectAmountView, paymentMethod));

        final AlertDialog dialog = dialogBuilder.create();
        // The positive button exists only once the dialog is shown, so it is fetched here,
        // disabled, and handed to the amount view, which can enable it. The preselected amount is
        // applied only after the view holds the button.
        dialog.setOnShowListener(dialogInterface -> {
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null) {
                button.setEnabled(false);
                selectAmountView.setConfirmButton(button);
                selectAmountView.selectPredefinedAmount();
            }
        });
        dialog.show();
    }

    /**
     * Calculate the available predefined amounts to pay the minimum costs.
     * If the minimumAmount is 3.50€ the amounts displayed will be: [4,9,14,19]
     * If the minimumAmount is 8.50€ the amounts displayed will be: [9,14,19,24]
     *
     * @param minimumAmount  Initial value to start
     * @return The predefined amounts to pay
     */
    private List<Integer> calculatePredefinedAmounts(double minimumAmount) {
        List<Integer> predefinedAmounts = new ArrayList<>();
        // Whole minimum amounts stay unchanged, e.g. 5.0 gives [5,10,15,20], and a minimum of 0
        // gives [0,5,10,15]. Only the first value is rounded up; the rest add the step.
        int lastValue = (int)Math.ceil(minimumAmount);

        for(int i = 1; i <= PREDEFINED_AMOUNTS_SIZE; i++){
            if(i > 1){
                lastValue += PREDEFINED_AMOUNT_STEP;
            }

            predefinedAmounts.add(lastValue);
        }

        return predefinedAmounts;
    }

    /**
     * ATM, bank transfer and MB Way selections all lead to the same amount dialog; the code-based
     * dispatch happens in ConfirmPayment.
     */
    @Override
    public void onATMMethodSelected(final PaymentMethod paymentMethod) {
        displayAmountDialog(paymentMethod);
    }

    @Override
    public void onBankTransferMethodSelected(final PaymentMethod paymentMethod) {
        displayAmountDialog(paymentMethod);
    }

    /**
     * MultiBanco Way payment method selection.
     */
    @Override
    public void onMBWayMethodSelected(final PaymentMethod paymentMethod) {
        displayAmountDialog(paymentMethod);
    }


    /**
     * Confirm and start a payment to pay a balance charge.
     * */
    private class ConfirmPayment implements DialogInterface.OnClickListener {

        /**
         * The amount view is read only when the user confirms, so the amount used is whatever was
         * selected at that moment.
         */
        private final DialogSelectAmountView mSelectAmountView;
        private final PaymentMethod mPaymentMethod;

        public ConfirmPayment(DialogSelectAmountView selectAmountView, PaymentMethod paymentMethod){
            mSelectAmountView = selectAmountView;
            mPaymentMethod = paymentMethod;
        }

        /**
         * Opens a second confirmation with the entity name in its message, so the payment starts
         * only after two positive answers.
         */
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            new BaseAlertDialog.Builder(PaymentMethodsActivity.this)
                    .setTitle(getString(R.string.balance_credit_confirmation_title))
                    .setMessage(getString(R.string.balance_credit_confirmation_message, BaseApplication.getInstance().getEntityName()))
                    .setNegativeButton(R.string.no, null)
                    .setPositiveButton(R.string.yes, (confirmInterface, confirmWhich) -> {
                        // A method code other than "m", "t" or "mbw" closes the dialog without
                        // starting anything.
                        switch (mPaymentMethod.getCode()) {
                            // ATM
                            case "m":
                                generateATMPayment();
                                break;

                            // Bank transfer
                            case "t":
                                generateBankTransferPayment();
                                break;

                            // MB Way
                            case "mbw":
                                initializeMBWayTransferPayment();
                                break;
                        }
                    })
                    .create().show();
        }

        /**
         * Generate ATM Payment request to the API
         */
        private void generateATMPayment() {
            // On success, onNext passes the new payment id to showFragmentByPaymentTypeId, which
            // starts its own spinner and load, and the ATM details fragment is shown.
            Toast.makeText(PaymentMethodsActivity.this, R.string.generating, Toast.LENGTH_SHORT).show();
            BaseApplication App = BaseApplication.getInstance();
            mSwipeRefresh.setRefreshing(true);

            PaymentDataSource.generateBalancePayment(App.getEntityId(), App.getAuthToken(), PaymentTransaction.PaymentType.ATM, mSelectAmountView.getSelectedAmount())
                    .subscribe(new BaseApiObserver<SaveResponse>(PaymentMethodsActivity.this){
                @Override
                public void onNext(final SaveResponse response) {
                    showFragmentByPaymentTypeId(PaymentTransaction.PaymentType.ATM.getId(), response.getId(), mPaymentMethod);
                }

                /**
                 * Show an alert if the API can't generate a payment request
                 */
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // The generic alert appears only when the error is an ApiException; other
                    // throwables are handled only by the base observer.
                    mSwipeRefresh.setRefreshing(false);

                    try {
                        this.throwApiExceptions(e);
                    } catch (ApiException ex) {
                        ex.printStackTrace();
                        new BaseAlertDialog.Builder(PaymentMethodsActivity.this)
                                .setTitle(R.string.charging_balance)
                                .setMessage(R.string.an_error_occur_try_later)
                                .setPositiveButton(R.string.ok, null)
                                .show();
                    }
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    mSwipeRefresh.setRefreshing(false);
                }
            });
        }

        /**
         * Generate Bank Transfer Payment request to API
         */
        private void generateBankTransferPayment() {
            // Same flow as generateATMPayment with the bank transfer type; the resulting id opens
            // the bank transfer details fragment.
            Toast.makeText(PaymentMethodsActivity.this, R.string.generating, Toast.LENGTH_SHORT).show();
            BaseApplication App = BaseApplication.getInstance();

            PaymentDataSource.generateBalancePayment(App.getEntityId(), App.getAuthToken(), PaymentTransaction.PaymentType.BANK_TRANSFER, mSelectAmountView.getSelectedAmount())
                    .subscribe(new BaseApiObserver<SaveResponse>(PaymentMethodsActivity.this){
                @Override
                public void onNext(final SaveResponse response) {
                    showFragmentByPaymentTypeId(PaymentTransaction.PaymentType.BANK_TRANSFER.getId(), response.getId(), mPaymentMethod);
                }

                /**
                 * Show an alert if the API can't generate a payment request
                 */
                @Override
                public void onError(Throwable e) {
                    super.onError(e);

                    try {
                        this.throwApiExceptions(e);
                    } catch (ApiException ex) {
                        ex.printStackTrace();
                        new BaseAlertDialog.Builder(PaymentMethodsActivity.this)
                                .setTitle(R.string.charging_balance)
                                .setMessage(R.string.an_error_occur_try_later)
                                .setPositiveButton(R.string.ok, null)
                                .show();
                    }
                }
            });
        }

        /**
         * Needs both the entity's integration settings and the driver's profile before
         * MBWayBalancePaymentActivity can start, so the two requests are combined.
         */
        private void initializeMBWayTransferPayment() {
            mSwipeRefresh.setRefreshing(true);

            Observable<PayPayIntegration> loadPayPayConfig = EntityDataSource.loadPayPayIntegrationSettings(BaseApplication.getInstance().getEntityId(), 2);
            Observable<DriverInformationResponse> loadDriverInfo = DriverDataSource.getDriverInformation(BaseApplication.getInstance().getAuthToken(), BaseApplication.getInstance().getISO2Language());

            // Each request subscribes on its own new thread, so the two run in parallel, and zip
            // emits one Pair only after both have produced a value. An error from either goes to
            // onError.
            Observable.zip(loadPayPayConfig.subscribeOn(Schedulers.newThread()), loadDriverInfo.subscribeOn(Schedulers.newThread()), Pair::new)
                    .subscribe(new BaseApiObserver<Pair>(PaymentMethodsActivity.this){

                        @Override
                        public void onNext(Pair input) {
                            // The Pair is raw, so its members are cast back to their types. A null
                            // member leaves the user on the current screen with no message.
                            if (input != null && input.first != null && input.second != null) {
                                PayPayIntegration config = (PayPayIntegration)input.first;
                                DriverInformationResponse driverInformation = (DriverInformationResponse)input.second;

                                Intent intent = new Intent(PaymentMethodsActivity.this, MBWayBalancePaymentActivity.class);

                                // The amount is sent in cents, as the amount view converts it,
                                // while the ATM and bank transfer requests use getSelectedAmount.
                                intent.putExtra("amount",  mSelectAmountView.getSelectedAmountInCents());

                                if (mPaymentMethod.getFullMessage() != null) {
                                    intent.putExtra("disclaimer",  mPaymentMethod.getFullMessage());
                                }

                                // Name, phone and email are added only when present, so the
                                // receiving activity must accept missing extras.
                                intent.putExtra("customerId", driverInformation.getId());

                                intent.putExtra("countryPhoneCode", "");
                                if (driverInformation.getPhoneNumber() != null) {
                                    intent.putExtra("phoneNumber", driverInformation.getPhoneNumber());
                                }

                                if (driverInformation.getName() != null) {
                                    intent.putExtra("firstName", driverInformation.getName());
                                    intent.putExtra("lastName", "");
                                }

                                if (driverInformation.getEmail() != null) {
                                    intent.putExtra("email", driverInformation.getEmail());
                                }

                                // Platform code, private key and VAT number come from the
                                // integration settings loaded for the current entity.
                                intent.putExtra("platformCode", config.getPlatformCode());
                                intent.putExtra("privateKey", config.getPrivateKey());

                                intent.putExtra("vatNumber", config.getVatNumber());

                                startActivity(intent);
                            }
                        }

                        // The error text is logged as an analytics event before the generic MB Way
                        // start error dialog is shown.
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            mSwipeRefresh.setRefreshing(false);
                            Bundle bundle = new Bundle();
                            bundle.putString("content", e.getMessage());
                            BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.ERROR_GET_USER_INFO_MB_WAY_PAYMENT, bundle);

                            new BaseAlertDialog.Builder(PaymentMethodsActivity.this)
                                    .setType(BaseAlertDialog.Type.ERROR)
                                    .setTitle(R.string.unexpected_error)
                                    .setMessage(R.string.mb_way_payment_start_error)
                                    .setPositiveButton(R.string.ok, null)
                                    .show();
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            mSwipeRefresh.setRefreshing(false);
                        }
                    });
        }
    }

    /**
     * Balance icon shown in the top circle when no details fragment has set its own.
     */
    @Override
    protected int defaultIconRes() {
        return R.drawable.ic_circle_balance;
    }
}
