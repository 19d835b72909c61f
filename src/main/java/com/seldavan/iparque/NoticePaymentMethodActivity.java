/*
 * Lets the driver choose how to pay one notice or all payable notices, and carries out the chosen
 * payment. onCreate shows the payment-methods fragment and fills mNotices from the intent, either
 * with the single notice passed in or, asynchronously, with every payable notice. onMethodSelect
 * sends the "balance" code to a confirmation dialog and then a balance payment call, and the "m"
 * code to a request that returns ATM details, shown in a second fragment pushed on the back stack.
 * PayNoticeObserver turns API exception types into dialogs or toasts. setFragment, onBackPressed
 * and onBackStackChanged keep the icon animation direction and the title in step with the back
 * stack.
 */
package com.seldavan.iparque;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.components.BaseSwipeRefreshLayout;
import com.seldavan.iparque.components.PatternBackground;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.iparque.fragments.NoticeATMPaymentFragment;
import com.seldavan.iparque.fragments.NoticePaymentMethodsFragment;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.ATMPayment;
import com.seldavan.iparque.models.Notice;
import com.seldavan.iparque.models.PaymentMethod;
import com.seldavan.iparque.models.PaymentTransaction;
import com.seldavan.iparque.services.firebase.AnalyticsEvents;
import com.seldavan.sdk.iparque.exceptions.ApiException;
import com.seldavan.sdk.iparque.exceptions.DriverNoEnoughBalanceException;
import com.seldavan.sdk.iparque.exceptions.NoticeNotPayableException;
import com.seldavan.sdk.iparque.exceptions.UnableToGeneratePaymentDetailsException;
import com.seldavan.sdk.iparque.responses.SuccessResponse;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 ** Show different payment methods for a Notice.
 */
public class NoticePaymentMethodActivity extends ToolbarActivity implements FragmentManager.OnBackStackChangedListener, NoticePaymentMethodsFragment.OnPaymentMethodActionListener{

    /**
     * Intent extra key whose value is read back and cast to Notice.
     */
    public static final String PARAM_NOTICE = "notice";
    /**
     * Intent extra key for a boolean; when true, every payable notice is loaded and replaces
     * mNotices.
     */
    public static final String PARAM_PAY_ALL = "pay-all";

    private BaseApplication mApp;

    private ImageSwitcher mIconSwitcher;
    private FragmentManager mFragmentManager;
    private BaseSwipeRefreshLayout mSwipeRefresh;
    private Toolbar mToolbar;
    /**
     * Set by onBackPressed and cleared by onBackStackChanged, so that only pops caused by back get
     * the reversed icon animation.
     */
    private boolean mBackPressed;

    /**
     * Notices being paid: their ids go to the payment calls and their amounts are summed for the
     * balance check.
     */
    private List<Notice> mNotices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_methods);

        // Created before the extras are read, so the add below and later loops never see null;
        // with no extras the list stays empty.
        mNotices = new ArrayList<>();
        mApp = BaseApplication.getInstance();
        mToolbar = getActionBarToolbar();
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
        AppBarLayout appBarLayout = findViewById(R.id.payment_methods_app_bar_layout);
        appBarLayout.setBackground(new PatternBackground(appBarLayout));

        mFragmentManager = getSupportFragmentManager();
        mFragmentManager.addOnBackStackChangedListener(this);
        mIconSwitcher = findViewById(R.id.imgs_icon);
        // The switcher builds its image views through this factory, so it must be set before the
        // first setImageResource in setFragment.
        mIconSwitcher.setFactory(() -> {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            return imageView;
        });

        mSwipeRefresh = findViewById(R.id.srl_payment);
        // Used only as a loading spinner, so pull-to-refresh is turned off.
        mSwipeRefresh.setEnabled(false);

        // Passed a null back stack name, so this first screen is not a back stack entry; a back
        // stack count of 0 therefore means this list is visible, which onBackStackChanged relies
        // on.
        setFragment(NoticePaymentMethodsFragment.newInstance(), R.drawable.ic_circle_balance, null);
        mActionBarToolbar.setTitle(getString(R.string.payment_method));
        Bundle params = getIntent().getExtras();
        if (params != null) {
            if (params.containsKey(PARAM_NOTICE)) {
                mNotices.add((Notice) params.get(PARAM_NOTICE));
            }

            // If both extras are present, the single notice is added first and is then dropped
            // when the loaded list replaces mNotices.
            if (params.containsKey(PARAM_PAY_ALL) && params.getBoolean(PARAM_PAY_ALL)) {
                loadAllPayableNotices();
            }
        }
    }

    /**
     * Shows the spinner, fetches all payable notices for the current entity and swaps them in on
     * success; on failure it shows a toast and closes the activity.
     */
    private void loadAllPayableNotices() {
        mSwipeRefresh.setRefreshing(true);
        BaseApplication app = BaseApplication.getInstance();
        DriverDataSource.loadAllPayableNotices(app.getEntityId(), app.getAuthToken())
            .subscribe(new BaseApiObserver<InfiniteList<Notice>>(this) {
                @Override
                public void onNext(InfiniteList<Notice> notices) {
                    mSwipeRefresh.setRefreshing(false);
                    // Replaces the list rather than appending to it.
                    mNotices = notices;
                }

                @Override
                public void onError(Throwable e) {
                    Toast.makeText(getBaseContext(), R.string.unable_load_notices, Toast.LENGTH_LONG)
                        .show();
                    finish();
                }
            });
    }

    /**
     * Handle payment method selection.
     *
     * @param paymentMethod the payment method the user selected.
     */
    @Override
    public void onMethodSelect(PaymentMethod paymentMethod) {
        // Codes other than these two only get a "not supported" toast.
        switch(paymentMethod.getCode()) {
            case "balance":
                driverBalanceSelected();
                break;
            case "m":
                payWithATM(paymentMethod);
                break;

            default:
                Toast.makeText(this, R.string.payment_not_supported, Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Display a dialog that warns the user that they're about to pay with their balance.
     */
    private void driverBalanceSelected() {
        // Compared against notice amounts scaled by 100; for example, amounts 12.5 and 7.25 give
        // 1250 + 725 = 1975, so a balance of 1900 shows the not-enough dialog.
        long balance = mApp.getDriver().getWallet().getBalance();
        long amtAll = 0;
        for (Notice notice : mNotices) {
            // Each amount is rounded on its own before summing, so 7.25 * 100f becomes 725.
            amtAll += Math.round(notice.getAmount() * 100f);
        }

        // With an empty mNotices the total is 0, so any non-negative balance reaches the
        // confirmation dialog.
        if (balance < amtAll) {
            new AlertDialog.Builder(this)
                .setTitle(R.string.not_enough_balance)
                .setMessage(R.string.not_enough_balance_to_pay_infraction)
                .setPositiveButton(R.string.ok, null)
                .create()
                .show();
        } else {
            new AlertDialog.Builder(this)
                .setTitle(R.string.confirm_pay_with_balance_title)
                .setMessage(R.string.confirm_pay_with_balance_description)
                .setPositiveButton(R.string.confirm, (d, w) -> payWithDriverBalance())
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
        }
    }

    private int[] getNoticeIds() {
        int[] noticeIds = new int[mNotices.size()];
        for (int i = 0; i < mNotices.size(); i++) {
            noticeIds[i] = mNotices.get(i).getId();
        }
        return noticeIds;
    }

    /**
     * Complete payment of the notice with the user's driver balance.
     */
    private void payWithDriverBalance() {
        // Pays every notice in mNotices from the balance. The activity closes only when the
        // response reports success; on failure the toast shows and the user stays on the method
        // list. Errors go to PayNoticeObserver.
        DriverDataSource.balanceNoticePayment(mApp.getEntityId(), mApp.getAuthToken(), getNoticeIds())
            .subscribe(new PayNoticeObserver<SuccessResponse>(this) {
                @Override
                public void onNext(SuccessResponse response) {
                    String message = response.isSuccess() ? getString(R.string.infringement_paid_successfully) : getString(R.string.unable_pay_infringement);
                    Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
                    if (response.isSuccess()) {
                        mApp.analytics().logEvent(AnalyticsEvents.NOTICE_PAYMENT_BALANCE, null);
                        finish();
                    }
                }
            });
    }

    /**
     * Complete a payment with ATM's payment option.
     */
    private void payWithATM(PaymentMethod paymentMethodUsed) {
        // Asks for ATM payment details for all notices. On success it pushes the details fragment
        // under the back stack name "atm-details", so back returns to the method list, and it
        // changes the title.
        DriverDataSource.atmNoticePayment(mApp.getEntityId(), getNoticeIds(), PaymentTransaction.PaymentType.ATM.getId())
            .subscribe(new PayNoticeObserver<ATMPayment>(this) {
                @Override
                public void onNext(ATMPayment payment) {
                    mApp.analytics().logEvent(AnalyticsEvents.REQUEST_NOTICE_PAYMENT_ATM_DETAILS, null);
                    setFragment(NoticeATMPaymentFragment.newInstance(payment, paymentMethodUsed), R.drawable.ic_circle_atm_payment, "atm-details");
                    mActionBarToolbar.setTitle(getString(R.string.atm_payment));
                    setNavigationIconState(NavigationState.BACK_BUTTON);
                }
            });
    }

    /**
     * Handle payment errors.
     *
     * @param <T> the type of object that will be returned by the observer
     */
    abstract class PayNoticeObserver<T> extends BaseApiObserver<T> {

        public PayNoticeObserver(Context context) {
            super(context);
        }

        /**
         * Runs the base handling first, then rethrows the error through throwApiExceptions so that
         * the catch clauses below can pick a dialog by type. The three specific exceptions are
         * matched before the general ApiException toast.
         */
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            try {
                throwApiExceptions(e);
            } catch (NoticeNotPayableException exception) {
                new AlertDialog.Builder(NoticePaymentMethodActivity.this)
                    .setTitle(R.string.payment_failed)
                    .setMessage(R.string.notice_payment_not_available)
                    .setPositiveButton(R.string.ok, null)
                    .create()
                    .show();

            } catch (DriverNoEnoughBalanceException exception) {
                new AlertDialog.Builder(NoticePaymentMethodActivity.this)
                    .setTitle(R.string.not_enough_balance)
                    .setMessage(R.string.not_enough_balance_to_pay_infraction)
                    .setPositiveButton(R.string.ok, null)
                    .create()
                    .show();

            } catch (UnableToGeneratePaymentDetailsException exception) {
                new AlertDialog.Builder(NoticePaymentMethodActivity.this)
                    .setTitle(R.string.failed_payment_generation)
                    .setMessage(R.string.cant_generate_payment)
                    .setPositiveButton(R.string.ok, null)
                    .create()
                    .show();

            } catch (ApiException exception) {
                Toast.makeText(NoticePaymentMethodActivity.this, getString(R.string.unable_pay_infringement), Toast.LENGTH_LONG).show();

            }
            // Stops the spinner after whichever branch ran.
            mSwipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Swaps the fragment in the container and slides a new icon in. A null backStackName replaces
     * the fragment without a back stack entry, so back will not return to the previous fragment.
     */
    private void setFragment(Fragment fragment, int iconRes, String backStackName) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (backStackName != null) {
            transaction.addToBackStack(backStackName);
        }


        // Resets the icon animations to the forward direction, since onBackStackChanged may have
        // left the reversed ones in place.
        mIconSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.enter_from_right));
        mIconSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_to_left));
        mIconSwitcher.setImageResource(iconRes);
        // The four animations are enter and exit for this replace, then pop-enter and pop-exit for
        // when it is popped. They are set before replace so that they apply to it.
        transaction
            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
            .replace(R.id.fragment_container, fragment)
            .commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The navigation icon is a back button even on the first screen.
        setNavigationIconState(NavigationState.BACK_BUTTON);
    }

    @Override
    public void onBackPressed() {
        // Set before calling super, which is where the back stack pop happens, so the listener
        // sees the flag.
        mBackPressed = true;
        super.onBackPressed();
    }

    @Override
    public void onBackStackChanged() {
        // Only back-press pops reverse the icon direction; pushes from setFragment set their own
        // forward animations.
        if (mBackPressed) {
            mBackPressed = false;
            mIconSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.enter_from_left));
            mIconSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_to_right));
        }

        // Count 0 means the method list is showing again, so its icon and title are restored;
        // nothing changes the icon for deeper entries.
        if (mFragmentManager.getBackStackEntryCount() == 0) {
            mIconSwitcher.setImageResource(R.drawable.ic_circle_balance);
            mActionBarToolbar.setTitle(R.string.payment_method);
        }
    }

    @Override
    protected int getMainColor() {
        return ContextCompat.getColor(this, R.color.teal);
    }
}
