/*
 * Voucher operations that call the SDK's VoucherService directly. The three loaders turn each SDK
 * ACO result into an app model list through ACOAdapterFactory. The other methods build a request
 * object where needed and return the SDK response unchanged. Every method subscribes on a new
 * thread and delivers on the Android main thread, so callers can touch views in their observers.
 */
package com.seldavan.iparque.datasources;

import com.seldavan.iparque.components.ACOAdapterFactory;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.VoucherModel;
import com.seldavan.iparque.models.VoucherType;
import com.seldavan.sdk.iparque.ServiceManager;
import com.seldavan.sdk.iparque.requests.voucher.AssignInstantVoucherRequest;
import com.seldavan.sdk.iparque.requests.voucher.AssignVoucherRequest;
import com.seldavan.sdk.iparque.requests.voucher.CancelVoucherRequest;
import com.seldavan.sdk.iparque.requests.voucher.GenerateVoucherRequest;
import com.seldavan.sdk.iparque.responses.DeleteResponse;
import com.seldavan.sdk.iparque.responses.SaveResponse;
import com.seldavan.sdk.iparque.responses.SuccessResponse;
import com.seldavan.sdk.iparque.responses.VoucherGenerateResponse;
import com.seldavan.sdk.iparque.services.VoucherService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VoucherDataSource extends BaseDataSource {

    /**
     * Takes no paging arguments; the whole type list arrives as one InfiniteList.
     */
    public static Observable<InfiniteList<VoucherType>> loadTypes() {
        return ServiceManager.getService(VoucherService.class)
                .loadTypes()
                .flatMap(pACO -> Observable.just(ACOAdapterFactory.newInstance(VoucherType.class, pACO)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * pageIndex and pageSize are passed through untouched. Page numbering follows the service.
     */
    public static Observable<InfiniteList<VoucherModel>> loadModels(int entityId, int pageIndex, int pageSize) {
        return ServiceManager.getService(VoucherService.class)
                .loadModels(entityId, pageIndex, pageSize)
                .flatMap(pACO -> Observable.just(ACOAdapterFactory.newInstance(VoucherModel.class, pACO)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Filters by vehicle instead of paging, and adapts into the same VoucherModel list as
     * loadModels.
     */
    public static Observable<InfiniteList<VoucherModel>> loadAllModels(int entityId, int vehicleId) {
        return ServiceManager.getService(VoucherService.class)
                .loadAllModels(entityId, vehicleId)
                .flatMap(vsACO -> Observable.just(ACOAdapterFactory.newInstance(VoucherModel.class, vsACO)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No adaptation step: the SDK SuccessResponse reaches the subscriber as is.
     */
    public static Observable<SuccessResponse> checkModelAvailability(int entityId, int modelId) {
        return ServiceManager.getService(VoucherService.class)
                .checkModelAvailability(entityId, modelId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Here entityId is a String and travels in the request body together with driverId. vehicleId
     * and authToken go to the service as separate arguments.
     */
    public static Observable<SaveResponse> assignInstantVoucher(int vehicleId, String authToken, String entityId, int driverId) {
        AssignInstantVoucherRequest request = new AssignInstantVoucherRequest(entityId, driverId);
        return ServiceManager.getService(VoucherService.class)
                .assignInstantVoucher(vehicleId, authToken, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The token goes inside the request body with vehicleId, while entityId and driverId are
     * separate call arguments.
     */
    public static Observable<VoucherGenerateResponse> generateInstantVoucher(int entityId, int driverId, String token, int vehicleId) {
        GenerateVoucherRequest request = new GenerateVoucherRequest(token, vehicleId);
        return ServiceManager.getService(VoucherService.class)
                .generateInstantVoucher(entityId, driverId, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The voucher code and licence plate form the body. The entity and token are passed alongside.
     */
    public static Observable<SaveResponse> assignVoucher(int entityId, String authToken, String code, String licensePlate) {
        AssignVoucherRequest request = new AssignVoucherRequest(code, licensePlate);
        return ServiceManager.getService(VoucherService.class)
                .assignVoucher(entityId, authToken, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Cancelling needs only the code in the body and answers with a DeleteResponse.
     */
    public static Observable<DeleteResponse> cancelVoucher(int entityId, String authToken, String code) {
        CancelVoucherRequest request = new CancelVoucherRequest(code);
        return ServiceManager.getService(VoucherService.class)
                .cancelVoucher(entityId, authToken, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
