/*
 * Shows the user's notification, newsletter and terms-acceptance settings, keeps them in step with
 * the server, and exports the user's personal data as a JSON file. onCreate binds each setting
 * view and fills it from values stored locally in the application object, then asks the server for
 * all settings and overwrites any that differ. Each view's listener sends a changed value to the
 * server, and the local value is stored only after the server reports success. Terms acceptance
 * goes through the contract endpoints and ContractStatusChange, which keeps the switch disabled
 * until the request ends. Export needs write permission, and onRequestPermissionsResult restarts
 * it once that is granted.
 */
package com.seldavan.iparque;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.components.ContractManager;
import com.seldavan.iparque.components.PatternBackground;
import com.seldavan.iparque.components.settings.BooleanSettingView;
import com.seldavan.iparque.components.settings.ButtonSettingView;
import com.seldavan.iparque.components.settings.SettingViewInteractionListener;
import com.seldavan.iparque.components.settings.ValueSettingView;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.iparque.datasources.SettingsDataSource;
import com.seldavan.iparque.helpers.FileManager;
import com.seldavan.iparque.models.Contract;
import com.seldavan.iparque.models.UserSetting;
import com.seldavan.sdk.iparque.requests.driver.AcceptContractRequest;
import com.seldavan.sdk.iparque.responses.SuccessResponse;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class SettingsActivity extends DrawerActivity {

    private static final String TAG = "SettingsActivity";
    /**
     * Application singleton that holds the auth token and the locally stored setting values; every
     * request reads the token from it at the moment the request starts.
     */
    private BaseApplication mApp;
    private PatternBackground mPatternBackground;

    /**
     * Used only for fetching and saving the user settings; contract acceptance and data export go
     * through static DriverDataSource calls instead.
     */
    private SettingsDataSource mSettingsDataSource;

    /**
     * The only ValueSettingView; every setting travels as an int, and the terms switch treats 1 as
     * accepted and any other value as refused.
     */
    private ValueSettingView mLongParkingNotificationSetting;
    private BooleanSettingView mBalanceNotificationSetting;
    private BooleanSettingView mInfractionNotificationSetting;
    private BooleanSettingView mNoBalanceNotificationSetting;
    private BooleanSettingView mMaxTimeExceededNotificationSetting;
    private BooleanSettingView mReceiveNewslettersNewFeaturesSetting;
    private BooleanSettingView mReceiveNewslettersMarketingCampaignsSetting;
    private ButtonSettingView mDownloadPersonalData;
    private BooleanSettingView mTermsAndConditionsAcceptanceSetting;
    /**
     * Shared by the export flow, the file write and the permission callback, so all three check
     * and request permission through the same object.
     */
    private FileManager fileManager = new FileManager(this);
    /**
     * Null until the first successful download; afterwards repeated exports on this activity
     * instance write the file again without a new request.
     */
    private String cachedUserData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.settings);
        mApp = BaseApplication.getInstance();
        mSettingsDataSource = new SettingsDataSource();
        // A transparent toolbar lets the patterned AppBarLayout background set just below show
        // through behind it.
        getActionBarToolbar().setBackgroundColor(Color.TRANSPARENT);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.vehicles_app_bar_layout);
        mPatternBackground = new PatternBackground(appBarLayout);
        // Colours the pattern with getMainColor; onRestart repeats this call so the header follows
        // that value after the activity comes back.
        mPatternBackground.setPatternBackgroundColor(getMainColor());
        appBarLayout.setBackground(mPatternBackground);

        mLongParkingNotificationSetting = (ValueSettingView) findViewById(R.id.bsv_long_parking);
        mBalanceNotificationSetting = (BooleanSettingView) findViewById(R.id.bsv_balance_available);
        mInfractionNotificationSetting = (BooleanSettingView) findViewById(R.id.bsv_infraction_received);
        mNoBalanceNotificationSetting = (BooleanSettingView) findViewById(R.id.bsv_no_balance);
        mMaxTimeExceededNotificationSetting = (BooleanSettingView) findViewById(R.id.bsv_max_time_exceeded);
        mReceiveNewslettersNewFeaturesSetting = (BooleanSettingView) findViewById(R.id.bsv_receive_newsletter_new_features);
        mReceiveNewslettersMarketingCampaignsSetting = (BooleanSettingView) findViewById(R.id.bsv_receive_newsletter_marketing_campaigns);
        mDownloadPersonalData = (ButtonSettingView) findViewById(R.id.bsv_export_user_data);
        mTermsAndConditionsAcceptanceSetting = (BooleanSettingView) findViewById(R.id.bsv_accept_terms_and_conditions);

        // Local values are applied first so the screen is filled at once; the server answer
        // arrives later, and applyAndSaveSetting compares it against these displayed values to
        // decide what to overwrite.
        loadSettingFromPreferences();
        loadSettingsFromServer();

        // Every setting view gets the same three-callback listener: value views forward
        // onValueChanged to their save method and ignore onClick, and all of them route
        // onHideKeyboard to hideKeyboard.
        mLongParkingNotificationSetting.setListener(new SettingViewInteractionListener() {
            @Override
            public void onValueChanged(int value) {
                setLongParkingNotificationSetting(value);
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onHideKeyboard() {
                hideKeyboard();
            }
        });

        mBalanceNotificationSetting.setListener(new SettingViewInteractionListener() {
            @Override
            public void onValueChanged(int value) {
                setBalanceAvailableNotificationSetting(value);
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onHideKeyboard() {
                hideKeyboard();
            }
        });

        mInfractionNotificationSetting.setListener(new SettingViewInteractionListener() {
            @Override
            public void onValueChanged(int value) {
                setInfractionNotificationSetting(value);
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onHideKeyboard() {
                hideKeyboard();
            }
        });

        mNoBalanceNotificationSetting.setListener(new SettingViewInteractionListener() {
            @Override
            public void onValueChanged(int value) {
                setNoBalanceNotificationSetting(value);
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onHideKeyboard() {
                hideKeyboard();
            }
        });

        mMaxTimeExceededNotificationSetting.setListener(new SettingViewInteractionListener() {
            @Override
            public void onValueChanged(int value) {
                setMaxTimeExceededNotificationSetting(value);
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onHideKeyboard() {
                hideKeyboard();
            }
        });

        mReceiveNewslettersNewFeaturesSetting.setListener(new SettingViewInteractionListener() {
            @Override
            public void onValueChanged(int value) {
                setReceiveNewslettersNewFeaturesSetting(value);
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onHideKeyboard() {
                hideKeyboard();
            }
        });

        mReceiveNewslettersMarketingCampaignsSetting.setListener(new SettingViewInteractionListener() {
            @Override
            public void onValueChanged(int value) {
                setReceiveNewslettersMarketingCampaignsSetting(value);
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onHideKeyboard() {
                hideKeyboard();
            }
        });

        // The export entry is a button, so only onClick does work here and value changes are
        // ignored.
        mDownloadPersonalData.setListener(new SettingViewInteractionListener() {
            @Override
            public void onValueChanged(int value) {

            }

            @Override
            public void onClick() {
                exportPersonalData();
            }

            @Override
            public void onHideKeyboard() {
                hideKeyboard();
            }
        });

        // Toggling this switch does not go through the settings endpoint; it accepts or refuses
        // the newest contract.
        mTermsAndConditionsAcceptanceSetting.setListener(new SettingViewInteractionListener() {
            @Override
            public void onValueChanged(int value) {
                setTermsAndConditionsAcceptanceSetting(value);
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onHideKeyboard() {
                hideKeyboard();
            }
        });

        // The newest contract's acceptance text, when it has any, replaces the switch description
        // as HTML; a null contract or a null or empty text leaves the layout's own description.
        ContractManager contractManager = ContractManager.getInstance();
        Contract newestContract = contractManager.getNewestContract();
        if (newestContract != null) {
            String acceptanceText = newestContract.getAcceptanceText();
            if (acceptanceText != null && acceptanceText.length() > 0) {
                mTermsAndConditionsAcceptanceSetting.setHtmlDescription(acceptanceText);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mPatternBackground.setPatternBackgroundColor(getMainColor());
    }

    private void loadSettingFromPreferences() {
        // Each value is read from the application object and pushed into its view with the same
        // setValue flag used for server updates.
        int longParkingNotificationValue = mApp.getLongParkingNotificationSetting();
        mLongParkingNotificationSetting.setValue(longParkingNotificationValue, true);

        int balanceAvailableNotificationValue = mApp.getBalanceAvailableNotificationSetting();
        mBalanceNotificationSetting.setValue(balanceAvailableNotificationValue, true);

        int infractionNotificationValue = mApp.getInfractionNotificationSetting();
        mInfractionNotificationSetting.setValue(infractionNotificationValue, true);

        int noBalanceNotificationValue = mApp.getNoBalanceNotificationSetting();
        mNoBalanceNotificationSetting.setValue(noBalanceNotificationValue, true);

        int maxTimeExceededNotificationValue = mApp.getMaxTimeExceededNotificationSetting();
        mMaxTimeExceededNotificationSetting.setValue(maxTimeExceededNotificationValue, true);

        int receiveNewslettersNewFeaturesValue = mApp.getReceiveNewslettersNewFeaturesSetting();
        mReceiveNewslettersNewFeaturesSetting.setValue(receiveNewslettersNewFeaturesValue, true);

        int receiveNewslettersMarketingCampaigns = mApp.getReceiveNewslettersMarketingCampaignsSetting();
        mReceiveNewslettersMarketingCampaignsSetting.setValue(receiveNewslettersMarketingCampaigns, true);

        // 1 (accepted) when no contract is still waiting for acceptance
        int acceptedTermsAndConditions = mApp.getSharedContractManagerInstance().hasContractThatNeedsAcceptance() ? 0 : 1;
        mTermsAndConditionsAcceptanceSetting.setValue(acceptedTermsAndConditions, true);
    }

    private void loadSettingsFromServer() {
        String authToken = mApp.getAuthToken();
        // The whole list arrives in one onNext; an empty list changes nothing and leaves the
        // locally loaded values on screen.
        mSettingsDataSource.getAllSettings(authToken).subscribe(new BaseApiObserver<List<UserSetting>>(this) {
            @Override
            public void onNext(List<UserSetting> settings) {
                Iterator<UserSetting> iterator = settings.iterator();
                while (iterator.hasNext()) {
                    UserSetting setting = iterator.next();
                    applyAndSaveSetting(setting);
                }
            }
        });
    }

    /**
     * Writes a server value into both local storage and the view only when it differs from what
     * the view shows, so an unchanged setting causes no write.
     */
    private void applyAndSaveSetting(UserSetting setting) {
        int value = setting.getValue();
        // The case labels must match the names the save methods send; any other name falls through
        // the switch and is ignored. Example: the server returns notification_infractions as 0
        // while the view shows 1, so the stored value and the view both become 0; had the view
        // already shown 0, nothing would be written.
        switch (setting.getName()) {
            case "notification_long_parkings":
                int currentValue = mLongParkingNotificationSetting.getValue();
                if (currentValue != value) {
                    mApp.setLongParkingNotificationSetting(value);
                    mLongParkingNotificationSetting.setValue(value, true);
                }
                break;
            case "notification_balance_available":
                currentValue = mBalanceNotificationSetting.getValue();
                if (currentValue != value) {
                    mApp.setBalanceAvailableNotificationSetting(value);
                    mBalanceNotificationSetting.setValue(value, true);
                }
                break;
            case "notification_infractions":
                currentValue = mInfractionNotificationSetting.getValue();
                if (currentValue != value) {
                    mApp.setInfractionNotificationSetting(value);
                    mInfractionNotificationSetting.setValue(value, true);
                }
                break;
            case "notification_no_balance":
                currentValue = mNoBalanceNotificationSetting.getValue();
                if (currentValue != value) {
                    mApp.setNoBalanceNotificationSetting(value);
                    mNoBalanceNotificationSetting.setValue(value, true);
                }
                break;
            case "notification_max_time_exceeded":
                currentValue = mMaxTimeExceededNotificationSetting.getValue();
                if (currentValue != value) {
                    mApp.setMaxTimeExceededNotificationSetting(value);
                    mMaxTimeExceededNotificationSetting.setValue(value, true);
                }
                break;
            case "receive_newsletters_new_features":
                currentValue = mReceiveNewslettersNewFeaturesSetting.getValue();
                if (currentValue != value) {
                    mApp.setReceiveNewslettersNewFeaturesSetting(value);
                    mReceiveNewslettersNewFeaturesSetting.setValue(value, true);
                }
                break;
            case "receive_newsletters_market_campaigns":
                currentValue = mReceiveNewslettersMarketingCampaignsSetting.getValue();
                if (currentValue != value) {
                    mApp.setReceiveNewslettersMarketingCampaignsSetting(value);
                    mReceiveNewslettersMarketingCampaignsSetting.setValue(value, true);
                }
                break;
        }
    }

    /**
     * Sends the new value under notification_long_parkings; the local copy in mApp changes only
     * inside onNext, so after a failed request the stored value keeps what it was before.
     */
    private void setLongParkingNotificationSetting(final int value) {
        String authToken = mApp.getAuthToken();
        mSettingsDataSource.saveSetting(authToken,
                "notification_long_parkings", value).subscribe(new BaseApiObserver<SuccessResponse>(this) {
            @Override
            public void onNext(SuccessResponse successResponse) {
                Log.d(SettingsActivity.TAG, "Long parking setting set to " + value);
                mApp.setLongParkingNotificationSetting(value);
            }
        });
    }

    /**
     * Same flow as the long-parking save, under the key notification_balance_available; the value
     * is stored locally only after the server answers.
     */
    private void setBalanceAvailableNotificationSetting(final int value) {
        String authToken = mApp.getAuthToken();
        mSettingsDataSource.saveSetting(authToken,
                "notification_balance_available", value).subscribe(new BaseApiObserver<SuccessResponse>(this) {
            @Override
            public void onNext(SuccessResponse successResponse) {
                Log.d(SettingsActivity.TAG, "Balance available notification setting set to " + value);
                mApp.setBalanceAvailableNotificationSetting(value);
            }
        });
    }

    /**
     * Saves under notification_infractions and stores the value locally only after the server
     * reports success.
     */
    private void setInfractionNotificationSetting(final int value) {
        String authToken = mApp.getAuthToken();
        mSettingsDataSource.saveSetting(authToken,
                "notification_infractions", value).subscribe(new BaseApiObserver<SuccessResponse>(this) {
            @Override
            public void onNext(SuccessResponse successResponse) {
                Log.d(SettingsActivity.TAG, "Infraction notification setting set to " + value);
                mApp.setInfractionNotificationSetting(value);
            }
        });
    }

    /**
     * Saves under notification_no_balance and stores the value locally only after the server
     * reports success.
     */
    private void setNoBalanceNotificationSetting(final int value) {
        String authToken = mApp.getAuthToken();
        mSettingsDataSource.saveSetting(authToken,
                "notification_no_balance", value).subscribe(new BaseApiObserver<SuccessResponse>(this) {
            @Override
            public void onNext(SuccessResponse successResponse) {
                Log.d(SettingsActivity.TAG, "No balance notification setting set to " + value);
                mApp.setNoBalanceNotificationSetting(value);
            }
        });
    }

    /**
     * Saves under notification_max_time_exceeded and stores the value locally only after the
     * server reports success.
     */
    private void setMaxTimeExceededNotificationSetting(final int value) {
        String authToken = mApp.getAuthToken();
        mSettingsDataSource.saveSetting(authToken,
                "notification_max_time_exceeded", value).subscribe(new BaseApiObserver<SuccessResponse>(this) {
            @Override
            public void onNext(SuccessResponse successResponse) {
                Log.d(SettingsActivity.TAG, "Max time exceeded notification setting set to " + value);
                mApp.setMaxTimeExceededNotificationSetting(value);
            }
        });
    }

    /**
     * Saves under receive_newsletters_new_features and stores the value locally only after the
     * server reports success.
     */
    private void setReceiveNewslettersNewFeaturesSetting(final int value) {
        String authToken = mApp.getAuthToken();
        mSettingsDataSource.saveSetting(authToken,
                "receive_newsletters_new_features", value).subscribe(new BaseApiObserver<SuccessResponse>(this) {
            @Override
            public void onNext(SuccessResponse successResponse) {
                Log.d(SettingsActivity.TAG, "Receive Newsletters with new features setting set to "
                    + value);
                mApp.setReceiveNewslettersNewFeaturesSetting(value);
            }
        });
    }

    /**
     * Saves under receive_newsletters_market_campaigns, the same key applyAndSaveSetting matches,
     * and stores the value locally only after success.
     */
    private void setReceiveNewslettersMarketingCampaignsSetting(final int value) {
        String authToken = mApp.getAuthToken();
        mSettingsDataSource.saveSetting(authToken,
                "receive_newsletters_market_campaigns", value).subscribe(new BaseApiObserver<SuccessResponse>(this) {
            @Override
            public void onNext(SuccessResponse successResponse) {
                Log.d(SettingsActivity.TAG, "Receive Newsletters with marketing campaigns setting set to "
                        + value);
                mApp.setReceiveNewslettersMarketingCampaignsSetting(value);
            }
        });
    }

    /**
     * Accepts or refuses the newest contract depending on the switch value. With no contract it
     * returns before disabling the switch, so the toggle stays as the user left it and no request
     * is sent.
     */
    private void setTermsAndConditionsAcceptanceSetting(final int value) {
        Contract newestContract = ContractManager.getInstance().getNewestContract();
        if (newestContract == null) {
            return;
        }
        // The switch stays disabled while the request runs, so a second toggle cannot start
        // another request. ContractStatusChange.onCompleted or onError enables it again.
        mTermsAndConditionsAcceptanceSetting.setEnabled(false);
        Context context = getApplicationContext();
        // Only 1 means accept, using the contract id in an AcceptContractRequest; 0 or any other
        // value sends a refusal for the same id. The flag passed to ContractStatusChange records
        // which of the two was attempted.
        if (value == 1) {
            String accessToken = mApp.getAuthToken();
            AcceptContractRequest acceptContractRequest = new AcceptContractRequest(newestContract.getId());
            DriverDataSource.acceptContract(accessToken, acceptContractRequest)
                    .subscribe(new ContractStatusChange(context, newestContract, true));
        } else {
            String accessToken = mApp.getAuthToken();
            DriverDataSource.refuseContract(accessToken, newestContract.getId())
                    .subscribe(new ContractStatusChange(context, newestContract, false));
        }
    }

    /**
     * Permission is checked first; without it the method only asks for permission and returns, and
     * onRequestPermissionsResult calls it again once permission is granted.
     */
    private void exportPersonalData() {
        if (!fileManager.hasWritePermission()) {
            fileManager.requestPermission();
            return;
        }
        // A cached download skips the network and the progress indicator and goes straight to
        // writing the file.
        if (cachedUserData != null) {
            provideUserDataFile(cachedUserData);
            return;
        }
        // The progress indicator is shown before the request and hidden both on success and on
        // error, so it cannot stay visible after a failed download.
        mDownloadPersonalData.toggleProgress(true);
        String accessToken = mApp.getAuthToken();
        // This observer is built with the application context, unlike the settings observers,
        // which receive the activity.
        DriverDataSource.getExportableData(accessToken).subscribe(new BaseApiObserver<String>(this.getApplicationContext()) {
            @Override
            public void onNext(String personalData) {
                // The data is cached before the file is written, so if the write fails a later
                // attempt reuses it instead of downloading again.
                cachedUserData = personalData;
                provideUserDataFile(personalData);
                mDownloadPersonalData.toggleProgress(false);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mDownloadPersonalData.toggleProgress(false);
            }
        });
    }

    /**
     * Writes the exported text to the Downloads folder and tells the user the outcome. The name is
     * the string resource plus ".json"; if the resource were personal_data the file would be
     * personal_data.json.
     */
    private void provideUserDataFile(String personalData) {
        Resources res = getResources();
        String filename = res.getString(R.string.iparque_personal_data_filename);
        String fileinfo = filename + ".json";
        // String.getBytes() here uses the platform default charset, which on Android is UTF-8.
        File file = fileManager.saveFileOnDownloadsFolder(fileinfo, personalData.getBytes());
        if (file != null) {
            // The notification gets the base name without the extension for both of its text
            // arguments, and the JSON MIME type.
            fileManager.createFileDownloadNotification(file, filename, filename,
                    "application/json");
            Toast.makeText(this, R.string.personal_data_exported_successfully,
                    Toast.LENGTH_SHORT).show();
        } else if (fileManager.hasWritePermission()) {
            Toast.makeText(this, R.string.an_error_occurred_creating_file,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens or closes the navigation drawer instead of leaving the screen.
        toggleDrawer();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Export is retried only when FileManager confirms the permission it asked for was
        // granted; a denial does nothing.
        if (fileManager.userHasGrantedNeededPermission(requestCode, permissions, grantResults)) {
            exportPersonalData();
        }
    }

    @Override
    protected int getSelfNavigationDrawerItem() {
        // Tells the drawer which item is this screen.
        return R.id.settings;
    }

    /**
     * Handles the result of an accept or refuse request for one contract, remembering which of the
     * two was sent so success and failure can update state in the right direction.
     */
    private class ContractStatusChange extends BaseApiObserver<SuccessResponse> {
        private Contract contract;
        private boolean hasAccepted;

        public ContractStatusChange(Context context, Contract contract, boolean hasAccepted) {
            super(context);
            this.hasAccepted = hasAccepted;
            this.contract = contract;
        }

        @Override
        public void onNext(SuccessResponse successResponse) {
            ContractManager contractManager = ContractManager.getInstance();
            // The local contract state is changed first; limited-access options and the account
            // flag are updated only if setAcceptance reports that it took effect.
            boolean acceptanceStatusSet = contractManager.setAcceptance(contract, hasAccepted);

            if (acceptanceStatusSet) {
                // Accepting turns the limited-access options on through the inherited
                // DrawerActivity method and clears the limited-account flag; refusing does the
                // opposite.
                SettingsActivity.super.toggleContractLimitedAccessOptions(hasAccepted);
                mApp.setAccountWithLimitedAccess(!hasAccepted);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // revert the switch to its previous state
            int acceptanceStatus = hasAccepted ? 0 : 1;
            // A failed accept (hasAccepted true) puts the switch back to 0, and a failed refusal
            // puts it back to 1; the switch is then enabled again here because onCompleted does
            // not follow onError in the Rx contract.
            mTermsAndConditionsAcceptanceSetting.setValue(acceptanceStatus, false);
            mTermsAndConditionsAcceptanceSetting.setEnabled(true);
        }

        @Override
        public void onCompleted() {
            // Re-enables the switch after a successful request, ending the lock set in
            // setTermsAndConditionsAcceptanceSetting.
            mTermsAndConditionsAcceptanceSetting.setEnabled(true);
        }
    }
}
