/*
 * Holds the app-wide state and the login flow for the driver app. On startup it sets up the
 * database, the API client, trusted time from a server list, notifications, alarms and currency
 * formatting, then opens several preference stores that hold the driver, entity, map, notification
 * and contract data. Login and continueLogin store the calling context in mCurrentContext, and
 * every routing step later reads and clears it. The path runs through the contract dialog and its
 * handlers into finishLogin, which opens the next screen. Entity and driver changes are pushed to
 * listeners that screens attach and detach.
 */
package com.seldavan.iparque;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.seldavan.iparque.cache.SharedPreferencesFacade;
import com.seldavan.iparque.components.ACOAdapterFactory;
import com.seldavan.iparque.components.AppConfigManager;
import com.seldavan.iparque.components.BaseAlarmManager;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.components.ContractManager;
import com.seldavan.iparque.components.DialogContractView;
import com.seldavan.iparque.components.EntityConfigManager;
import com.seldavan.iparque.components.notifications.BaseNotificationManager;
import com.seldavan.iparque.components.notifications.NotificationChannels;
import com.seldavan.iparque.database.AppDatabase;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.iparque.datasources.EntityDataSource;
import com.seldavan.iparque.dialogs.BaseAlertDialog;
import com.seldavan.iparque.helpers.CurrencyFormatter;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.helpers.UrlHelper;
import com.seldavan.iparque.models.Contract;
import com.seldavan.iparque.models.CurrencyAmount;
import com.seldavan.iparque.models.Driver;
import com.seldavan.iparque.models.DriverEntity;
import com.seldavan.iparque.models.Merchant;
import com.seldavan.iparque.providers.LanguageProvider;
import com.seldavan.iparque.providers.TrustTimeProvider;
import com.seldavan.iparque.services.firebase.AnalyticsEvents;
import com.seldavan.iparque.services.jobs.JobDispatcher;
import com.seldavan.sdk.iparque.Configuration;
import com.seldavan.sdk.iparque.ServiceManager;
import com.seldavan.sdk.iparque.requests.driver.AcceptContractRequest;
import com.seldavan.sdk.iparque.responses.SuccessResponse;
import com.seldavan.sdk.iparque.responses.driver.DriverBalanceResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BaseApplication extends MultiDexApplication implements LanguageProvider {
    private static final String TAG = "BaseApplication";
    public static String BASE_TIMEZONE;
    public final static int TUTORIAL_VERSION = 1;
    public static final int APP_ID = 2;
    /**
     * Set at the start of onCreate, so getInstance returns null only before the application object
     * has been created.
     */
    private static BaseApplication mInstance;
    private static AppDatabase mDatabase;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static NotificationChannels mNotificationChannels;
    //SharePreference files
    private static final String SP_FILE_DRIVER = "driverSharedPreferences";
    private static final String SP_FILE_ENTITY = "entitySharedPreferences";
    private static final String SP_FILE_GENERAL = "generalSharedPreferences";
    /**
     * All of these are file names rather than keys. mMapPreferences, mNotificationPreferences and
     * mContractsPreferences all open the map file, so their keys share one store and must stay
     * distinct.
     */
    private static final String SP_FILE_MAP = "mapSharedPreferences";
    //SharePreference keys
    private static final String SP_KEY_DRIVER_ID = "driverId";
    private static final String SP_KEY_DRIVER_UID = "driverUid";
    private static final String SP_KEY_DRIVER_NAME = "driverName";
    private static final String SP_KEY_DRIVER_EMAIL = "driverEmail";
    private static final String SP_KEY_DRIVER_COUNTRY_ID = "driverCountryId";
    private static final String SP_KEY_DRIVER_ACCOUNT_WITH_LIMITED_ACCESS = "driverAccountWithLimitedAccess";
    /**
     * Kept in the driver file together with the entity id and name keys, so clearDriver also wipes
     * the token and the selected entity.
     */
    private static final String SP_KEY_AUTH_TOKEN = "authToken";
    private static final String SP_KEY_ENTITY_NAME = "entityName";
    private static final String SP_KEY_ENTITY_ID = "entityId";
    private static final String SP_KEY_WATCHED_TUTORIAL_VERSION = "watchedTutorialVersion";
    private static final String SP_KEY_DRIVER_FIREBASE_TOKEN = "firebaseToken";
    private static final String SP_KEY_SHOW_MERCHANT_MENU_OPTION = "showMerchantMenuOption";
    private static final String SP_KEY_DRIVER_DEFAULT_MERCHANT = "driverDefaultMerchant";
    private static final String SP_KEY_MAP_TYPE = "mapMethod";
    private static final String SP_KEY_LOCATION_BLOCKED = "locationBlocked";
    private static final String SP_KEY_NOTIFICATION_BALANCE_AVAILABLE = "balanceAvailableNotification";
    private static final String SP_KEY_NOTIFICATION_INFRACTION = "infractionNotification";
    private static final String SP_KEY_NOTIFICATION_LONG_PARKING = "longParkingNotification";
    private static final String SP_KEY_NOTIFICATION_NO_BALANCE = "noBalanceNotification";
    private static final String SP_KEY_NOTIFICATION_MAX_TIME_EXCEEDED = "maxTimeExceededNotification";
    private static final String SP_KEY_RECEIVE_NEWSLETTERS_NEW_FEATURES = "receiveNewslettersNewFeatures";
    private static final String SP_KEY_RECEIVE_NEWSLETTERS_MARKETING_CAMPAIGNS = "receiveNewslettersMarketingCampaigns";
    private static final String SP_KEY_CONTRACTS_MANAGER = "contractManager";

    //Preferences references
    private SharedPreferencesFacade mDriverPreferences;
    /**
     * Handed to EntityConfigManager in initPreferencesStorage. clearEntity empties this store; the
     * selected entity id lives in the driver store instead.
     */
    private SharedPreferencesFacade mEntityPreferences;
    private SharedPreferencesFacade mGeneralPreferences;
    private SharedPreferencesFacade mMapPreferences;
    private SharedPreferencesFacade mNotificationPreferences;
    private SharedPreferencesFacade mContractsPreferences;

    //Objects
    private Driver mDriver;
    /**
     * The context the login routing starts from and finishes. Each routing step that finishes an
     * Activity sets it to null, so a non-Activity context stays referenced until the next login or
     * continueLogin.
     */
    private Context mCurrentContext;

    //Listeners
    private List<OnDriverChangeListener> mDriverListeners;
    /**
     * Plain lists that are iterated directly when listeners are notified, so a listener must not
     * attach or detach from inside its own callback.
     */
    private List<OnEntityChangeListener> mEntityListeners;

    /**
     * Returns the instance stored by onCreate. Callers across the app reach preferences, the
     * database and login routing through it.
     */
    public static synchronized BaseApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so the managers initialised below can already reach the application
        // through getInstance.
        mInstance = this;
        mDatabase = AppDatabase.getInstance(this);
        // Notification channels exist only from Android 8.0 (API 26), so older devices skip
        // creating them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mNotificationChannels = new NotificationChannels(this);
        mDriverListeners = new ArrayList<>();
        mEntityListeners = new ArrayList<>();
        // The endpoints can be overridden through system properties and otherwise fall back to the
        // built-in defaults. APP_ID identifies this app to the service layer.
        Configuration.Builder config = new Configuration.Builder()
                .setEndPoint(System.getProperty("iparque.endpoint", "https://parking-api.example/framework/api/v1"))
                .setV2EndPoint(System.getProperty("iparque.v2endpoint", "https://parking-api.example/framework/api/v2"))
                .setPublicKey("YOUR_PUBLIC_KEY")
                .setPrivateKey("YOUR_PRIVATE_KEY")
                .setApp(APP_ID, "2.18.1", 57);
        // The service layer must be initialised before any data source call. Login and entity
        // loading depend on it.
        ServiceManager.initialize(config.create());
        JodaTimeAndroid.init(this);
        // The NTP server list is a comma-separated resource value that a system property can
        // override.
        String ntpServerList = System.getProperty("iparque.ntpServers", getResources().getString(R.string.config_ntpServerList));
        List<String> serverList = new ArrayList<>();
        int ntpTimeout = getResources().getInteger(R.integer.config_ntpTimeout);
        if (!ntpServerList.isEmpty())
            serverList = Arrays.asList(ntpServerList.split("\\s*,\\s*"));
        TrustTimeProvider.init(serverList, ntpTimeout);
        BaseNotificationManager.init(this);
        BaseAlarmManager.init(this);
        Currency currency = Currency.getInstance("EUR");
        CurrencyFormatter.init(currency.getCurrencyCode());
        // Must run before any preference getter or setter is called, because every stored setting
        // goes through the facades it creates.
        initPreferencesStorage();
        // Cached vehicles are dropped on every process start, so the vehicle table never outlives
        // a single run.
        clearDAO();
    }

    public void initPreferencesStorage() {
        mDriverPreferences = new SharedPreferencesFacade(this, SP_FILE_DRIVER, Context.MODE_PRIVATE);
        mEntityPreferences = new SharedPreferencesFacade(this, SP_FILE_ENTITY, Context.MODE_PRIVATE);
        mGeneralPreferences = new SharedPreferencesFacade(this, SP_FILE_GENERAL, Context.MODE_PRIVATE);
        mMapPreferences = new SharedPreferencesFacade(this, SP_FILE_MAP, Context.MODE_PRIVATE);
        // Both of these reuse the map file name, not a file of their own.
        mNotificationPreferences = new SharedPreferencesFacade(this, SP_FILE_MAP, Context.MODE_PRIVATE);
        mContractsPreferences = new SharedPreferencesFacade(this, SP_FILE_MAP, Context.MODE_PRIVATE);
        //Init any managers that uses shared preferences here
        EntityConfigManager.init(mEntityPreferences);
        AppConfigManager.init(mGeneralPreferences);
    }

    /**
     * Deletes all cached vehicles on a background thread.
     */
    private void clearDAO() {
        // defer postpones the delete until subscription. The delete then runs on a new thread,
        // keeping database I/O off the main thread. The emitted null is ignored.
        Observable.defer(() -> {
            getDatabase().vehicleDao().deleteAll();
            return Observable.just(null);
        }).subscribeOn(Schedulers.newThread()).subscribe();
    }

    /**
     * Uses the device clock through Joda time, not TrustTimeProvider, so it follows any change the
     * user makes to the system time.
     */
    public static DateTime getCurrentDate() {
        return DateTime.now();
    }

    /**
     * Builds the driver lazily from the driver store and never returns null. When nothing is
     * stored (first run or after clearDriver), the result has id 0, country 0 and null uid, name
     * and email.
     */
    public Driver getDriver() {
        if (mDriver == null) {
            int driverId = mDriverPreferences.getInt(SP_KEY_DRIVER_ID, 0);
            String driverUid = mDriverPreferences.getString(SP_KEY_DRIVER_UID, null);
            String driverName = mDriverPreferences.getString(SP_KEY_DRIVER_NAME, null);
            String driverEmail = mDriverPreferences.getString(SP_KEY_DRIVER_EMAIL, null);
            int driverCountryId = mDriverPreferences.getInt(SP_KEY_DRIVER_COUNTRY_ID, 0);
            mDriver = new Driver(driverId, driverUid, driverName, driverEmail, driverCountryId);
        }
        return mDriver;
    }

    /**
     * Passing null clears the stored driver without notifying listeners. A non-null driver is
     * cached, persisted and then broadcast.
     */
    public void setDriver(Driver driver) {
        if (driver == null) {
            clearDriver();
        } else {
            mDriver = driver;
            saveDriver(driver);
            notifyDriverChange(driver);
        }
    }

    /**
     * Empties the whole driver file, which also holds the auth token, entity id and name, default
     * merchant, Firebase token and limited-access flag. The next getDriver rebuilds an empty
     * driver.
     */
    public void clearDriver() {
        mDriverPreferences.clearAll();
        mDriver = null;
    }

    public void clearEntity() {
        mEntityPreferences.clearAll();
    }

    public void clearNotifications() {
        BaseNotificationManager.getInstance().clearAll();
    }

    /**
     * Persists only the fields getDriver reads back. Any other driver state is lost when the
     * process restarts.
     */
    private void saveDriver(Driver driver) {
        mDriverPreferences.put(SP_KEY_DRIVER_ID, driver.getId());
        mDriverPreferences.put(SP_KEY_DRIVER_UID, driver.getUid());
        mDriverPreferences.put(SP_KEY_DRIVER_NAME, driver.getName());
        mDriverPreferences.put(SP_KEY_DRIVER_EMAIL, driver.getEmail());
        mDriverPreferences.put(SP_KEY_DRIVER_COUNTRY_ID, driver.getCountryId());
    }

    public String getAuthToken() {
        return mDriverPreferences.getString(SP_KEY_AUTH_TOKEN, null);
    }

    public void setAuthToken(String token) {
        mDriverPreferences.put(SP_KEY_AUTH_TOKEN, token);
    }

    /**
     * 0 means no entity is selected. finishLogin treats it as the signal to open the entity
     * picker.
     */
    public int getEntityId() {
        return mDriverPreferences.getInt(SP_KEY_ENTITY_ID, 0);
    }

    public void setEntityId(int entityId) {
        mDriverPreferences.put(SP_KEY_ENTITY_ID, entityId);
    }

    public String getEntityName() {
        return mDriverPreferences.getString(SP_KEY_ENTITY_NAME, null);
    }

    /**
     * Fetches the full entity for the id with the current auth token, then runs the same selection
     * steps as setEntity(DriverEntity).
     */
    public Observable<Boolean> setEntity(int selectedEntityId) {
        return EntityDataSource.loadEntity(getAuthToken(), selectedEntityId).flatMap(this::setEntity);
    }

    /**
     * zip waits until all three requests have emitted. Only then are the merchant menu and the
     * entity change stored, so a failure in any one of them leaves the preferences untouched. The
     * previous entity id is read before the requests start, so the analytics comparison sees the
     * old value.
     */
    public Observable<Boolean> setDefaultEntity(DriverEntity entity) {
        int selectedEntityId = entity.getId();
        Driver driver = getDriver();
        int entityId = getEntityId();
        return Observable.zip(
                driver.setDefaultEntityId(selectedEntityId).subscribeOn(Schedulers.io()),
                DriverDataSource.loadUserMerchants(selectedEntityId, driver.getId()).subscribeOn(Schedulers.io()),
                EntityConfigManager.getInstance().refresh(selectedEntityId),
                (result, merchants, config) -> {
                    handleMerchantsMenuVisibility(merchants);
                    handleEntityChange(entityId, selectedEntityId, entity);
                    return true;
                }
        );
    }

    /**
     * Unlike setDefaultEntity, the default-entity update and the merchant load start immediately
     * and are not awaited. The returned observable covers only the config refresh; because of
     * defer it starts on subscription, and the entity is stored and broadcast once the refresh
     * emits.
     */
    public Observable<Boolean> setEntity(DriverEntity entity) {
        int selectedEntityId = entity.getId();
        Driver driver = getDriver();
        int entityId = getEntityId();
        Context context = getApplicationContext();
        driver.setDefaultEntityId(selectedEntityId).subscribe(new BaseApiObserver<DriverEntity>(context) {
            @Override
            public void onNext(DriverEntity result) {
                Log.d(TAG, "Default entity: " + selectedEntityId);
            }
        });
        DriverDataSource.loadUserMerchants(selectedEntityId, driver.getId()).subscribe(new BaseApiObserver<InfiniteList<Merchant>>(context) {
            @Override
            public void onNext(InfiniteList<Merchant> merchantDriverEntities) {
                handleMerchantsMenuVisibility(merchantDriverEntities);
            }
        });
        return Observable.defer(() ->
                EntityConfigManager.getInstance().refresh(selectedEntityId).flatMap(result -> {
                    handleEntityChange(entityId, selectedEntityId, entity);
                    return Observable.just(true);
                })
        );
    }

    /**
     * A non-empty list turns the merchant menu on and makes the first merchant the default. An
     * empty list only hides the menu and keeps whatever default merchant was stored before.
     */
    private void handleMerchantsMenuVisibility(InfiniteList<Merchant> merchants) {
        boolean flag = !merchants.isEmpty();
        setShowMerchantMenuOption(flag);
        if (flag)
            setDriverDefaultMerchant(merchants.get(0).getId());
    }

    /**
     * The analytics event is logged only when the selection really changes. For example, moving
     * from 0 (none) to 5 logs previous 0 and selected 5, while reselecting 5 logs nothing. The id,
     * name and listener broadcast happen in both cases.
     */
    private void handleEntityChange(int entityId, int selectedEntityId, DriverEntity entity) {
        if (entityId != selectedEntityId) {
            Bundle bundle = new Bundle();
            bundle.putInt("previous_entity_id", entityId);
            bundle.putInt("selected_entity_id", selectedEntityId);
            analytics().logEvent(AnalyticsEvents.CHANGE_ENTITY, bundle);
        }
        mDriverPreferences.put(SP_KEY_ENTITY_ID, entity.getId());
        mDriverPreferences.put(SP_KEY_ENTITY_NAME, entity.getName());
        notifyEntityChange(entity);
    }

    public void attachEntityChangeListener(OnEntityChangeListener listener) {
        mEntityListeners.add(listener);
    }

    public void attachDriverChangeListener(OnDriverChangeListener listener) {
        mDriverListeners.add(listener);
    }

    private void notifyDriverChange(Driver driver) {
        // Null entries are skipped, so a null passed to attach does not break notification.
        if (mDriverListeners != null && !mDriverListeners.isEmpty())
            for (OnDriverChangeListener listener : mDriverListeners)
                if (listener != null) {
                    listener.onDriverChange(driver);
                }
    }

    private void notifyEntityChange(DriverEntity entity) {
        if (mEntityListeners != null && !mEntityListeners.isEmpty())
            for (OnEntityChangeListener listener : mEntityListeners)
                if (listener != null) {
                    listener.onEntityChange(entity);
                }
    }

    /**
     * remove only drops the first matching entry, so a listener attached twice must be detached
     * twice.
     */
    public void detachEntityChangeListener(OnEntityChangeListener listener) {
        if (mEntityListeners != null && !mEntityListeners.isEmpty())
            mEntityListeners.remove(listener);
    }

    public void detachDriverChangeListener(OnDriverChangeListener listener) {
        if (mDriverListeners != null && !mDriverListeners.isEmpty())
            mDriverListeners.remove(listener);
    }

    /**
     * The stored version defaults to 0, so the intro shows on first run. Raising TUTORIAL_VERSION
     * above the stored value shows it again to everyone.
     */
    public boolean shouldShowIntro() {
        int watchedTutorialVersion = mGeneralPreferences.getInt(SP_KEY_WATCHED_TUTORIAL_VERSION, 0);
        return watchedTutorialVersion < TUTORIAL_VERSION;
    }

    public void introShown() {
        mGeneralPreferences.put(SP_KEY_WATCHED_TUTORIAL_VERSION, TUTORIAL_VERSION);
    }

    public void setShowMerchantMenuOption(boolean flag) {
        Log.d(TAG, "setShowMerchantMenuOption: " + flag);
        mGeneralPreferences.put(SP_KEY_SHOW_MERCHANT_MENU_OPTION, flag);
    }

    public boolean showMerchantMenuOption() {
        boolean flag = mGeneralPreferences.getBoolean(SP_KEY_SHOW_MERCHANT_MENU_OPTION, false);
        Log.d(TAG, "showMerchantMenuOption: " + flag);
        return flag;
    }

    public void setDriverDefaultMerchant(int merchantId) {
        Log.d(TAG, "setDriverDefaultMerchant: " + merchantId);
        mDriverPreferences.put(SP_KEY_DRIVER_DEFAULT_MERCHANT, merchantId);
    }

    /**
     * Returns 0 when no merchant list has yet produced a default.
     */
    public int getDefaultMerchantId() {
        int merchantId = mDriverPreferences.getInt(SP_KEY_DRIVER_DEFAULT_MERCHANT, 0);
        Log.d(TAG, "getDefaultMerchantId: merchantId = " + merchantId);
        return merchantId;
    }

    /**
     * Both tokens are read before anything is cleared, because clearDriver below wipes the store
     * they live in. getFirebaseToken starts a new registration when no token is stored.
     */
    public void logout(Context context) {
        final String authToken = getAuthToken();
        final String firebaseToken = getFirebaseToken();
        if (firebaseToken != null) {
            // The stored Firebase token is removed first; the local copy keeps the value for the
            // server call below.
            mDriverPreferences.put(SP_KEY_DRIVER_FIREBASE_TOKEN, (String) null);
            // deleteInstanceId is blocking network I/O, so it runs on a new thread. A failure is
            // only logged and does not stop the logout.
            Observable.defer(() -> {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                    Log.d(TAG, "Firebase's Instance ID unregistered successfully");
                } catch (IOException e) {
                    Log.d(TAG, "Failed to delete Firebase's Instance ID");
                    e.printStackTrace();
                }

                return Observable.just(null);
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();

            // The server is told to stop sending notifications only when a session token exists to
            // authenticate the request.
            if (authToken != null)
                DriverDataSource.disableNotificationToken(authToken, firebaseToken).subscribe();
        }
        AccountManager accountManager = AccountManager.get(this);
        // The token is invalidated before clearDriver, since getAuthToken returns null once the
        // driver store is emptied.
        accountManager.invalidateAuthToken("com.seldavan.iparque", getAuthToken());

        BaseApplication.getInstance().clearDriver();
        BaseApplication.getInstance().clearEntity();
        BaseApplication.getInstance().clearNotifications();
        JobDispatcher.cancelJobs();
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an Activity.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
        }
    }

    /**
     * The driver and auth token are stored before registerFirebaseToken, because its callback
     * reads the auth token to send the push token to the server.
     */
    public void login(Context context, Driver driver, String authToken, int entityId, List<Contract> contracts) {
        setDriver(driver);
        setAuthToken(authToken);
        registerFirebaseToken();
        mCurrentContext = context;
        ContractManager contractManager = ContractManager.getInstance();
        contractManager.setContracts(contracts);
        int currentEntityId = getEntityId();
        // The stored entity is kept only when the server names the same nonzero id. With stored 3,
        // an entityId of 3 keeps it, while 7 or 0 resets it to 0, which sends finishLogin to the
        // entity picker.
        if (entityId != 0 && currentEntityId == entityId) {
            // do nothing
        } else {
            setEntityId(0);
        }
        // A pending contract defers finishLogin to the dialog buttons, so routing waits for the
        // user's choice.
        if (contractManager.hasContractThatNeedsAcceptance()) {
            showDialogWithContractThatNeedsAcceptance(contractManager.getContractThatNeedsAcceptance());
        } else {
            finishLogin();
        }
    }

    /**
     * Routes a driver whose login is stored (the app's start) the way a new login is routed.
     */
    public void continueLogin(Context context) {
        mCurrentContext = context;
        finishLogin();
    }

    /**
     * Schedules the background refresh of the cached entities and map streets, then routes after
     * login: limited access goes to driver details, no entity goes to the entity
     * picker, otherwise the entity balance is loaded and the entity's contracts are checked.
     */
    private void finishLogin() {
        // Cache refresh jobs are scheduled on every login path before routing, including the
        // limited-access one.
        JobDispatcher.getInstance().updateEntitiesCache();
        JobDispatcher.getInstance().updateMapStreetsCache();
        // Limited access takes priority over the entity checks, forcing the driver details screen
        // whatever entity is stored.
        if (hasAccountWithLimitedAccess()) {
            Intent intent = new Intent(mCurrentContext, DriverDetailsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mCurrentContext.startActivity(intent);
            if (mCurrentContext instanceof Activity) {
                Activity activity = (Activity) mCurrentContext;
                activity.finish();
                mCurrentContext = null;
            }
        } else {
            int entityId = getEntityId();
            if (entityId == 0) {
                Intent intent = new Intent(mCurrentContext, EntitiesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mCurrentContext.startActivity(intent);
                if (mCurrentContext instanceof Activity) {
                    Activity activity = (Activity) mCurrentContext;
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                    mCurrentContext = null;
                }
            } else {
                // The wallet balance must be set before routing continues, because the contract
                // check and the next screen run only from onNext.
                getDriver().loadEntityBalance(entityId).subscribe(new BaseApiObserver<DriverBalanceResponse>(mCurrentContext) {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "Entity balance was loaded.");
                    }

                    @Override
                    public void onNext(DriverBalanceResponse response) {
                        CurrencyAmount balance = ACOAdapterFactory.newInstance(CurrencyAmount.class, response.getBalance());
                        getDriver().getWallet().setBalance(balance.getAmount());
                        checkEntityContracts();
                    }
                });
            }
        }
    }

    /**
     * Reloads the selected entity to see whether it carries contracts. Any contract sends the
     * driver back to the entity list with the drawer disabled; otherwise the parkings screen
     * opens.
     */
    private void checkEntityContracts() {
        EntityDataSource.loadEntity(BaseApplication.getInstance().getAuthToken(), BaseApplication.getInstance().getEntityId())
                .subscribe(new BaseApiObserver<DriverEntity>(mCurrentContext) {
                    @Override
                    public void onNext(DriverEntity entity) {
                        if (entity.getContracts() != null && entity.getContracts().size() > 0)
                            startEntitiesActivity();
                        else
                            startParkingActivity();
                    }
                });
    }

    private void startEntitiesActivity() {
        Intent intent = new Intent(mCurrentContext, EntitiesActivity.class);
        intent.putExtra("disableDrawer", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mCurrentContext.startActivity(intent);
        if (mCurrentContext instanceof Activity) {
            Activity activity = (Activity) mCurrentContext;
            activity.finish();
            mCurrentContext = null;
        }
    }

    private void startParkingActivity() {
        Intent intent = new Intent(mCurrentContext, ParkingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mCurrentContext.startActivity(intent);
        if (mCurrentContext instanceof Activity) {
            Activity activity = (Activity) mCurrentContext;
            activity.finish();
            mCurrentContext = null;
        }
    }

    /**
     * Uses the trusted time rather than the device clock to test the acceptance deadline. Once the
     * deadline has passed, the dialog shows the contract's expired-deadline URL instead of the
     * normal one.
     */
    private void showDialogWithContractThatNeedsAcceptance(Contract contract) {
        Date currentDate = TrustTimeProvider.getInstance().getGlobalCurrentTime().toDate();
        DialogContractView view = new DialogContractView(mCurrentContext);
        String url = contract.getUrl();
        if (contract.isAcceptanceDeadlineBefore(currentDate)) {
            url = contract.getUrlAcceptanceDeadlineExpired();
        }
        // The current language is added to the URL as the "lang" query parameter, so the contract
        // page matches the device language.
        view.setContractUrl(UrlHelper.appendLanguageQueryStringToUrl(url, "lang"));
        // The dialog cannot be dismissed, so login continues only through one of the two buttons.
        new BaseAlertDialog.Builder(mCurrentContext)
                .setView(view)
                .setTitle(contract.getTitle())
                .setCancelable(false)
                .setPositiveButton(R.string.accept, new OnContractAcceptanceHandler(contract))
                .setNegativeButton(R.string.see_later, new OnContractDenialHandler(contract))
                .create()
                .show();
    }

    public void setAccountWithLimitedAccess(boolean flag) {
        mDriverPreferences.put(SP_KEY_DRIVER_ACCOUNT_WITH_LIMITED_ACCESS, flag);
    }

    public boolean hasAccountWithLimitedAccess() {
        return mDriverPreferences.getBoolean(SP_KEY_DRIVER_ACCOUNT_WITH_LIMITED_ACCESS, false);
    }

    /**
     * Takes the first two characters of the default locale's string form, so "pt_PT" gives "pt".
     */
    @Override
    public String getISO2Language() {
        return Locale.getDefault().toString().substring(0, 2);
    }

    public void setMapType(int type) {
        mMapPreferences.put(SP_KEY_MAP_TYPE, type);
    }

    public int getMapType() {
        // 1 is the map type until the user picks another.
        return mMapPreferences.getInt(SP_KEY_MAP_TYPE, 1);
    }

    public void setLocationBlocked(boolean blocked) {
        mMapPreferences.put(SP_KEY_LOCATION_BLOCKED, blocked);
    }

    public boolean isLocationBlocked() {
        return mMapPreferences.getBoolean(SP_KEY_LOCATION_BLOCKED, false);
    }

    /**
     * Runs asynchronously. On success the token is always stored locally, but it is sent to the
     * server only if an auth token exists at that moment; a failure is only logged.
     */
    public void registerFirebaseToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.d(TAG, "Getting firebase notification token failed");
                            return;
                        }
                        String token = task.getResult().getToken();
                        mDriverPreferences.put(SP_KEY_DRIVER_FIREBASE_TOKEN, token);
                        Log.d(TAG, "Firebase token received");
                        String authToken = getAuthToken();
                        if (authToken != null)
                            DriverDataSource.setNotificationToken(authToken, token).subscribe();
                    }
                });
    }

    /**
     * Returns the stored token, or null while a new registration is started in the background. A
     * caller that gets null must not wait for the token on this call.
     */
    public String getFirebaseToken() {
        String token = mDriverPreferences.getString(SP_KEY_DRIVER_FIREBASE_TOKEN);
        if (token == null) {
            registerFirebaseToken();
        }
        return token;
    }

    public AppDatabase getDatabase() {
        return mDatabase;
    }

    /**
     * Created lazily on first use and then kept in the static field for the life of the process.
     */
    public FirebaseAnalytics analytics() {
        if (mFirebaseAnalytics == null)
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        return mFirebaseAnalytics;
    }

    public void setLongParkingNotificationSetting(int value) {
        mNotificationPreferences.put(SP_KEY_NOTIFICATION_LONG_PARKING, value);
    }

    public void setBalanceAvailableNotificationSetting(int value) {
        mNotificationPreferences.put(SP_KEY_NOTIFICATION_BALANCE_AVAILABLE, value);
    }

    public void setInfractionNotificationSetting(int value) {
        mNotificationPreferences.put(SP_KEY_NOTIFICATION_INFRACTION, value);
    }

    public void setNoBalanceNotificationSetting(int value) {
        mNotificationPreferences.put(SP_KEY_NOTIFICATION_NO_BALANCE, value);
    }

    public void setMaxTimeExceededNotificationSetting(int value) {
        mNotificationPreferences.put(SP_KEY_NOTIFICATION_MAX_TIME_EXCEEDED, value);
    }

    public void setReceiveNewslettersNewFeaturesSetting(int value) {
        mNotificationPreferences.put(SP_KEY_RECEIVE_NEWSLETTERS_NEW_FEATURES, value);
    }

    public void setReceiveNewslettersMarketingCampaignsSetting(int value) {
        mNotificationPreferences.put(SP_KEY_RECEIVE_NEWSLETTERS_MARKETING_CAMPAIGNS, value);
    }

    /**
     * Serialises the manager to JSON with Gson into the contracts store, which is the same map
     * file read back below.
     */
    public void setSharedContractManagerInstance(ContractManager contractManager) {
        Gson gson = new Gson();
        mContractsPreferences.put(SP_KEY_CONTRACTS_MANAGER, gson.toJson(contractManager));
    }

    public int getLongParkingNotificationSetting() {
        // Defaults are 60 for long parking and 1 for every other notification and newsletter
        // setting below.
        return mNotificationPreferences.getInt(SP_KEY_NOTIFICATION_LONG_PARKING, 60);
    }

    public int getBalanceAvailableNotificationSetting() {
        return mNotificationPreferences.getInt(SP_KEY_NOTIFICATION_BALANCE_AVAILABLE, 1);
    }

    public int getInfractionNotificationSetting() {
        return mNotificationPreferences.getInt(SP_KEY_NOTIFICATION_INFRACTION, 1);
    }

    public int getNoBalanceNotificationSetting() {
        return mNotificationPreferences.getInt(SP_KEY_NOTIFICATION_NO_BALANCE, 1);
    }

    public int getMaxTimeExceededNotificationSetting() {
        return mNotificationPreferences.getInt(SP_KEY_NOTIFICATION_MAX_TIME_EXCEEDED, 1);
    }

    public int getReceiveNewslettersNewFeaturesSetting() {
        return mNotificationPreferences.getInt(SP_KEY_RECEIVE_NEWSLETTERS_NEW_FEATURES, 1);
    }

    public int getReceiveNewslettersMarketingCampaignsSetting() {
        return mNotificationPreferences.getInt(SP_KEY_RECEIVE_NEWSLETTERS_MARKETING_CAMPAIGNS, 1);
    }

    /**
     * Reads through mNotificationPreferences, which opens the same file that
     * setSharedContractManagerInstance writes to. When nothing is stored, the empty default string
     * is what Gson parses.
     */
    public ContractManager getSharedContractManagerInstance() {
        Gson gson = new Gson();
        return gson.fromJson(mNotificationPreferences.getString(SP_KEY_CONTRACTS_MANAGER,""), ContractManager.class);
    }

    /**
     * Handles "see later": the account becomes limited only when the contract's acceptance
     * deadline has already passed. finishLogin then routes to driver details in that case and
     * along the normal path otherwise.
     */
    private class OnContractDenialHandler implements DialogInterface.OnClickListener {
        private Contract contract;

        private OnContractDenialHandler(Contract contract) {
            this.contract = contract;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            Date currentDate = TrustTimeProvider.getInstance().getGlobalCurrentTime().toDate();
            setAccountWithLimitedAccess(ContractManager.isContractAcceptanceDeadlineExpired(contract, currentDate));
            finishLogin();
        }
    }

    /**
     * Sends the acceptance to the server. Only on a successful response is limited access lifted,
     * the contract marked accepted locally and the login finished; if no response arrives, the
     * driver stays on the current screen.
     */
    private class OnContractAcceptanceHandler implements DialogInterface.OnClickListener {
        private Contract contract;

        private OnContractAcceptanceHandler(Contract contract) {
            this.contract = contract;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            DriverDataSource.acceptContract(getAuthToken(), new AcceptContractRequest(contract.getId()))
                    .subscribe(new BaseApiObserver<SuccessResponse>(mCurrentContext) {
                        @Override
                        public void onNext(SuccessResponse response) {
                            setAccountWithLimitedAccess(false);
                            ContractManager.getInstance().setAcceptance(contract, true);
                            finishLogin();
                        }
                    });
        }
    }

    /**
     * Receives the new driver each time setDriver stores a non-null one.
     */
    public interface OnDriverChangeListener {
        void onDriverChange(Driver driver);
    }

    /**
     * Receives the selected entity each time an entity selection is stored.
     */
    public interface OnEntityChangeListener {
        void onEntityChange(DriverEntity entity);
    }
}
