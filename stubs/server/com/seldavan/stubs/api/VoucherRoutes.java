package com.seldavan.stubs.api;

import com.seldavan.sdk.iparque.exceptions.DriverNoBalanceException;
import com.seldavan.sdk.iparque.exceptions.VoucherModelNotFoundException;

import java.util.ArrayList;
import java.util.List;

/**
 * The voucher area of the stand-in API server: voucher types and the models merchants give, and
 * whether a merchant's balance covers a model's value.
 */
public class VoucherRoutes {
    private final Store mStore;

    public VoucherRoutes(Store store) {
        mStore = store;
    }

    /** VoucherTypeACO. */
    public static class Type {
        int id;
        String name;
    }

    /** VoucherModelACO: value in the entity's currency, color "#rrggbb". */
    public static class Model {
        int id;
        int entityId;
        int merchantId;
        int typeId;
        String name;
        String description;
        String message;
        float value;
        String color;
    }

    public void register(ApiServer server) {
        server.route("GET", "/v1/vouchers/types", call -> call.page(mStore.table("voucherTypes", Type.class)));
        server.route("GET", "/v1/vouchers/models", call -> call.page(models(call, 0)));
        server.route("GET", "/v1/merchants/{m}/vouchers/models", call -> call.page(models(call, call.intParam("m"))));
        // The merchant owner's balance at the entity must cover the model's value (else e181).
        server.route("GET", "/v1/entities/{e}/vouchers/models/{id}/test", call -> {
            int entityId = call.entity().id;
            Model model = model(call.intParam("id"));
            for (MerchantRoutes.Merchant merchant : mStore.table("merchants", MerchantRoutes.Merchant.class)) {
                if (merchant.id == model.merchantId) {
                    Driver owner = mStore.driver(merchant.userId);
                    if (owner == null || owner.balance(entityId) < model.value) throw new ApiError(400, DriverNoBalanceException.class);
                    return Call.success();
                }
            }
            throw new ApiError(404, VoucherModelNotFoundException.class);
        });
    }

    /** The models of merchantId (any when 0), of the query's typeId when given. */
    private List<Model> models(Call call, int merchantId) {
        int typeId = call.intQuery("typeId", 0);
        List<Model> models = new ArrayList<>();
        for (Model model : mStore.table("voucherModels", Model.class)) {
            if ((merchantId == 0 || model.merchantId == merchantId) && (typeId == 0 || model.typeId == typeId)) models.add(model);
        }
        return models;
    }

    private Model model(int id) {
        for (Model model : mStore.table("voucherModels", Model.class)) {
            if (model.id == id) return model;
        }
        throw new ApiError(404, VoucherModelNotFoundException.class);
    }
}
