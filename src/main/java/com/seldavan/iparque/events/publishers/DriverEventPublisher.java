/*
 * Wraps the remote driver and merchant service calls in RxJava observables for the app's driver
 * features: login and social sign-in, account creation and activation, password handling, balance,
 * payment records and methods, contracts and data export. Every request method fetches a service
 * from ServiceManager, and the two paged payment lists use the V2 service. Some methods convert
 * the returned ACO objects into app models through adapters and factories, and then all of them
 * schedule the work. Each chain subscribes on a new thread and observes on the Android main
 * thread, so network work stays off the UI thread and results arrive where views can be updated.
 * One shared instance is handed out by getInstance.
 */
package com.seldavan.iparque.events.publishers;

import com.seldavan.iparque.components.ACOAdapterFactory;
import com.seldavan.iparque.factories.PaymentMethodFactory;
import com.seldavan.iparque.factories.TransactionFactory;
import com.seldavan.iparque.helpers.InfiniteArrayList;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.Contract;
import com.seldavan.iparque.models.Driver;
import com.seldavan.iparque.models.DriverEntity;
import com.seldavan.iparque.models.Merchant;
import com.seldavan.iparque.models.PaymentMethod;
import com.seldavan.iparque.models.PaymentTransaction;
import com.seldavan.sdk.iparque.ServiceManager;
import com.seldavan.sdk.iparque.models.payment.BalanceTransactionRecordACO;
import com.seldavan.sdk.iparque.models.payment.PaymentRecordACO;
import com.seldavan.sdk.iparque.models.payment.PaymentTypeACO;
import com.seldavan.sdk.iparque.requests.ResentActivationEmailRequest;
import com.seldavan.sdk.iparque.requests.driver.AcceptContractRequest;
import com.seldavan.sdk.iparque.requests.driver.ActivateDriverRequest;
import com.seldavan.sdk.iparque.requests.driver.AuthenticationRequest;
import com.seldavan.sdk.iparque.requests.driver.ChangeDriverPasswordRequest;
import com.seldavan.sdk.iparque.requests.driver.CreateDriverRequest;
import com.seldavan.sdk.iparque.requests.driver.CreditBalanceRequest;
import com.seldavan.sdk.iparque.requests.driver.LoginRequest;
import com.seldavan.sdk.iparque.requests.driver.RecoverPasswordRequest;
import com.seldavan.sdk.iparque.requests.driver.ResetPasswordRequest;
import com.seldavan.sdk.iparque.requests.driver.SaveDriverInformationRequest;
import com.seldavan.sdk.iparque.requests.driver.SocialCreateRequest;
import com.seldavan.sdk.iparque.requests.driver.SocialLoginRequest;
import com.seldavan.sdk.iparque.requests.driver.UpdateDefaultEntityRequest;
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
import com.seldavan.sdk.iparque.services.MerchantService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DriverEventPublisher extends BaseEventPublisher {

    private static final String TAG = "DriverEventPublisher";
    /**
     * Held statically so all callers share one publisher; it is created on the first getInstance
     * call and returned unchanged on every later call.
     */
    private static DriverEventPublisher mInstance;

    public static DriverEventPublisher getInstance() {
        if (mInstance == null) {
            mInstance = new DriverEventPublisher();
        }
        return mInstance;
    }

    /**
     * Passes the request straight to the service. subscribeOn(newThread) runs each subscription's
     * call on a newly created thread, and observeOn(mainThread) delivers the response, or an
     * error, on the Android main thread. The other methods that return raw service responses
     * follow this same pattern.
     */
    public Observable<LoginResponse> login(LoginRequest request) {
        return ServiceManager.getService(DriverService.class).login(request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AuthenticationResponse> authenticate(AuthenticationRequest request) {
        return ServiceManager.getService(DriverService.class).authenticate(request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * flatMap with Observable.just turns each emitted ACO into exactly one DriverEntity through
     * ACOAdapterFactory, so it acts as a one-to-one map before the thread switches.
     */
    public Observable<DriverEntity> updateDefaultEntity(String token, UpdateDefaultEntityRequest request) {
        return ServiceManager.getService(DriverService.class).updateDefaultEntity(token, request)
                .flatMap(aco -> Observable.just(ACOAdapterFactory.newInstance(DriverEntity.class, aco)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The service takes the id before the token, the reverse of this method's parameter order. The
     * overload below leaves the id out altogether.
     */
    public Observable<DriverBalanceResponse> loadBalance(String token, int id) {
        return ServiceManager.getService(DriverService.class).loadBalance(id, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<DriverBalanceResponse> loadBalance(String token) {
        return ServiceManager.getService(DriverService.class).loadBalance(token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Social login and social create send a token alongside the request, unlike the plain login
     * and authenticate calls.
     */
    public Observable<LoginResponse> loginSocial(String token, SocialLoginRequest request) {
        return ServiceManager.getService(DriverService.class).loginSocial(token, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public Observable<SaveResponse> createSocial(String token, SocialCreateRequest request) {
        return ServiceManager.getService(DriverService.class).createSocial(token, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<SaveEmailResponse> create(String token, CreateDriverRequest request) {
        return ServiceManager.getService(DriverService.class).create(token, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<DriverEmailResponse> resendActivationEmail(ResentActivationEmailRequest request, String token) {
        return ServiceManager.getService(DriverService.class).resendActivationEmail(request, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<DriverEmailResponse> recoverPassword(RecoverPasswordRequest request, String token) {
        return ServiceManager.getService(DriverService.class).recoverPassword(request, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<DriverResponse> resetPassword(ResetPasswordRequest request) {
        return ServiceManager.getService(DriverService.class).resetPassword(request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<DriverResponse> activate(ActivateDriverRequest request) {
        return ServiceManager.getService(DriverService.class).activate(request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The third service argument is always the fixed string "all", so callers can only choose the
     * token and the driver id.
     */
    public Observable<DriverInformationResponse> getDriverInformation(String token, String driverId) {
        return ServiceManager.getService(DriverService.class).getDriverInformation(token, driverId, "all")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<SaveResponse> saveDriver(String token, SaveDriverInformationRequest request) {
        return ServiceManager.getService(DriverService.class).saveDriver(token, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<LoginResponse> changePassword(String token, ChangeDriverPasswordRequest request) {
        return ServiceManager.getService(DriverService.class).changePassword(token, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Requests one page of 25 balance transactions from the V2 service. The offset comes from the
     * inherited skip helper, given the page number and that same size, so the two 25s must change
     * together.
     */
    public Observable<InfiniteList<PaymentTransaction>> loadBalanceTransactions(int entityId, String token, String lang, int page) {
        return ServiceManager.getV2Service(DriverService.class).getBalanceTransactions(
                entityId,
                token,
                lang,
                25,
                skip(page, 25)
        ).concatMap(response -> {
            // A new list is built for each emitted response, so each page yields its own list
            // rather than adding to a shared one.
            InfiniteList<PaymentTransaction> models = new InfiniteArrayList<>();
            for (BalanceTransactionRecordACO aco : response.getItems()) {
                PaymentTransaction transaction = TransactionFactory.createBalanceTransaction(aco);
                // The factory may return null for a record, and such records are dropped. A page
                // can therefore hold fewer than 25 items even when more pages remain.
                if (transaction != null) {
                    models.add(transaction);
                }
            }
            // Copies the server's completeness flag so paging callers know whether to ask for the
            // next page. It is set after filtering and does not depend on how many items were
            // dropped.
            models.setComplete(response.isComplete());
            return Observable.just(models);
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<InfiniteList<PaymentTransaction>> loadPaymentRecords(int entityId, String token, String lang, int page) {
        // Same paging as the balance transactions, with the fixed "all" placed before the caller's
        // language.
        return ServiceManager.getV2Service(DriverService.class).loadPaymentRecords(
                entityId,
                token,
                "all",
                lang,
                25,
                skip(page, 25)
        ).concatMap(response -> {
            // Converts records the same way as the balance-transaction loader, using
            // createPaymentRecord and the same null filter.
            InfiniteList<PaymentTransaction> models = new InfiniteArrayList<>();
            for (PaymentRecordACO aco : response.getItems()) {
                PaymentTransaction transaction = TransactionFactory.createPaymentRecord(aco);
                if (transaction != null) {
                    models.add(transaction);
                }
            }
            models.setComplete(response.isComplete());
            return Observable.just(models);
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Not paged: only the id and token are sent, and the whole response becomes one list with the
     * server's completeness flag.
     */
    public Observable<InfiniteList<PaymentMethod>> loadPaymentMethods(int id, String token) {
        return ServiceManager.getService(DriverService.class).getPaymentMethods(
                id,
                token
        ).concatMap(response -> {
            InfiniteList<PaymentMethod> models = new InfiniteArrayList<>();
            for (PaymentTypeACO aco : response.getItems()) {
                    // Unlike the two transaction loaders, every converted item is added as the
                    // factory returns it, with no null check.
                    models.add(PaymentMethodFactory.createPaymentMethod(aco));
            }
            models.setComplete(response.isComplete());
            return Observable.just(models);
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The pending transaction object is forwarded unchanged along with the id, and the reply only
     * reports success.
     */
    public Observable<SuccessResponse> addPendingTransaction(int id, PendingTransaction transaction) {
        return ServiceManager.getService(DriverService.class).addPendingTransaction(id, transaction)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<SuccessResponse> creditBalance(int id, CreditBalanceRequest request) {
        return ServiceManager.getService(DriverService.class).creditBalance(id, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the merchant service and passes the page number straight through rather than a skip
     * offset. The whole response is handed to ACOAdapterFactory to produce the emitted merchant
     * list.
     */
    public Observable<InfiniteList<Merchant>> loadUserMerchants(int userId, int page) {
        return ServiceManager.getService(MerchantService.class).getUserMerchants(userId, page)
                .flatMap(response -> Observable.just(ACOAdapterFactory.newInstance(Merchant.class, response)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a fresh Driver for each emitted ACO and emits whatever fromACO returns.
     * getSignUpContract below does the same with a new Contract.
     */
    public Observable<Driver> getDriver(int id, String token) {
        return ServiceManager.getService(DriverService.class).getDriver(id, token)
                .flatMap(aco -> Observable.just(new Driver().fromACO(aco)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<SuccessResponse> acceptContract(String token, AcceptContractRequest request) {
        return ServiceManager.getService(DriverService.class).acceptContract(token, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Refuses by contract id alone, with no request body built.
     */
    public Observable<SuccessResponse> refuseContract(String token, int contractId) {
        return ServiceManager.getService(DriverService.class).refuseContract(token, contractId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Contract> getSignUpContract(String token) {
        return ServiceManager.getService(DriverService.class).getSignUpContract(token)
                .flatMap(aco -> Observable.just(new Contract().fromACO(aco)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the toString of the value stored under "data" in the service's response object, so
     * callers get text rather than a structured object.
     */
    public Observable<String> getExportableData(String token) {
        return ServiceManager.getService(DriverService.class).getExportableData(token)
                .flatMap(object -> Observable.just(object.get("data").toString()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Works like acceptContract but is scoped to one entity id, which the service receives between
     * the token and the request.
     */
    public Observable<SuccessResponse> acceptContractByEntity(String token, int entityId, AcceptContractRequest request) {
        return ServiceManager.getService(DriverService.class).acceptContractByEntity(token, entityId, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
