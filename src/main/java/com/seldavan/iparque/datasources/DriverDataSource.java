/*
 * Static facade for driver operations that builds SDK request objects from its arguments and
 * returns the Observable from the DriverEventPublisher or EntityEventPublisher singleton
 * unchanged. The notice, notification-token and notice-payment methods instead reach SDK services
 * through ServiceManager directly. They adapt the response with a factory, run the call on a new
 * thread and deliver the result on the Android main thread. loadAllEntityCities pairs a
 * cache-expiry check with the local Room database, so its cities always come from the database,
 * with or without a remote refresh. No state is kept between calls beyond the singletons and the
 * database.
 */
package com.seldavan.iparque.datasources;

import android.util.Log;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.components.ACOAdapterFactory;
import com.seldavan.iparque.database.AppDatabase;
import com.seldavan.iparque.database.entities.City;
import com.seldavan.iparque.events.publishers.DriverEventPublisher;
import com.seldavan.iparque.events.publishers.EntityEventPublisher;
import com.seldavan.iparque.factories.PaymentMethodFactory;
import com.seldavan.iparque.helpers.InfiniteArrayList;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.ATMPayment;
import com.seldavan.iparque.models.Contract;
import com.seldavan.iparque.models.Driver;
import com.seldavan.iparque.models.DriverEntity;
import com.seldavan.iparque.models.MapExploration;
import com.seldavan.iparque.models.Merchant;
import com.seldavan.iparque.models.Notice;
import com.seldavan.iparque.models.PaymentMethod;
import com.seldavan.iparque.models.PaymentTransaction;
import com.seldavan.sdk.iparque.ServiceManager;
import com.seldavan.sdk.iparque.models.payment.PaymentTypeACO;
import com.seldavan.sdk.iparque.requests.ResentActivationEmailRequest;
import com.seldavan.sdk.iparque.requests.driver.AcceptContractRequest;
import com.seldavan.sdk.iparque.requests.driver.ActivateDriverRequest;
import com.seldavan.sdk.iparque.requests.driver.AuthenticationRequest;
import com.seldavan.sdk.iparque.requests.driver.ChangeDriverPasswordRequest;
import com.seldavan.sdk.iparque.requests.driver.CreateDriverRequest;
import com.seldavan.sdk.iparque.requests.driver.CreditBalanceRequest;
import com.seldavan.sdk.iparque.requests.driver.LoginRequest;
import com.seldavan.sdk.iparque.requests.driver.NotificationTokenRequest;
import com.seldavan.sdk.iparque.requests.driver.RecoverPasswordRequest;
import com.seldavan.sdk.iparque.requests.driver.ResetPasswordRequest;
import com.seldavan.sdk.iparque.requests.driver.SaveDriverInformationRequest;
import com.seldavan.sdk.iparque.requests.driver.SocialCreateRequest;
import com.seldavan.sdk.iparque.requests.driver.SocialLoginRequest;
import com.seldavan.sdk.iparque.requests.driver.UpdateDefaultEntityRequest;
import com.seldavan.sdk.iparque.requests.payment.NoticeDriverPaymentRequest;
import com.seldavan.sdk.iparque.requests.payment.NoticePaymentRequest;
import com.seldavan.sdk.iparque.requests.payment.PendingTransaction;
import com.seldavan.sdk.iparque.responses.SaveEmailResponse;
import com.seldavan.sdk.iparque.responses.SaveResponse;
import com.seldavan.sdk.iparque.responses.SuccessResponse;
import com.seldavan.sdk.iparque.responses.driver.AuthenticationResponse;
import com.seldavan.sdk.iparque.responses.driver.DriverBalanceResponse;
import com.seldavan.sdk.iparque.responses.driver.DriverEmailResponse;
import com.seldavan.sdk.iparque.responses.driver.DriverInformationResponse;
import com.seldavan.sdk.iparque.responses.driver.DriverResponse;
import com.seldavan.sdk.iparque.responses.driver.LoginResponse;
import com.seldavan.sdk.iparque.services.DriverService;
import com.seldavan.sdk.iparque.services.NoticeService;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DriverDataSource extends BaseDataSource {
    /**
     * Log tag for the success messages written by the two notification-token methods.
     */
    private static final String TAG = "DriverDataSource";

    public static Observable<LoginResponse> login(String email, String password) {
        LoginRequest request = new LoginRequest(email, password);
        return DriverEventPublisher.getInstance().login(request);
    }

    /**
     * This overload fixes rememberMe to false before building the AuthenticationRequest.
     */
    public static Observable<AuthenticationResponse> authenticate(int entityId, String email, String password) {
        return authenticate(entityId, email, password, false);
    }

    public static Observable<AuthenticationResponse> authenticate(int entityId, String email, String password, boolean rememberMe) {
        AuthenticationRequest request = new AuthenticationRequest(entityId, email, password, rememberMe);
        return DriverEventPublisher.getInstance().authenticate(request);
    }

    /**
     * The entity id goes in the request body, while the token is passed to the publisher as its
     * own argument.
     */
    public static Observable<DriverEntity> updateDefaultEntity(String token, int entityId) {
        UpdateDefaultEntityRequest entityRequest = new UpdateDefaultEntityRequest(entityId);
        return DriverEventPublisher.getInstance().updateDefaultEntity(token, entityRequest);
    }

    /**
     * This overload scopes the balance to entityId, while the one below sends only the token; both
     * return the publisher's Observable unchanged.
     */
    public static Observable<DriverBalanceResponse> loadBalance(String token, int entityId) {
        return DriverEventPublisher.getInstance().loadBalance(token, entityId);
    }

    public static Observable<DriverBalanceResponse> loadBalance(String token) {
        return DriverEventPublisher.getInstance().loadBalance(token);
    }

    /**
     * Loads one page of the entities; loadAllEntities below sends only the token.
     */
    public static Observable<DriverEntity> loadEntities(String token, int page) {
        return EntityEventPublisher.getInstance().loadAll(token, page);
    }


    public static Observable<DriverEntity> loadAllEntities(String token) {
        return EntityEventPublisher.getInstance().loadAll(token);
    }

    /**
     * The token is used only by the remote refresh, and entityId only to filter the local city
     * rows that are emitted.
     */
    public static Observable<List<MapExploration>> loadAllEntityCities(String token,int entityId){
        AppDatabase db = BaseApplication.getInstance().getDatabase();
        // Observable.defer delays the expiry check and every database read until subscription, so
        // they run on the new thread from subscribeOn rather than on the caller's thread; this
        // matters because Room rejects main-thread queries by default. When the cache has expired,
        // the remote explorations are ignored and each remote emission is replaced by a fresh
        // local read. A remote error reaches the subscriber with no fallback to the local rows.
        return Observable.defer(() -> db.cacheDao().citiesExpired()
                        ? EntityEventPublisher.getInstance().loadAllEntityCities(token).flatMap(mapExplorations -> Observable.just(getCachedEntityCities(entityId)))
                        : Observable.just(getCachedEntityCities(entityId))
                ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Maps every City row stored for entityId to a MapExploration in query order, so no rows gives
     * an empty list. It does blocking database reads and is called only inside the deferred
     * pipeline above.
     */
    private static List<MapExploration> getCachedEntityCities(int entityId){
        List<City> localCitites = BaseApplication.getInstance().getDatabase().cityDao().getAllFromEntity(entityId);
        List<MapExploration> explorations = new ArrayList<>();
        for(City city : localCitites){
            explorations.add(new MapExploration(city));
        }
        return explorations;
    }

    public static Observable<LoginResponse> loginSocial(String code, SocialLoginRequest request) {
        return DriverEventPublisher.getInstance().loginSocial(code, request);
    }

    public static Observable<SaveResponse> createSocial(String code, SocialCreateRequest request) {
        return DriverEventPublisher.getInstance().createSocial(code, request);
    }

    public static Observable<SaveEmailResponse> create(String code, CreateDriverRequest request) {
        return DriverEventPublisher.getInstance().create(code, request);
    }

    /**
     * Only the email goes into the request body, and code is passed to the publisher after it;
     * recoverPassword below follows the same shape.
     */
    public static Observable<DriverEmailResponse> resentActivationEmail(String email, String code) {
        ResentActivationEmailRequest request = new ResentActivationEmailRequest(email);
        return DriverEventPublisher.getInstance().resendActivationEmail(request, code);
    }

    public static Observable<DriverEmailResponse> recoverPassword(String email, String code) {
        RecoverPasswordRequest request = new RecoverPasswordRequest(email);
        return DriverEventPublisher.getInstance().recoverPassword(request, code);
    }

    /**
     * Unlike most methods here, the token goes inside the request body with both password fields
     * instead of being passed as its own argument; activate below does the same.
     */
    public static Observable<DriverResponse> resetPassword(String token, String newPassword, String confirmNewPassword) {
        ResetPasswordRequest request = new ResetPasswordRequest(token, newPassword, confirmNewPassword);
        return DriverEventPublisher.getInstance().resetPassword(request);
    }

    public static Observable<DriverResponse> activate(String token) {
        ActivateDriverRequest request = new ActivateDriverRequest(token);
        return DriverEventPublisher.getInstance().activate(request);
    }

    public static Observable<DriverInformationResponse> getDriverInformation(String token, String code) {
        return DriverEventPublisher.getInstance().getDriverInformation(token, code);
    }

    public static Observable<SaveResponse> saveDriver(String token, SaveDriverInformationRequest request) {
        return DriverEventPublisher.getInstance().saveDriver(token, request);
    }

    public static Observable<LoginResponse> changePassword(String token, ChangeDriverPasswordRequest request) {
        return DriverEventPublisher.getInstance().changePassword(token, request);
    }

    /**
     * Page numbers pass straight through here, whereas the notice loaders below turn page and
     * pageSize into a skip offset.
     */
    public static Observable<InfiniteList<PaymentTransaction>> loadBalanceTransactions(int entityId, String token, String lang, int page) {
        return DriverEventPublisher.getInstance().loadBalanceTransactions(entityId, token, lang, page);
    }

    public static Observable<InfiniteList<PaymentTransaction>> loadPaymentRecords(int entityId, String token, String lang, int page) {
        return DriverEventPublisher.getInstance().loadPaymentRecords(entityId, token, lang, page);
    }

    public static Observable<InfiniteList<PaymentMethod>> loadPaymentMethods(int entityId, String token) {
        return DriverEventPublisher.getInstance().loadPaymentMethods(entityId, token);
    }

    /**
     * No token is taken; merchants are requested by id and page alone.
     */
    public static Observable<InfiniteList<Merchant>> loadUserMerchants(int id, int page) {
        return DriverEventPublisher.getInstance().loadUserMerchants(id, page);
    }

    public static Observable<Driver> getDriver(int id, String token) {
        return DriverEventPublisher.getInstance().getDriver(id, token);
    }

    /**
     * Calls DriverService directly instead of a publisher. The map step runs on the main thread
     * after observeOn, only logs success and passes the response on unchanged. Errors skip the
     * map, so they are not logged here and go straight to the subscriber.
     */
    public static Observable<SuccessResponse> setNotificationToken(String token, String notificationToken) {
        NotificationTokenRequest request = new NotificationTokenRequest(notificationToken);

        DriverService service = ServiceManager.getService(DriverService.class);

        return service.setNotificationToken(token, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).map(result -> {
                    Log.d(TAG, "Firebase Token REGISTERED Successfully");
                    return result;
                });
    }

    /**
     * The argument order differs from setNotificationToken: the FCM token comes first and the
     * driver token second, and the service receives them in that order.
     */
    public static Observable<SuccessResponse> disableNotificationToken(String fcmToken, String driverToken) {

        DriverService service = ServiceManager.getService(DriverService.class);

        return service.disableNotificationToken(fcmToken, driverToken)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).map(result -> {
                    Log.d(TAG, "Firebase Token DISABLED Successfully");
                    return result;
                });
    }

    public static Observable<InfiniteList<Notice>> loadPayableNotices(int entityId, String token, int page, int pageSize) {
        NoticeService service = ServiceManager.getService(NoticeService.class);
        // Page is 1-based and becomes a skip offset: page 3 with pageSize 20 gives (3 - 1) * 20 =
        // 40, page 1 gives 0, and page 0 would give -20.
        int skip = (page - 1) * pageSize;
        // flatMap with Observable.just works as a one-to-one map here, turning the raw response
        // into an InfiniteList of Notice through ACOAdapterFactory.
        return service.loadPayableNotices(entityId, token, skip, pageSize)
                .flatMap(response -> Observable.just(ACOAdapterFactory.newInstance(Notice.class, response)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * This uses the same adaptation and threading as loadPayableNotices, but sends no skip or
     * pageSize.
     */
    public static Observable<InfiniteList<Notice>> loadAllPayableNotices(int entityId, String token) {
        NoticeService service = ServiceManager.getService(NoticeService.class);
        return service.loadAllPayableNotices(entityId, token)
                .flatMap(response -> Observable.just(ACOAdapterFactory.newInstance(Notice.class, response)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<InfiniteList<Notice>> loadAllNotices(int entityId, String token, int page, int pageSize) {
        NoticeService service = ServiceManager.getService(NoticeService.class);
        // The page-to-skip arithmetic is the same as in loadPayableNotices, but the service's
        // loadNotices call is used.
        int skip = (page - 1) * pageSize;
        return service.loadNotices(entityId, token, skip, pageSize)
                .flatMap(response -> Observable.just(ACOAdapterFactory.newInstance(Notice.class, response)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<InfiniteList<PaymentMethod>> loadNoticePaymentMethods(int entityId, String token) {
        NoticeService service = ServiceManager.getService(NoticeService.class);
        return service.loadNoticePaymentMethods(entityId, token)
                .flatMap(items -> {
                    InfiniteList<PaymentMethod> paymentMethods = new InfiniteArrayList<>();
                    for (PaymentTypeACO paymentTypeACO : items.getItems()) {
                        PaymentMethod paymentMethod = PaymentMethodFactory.createPaymentMethod(paymentTypeACO);
                        paymentMethods.add(paymentMethod);
                    }
                    // The response's complete flag is copied so that consumers of the InfiniteList
                    // see the same completion state.
                    paymentMethods.setComplete(items.isComplete());
                    return Observable.just(paymentMethods);
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No driver token is sent; the request carries the payment method id and the notice ids, and
     * the factory turns the response into an ATMPayment.
     */
    public static Observable<ATMPayment> atmNoticePayment(int entityId, int[] noticeIds, int paymentMethodId) {
        NoticeService service = ServiceManager.getService(NoticeService.class);
        NoticePaymentRequest request = new NoticePaymentRequest(paymentMethodId, noticeIds);
        return service.atmNoticePayment(entityId, request)
                .flatMap(response -> Observable.just(PaymentMethodFactory.createATMPayment(response)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only the notice ids go into the body, while entity id and token are separate service
     * arguments; the SuccessResponse is returned without adaptation.
     */
    public static Observable<SuccessResponse> balanceNoticePayment(int entityId, String token, int[] noticeIds) {
        NoticeService service = ServiceManager.getService(NoticeService.class);
        NoticeDriverPaymentRequest request = new NoticeDriverPaymentRequest(noticeIds);
        return service.balanceNoticePayment(entityId, token, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<SuccessResponse> addPendingTransaction(int id, PendingTransaction transaction) {
        return DriverEventPublisher.getInstance().addPendingTransaction(id, transaction);
    }

    public static Observable<SuccessResponse> creditBalance(int driverId, CreditBalanceRequest request) {
        return DriverEventPublisher.getInstance().creditBalance(driverId, request);
    }

    public static Observable<SuccessResponse> acceptContract(String token, AcceptContractRequest request) {
        return DriverEventPublisher.getInstance().acceptContract(token, request);
    }

    /**
     * Refusing needs only the contract id, while accepting takes a full AcceptContractRequest.
     */
    public static Observable<SuccessResponse> refuseContract(String token, int contractId) {
        return DriverEventPublisher.getInstance().refuseContract(token, contractId);
    }

    public static Observable<Contract> getSignUpContract(String token) {
        return DriverEventPublisher.getInstance().getSignUpContract(token);
    }

    public static Observable<String> getExportableData(String token){
        return DriverEventPublisher.getInstance().getExportableData(token);
    }

    /**
     * Works like acceptContract but also passes entityId to the publisher.
     */
    public static Observable<SuccessResponse> acceptContractByEntity(String token, int entityId, AcceptContractRequest request) {
        return DriverEventPublisher.getInstance().acceptContractByEntity(token, entityId, request);
    }
}
