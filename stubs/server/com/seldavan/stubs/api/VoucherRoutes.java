package com.seldavan.stubs.api;

import com.google.gson.JsonObject;
import com.seldavan.sdk.iparque.exceptions.ApiException;
import com.seldavan.sdk.iparque.exceptions.DriverNoBalanceException;
import com.seldavan.sdk.iparque.exceptions.VoucherModelNotFoundException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The voucher area of the stand-in API server: voucher types and the models merchants give,
 * whether a merchant's balance covers a model's value, the driver a scanned QR code (his uid)
 * names, and cash vouchers a merchant gives a driver: the model's value moves from the balance of
 * the merchant's owner to the driver's.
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

    /** A voucher given: the model's value moved from the merchant's owner to the driver. */
    public static class Voucher {
        int id;
        int entityId;
        int merchantId;
        int modelId;
        int driverId;
        float value;
        Date date;
    }

    public void register(ApiServer server) {
        server.route("GET", "/v1/vouchers/types", call -> call.page(mStore.table("voucherTypes", Type.class)));
        // The models of the merchants of userId (any merchant's without one).
        server.route("GET", "/v1/vouchers/models", call -> {
            int userId = call.intQuery("userId", 0);
            List<Model> models = new ArrayList<>();
            for (Model model : models(call, 0)) {
                if (userId == 0 || merchant(model.merchantId).userId == userId) models.add(model);
            }
            return call.page(models);
        });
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
        // The driver a QR code names by uid (DriverACO); an unknown uid is an invalid QR code (e303).
        server.route("GET", "/v1/entities/{e}/drivers", call -> {
            call.entity();
            return driverByUid(call.query("uid")).aco();
        });
        // A cash voucher of one of the caller's merchants, given to the driver of driverUid.
        server.route("POST", "/v1/entities/{e}/drivers/{a}/vouchers", call -> {
            int entityId = call.entity().id;
            Driver owner = call.driver();
            Model model = model(call.integer("voucherModelId"));
            MerchantRoutes.Merchant merchant = merchant(model.merchantId);
            if (merchant.userId != owner.id || model.entityId != entityId) throw new ApiError(404, VoucherModelNotFoundException.class);
            Driver driver = driverByUid(call.string("driverUid"));
            if (owner.balance(entityId) < model.value) throw new ApiError(400, DriverNoBalanceException.class);
            owner.move(entityId, -model.value, model.name + " para " + driver.name);
            driver.move(entityId, model.value, model.name + " de " + merchant.name);
            Voucher voucher = new Voucher();
            voucher.id = mStore.nextId("vouchers");
            voucher.entityId = entityId;
            voucher.merchantId = merchant.id;
            voucher.modelId = model.id;
            voucher.driverId = driver.id;
            voucher.value = model.value;
            voucher.date = new Date();
            mStore.table("vouchers", Voucher.class).add(voucher);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", voucher.id);
            return answer;
        });
    }

    private Driver driverByUid(String uid) {
        for (Driver driver : mStore.drivers()) {
            if (driver.uid != null && driver.uid.equals(uid)) return driver;
        }
        throw new ApiError(400, ApiException.class);
    }

    MerchantRoutes.Merchant merchant(int id) {
        for (MerchantRoutes.Merchant merchant : mStore.table("merchants", MerchantRoutes.Merchant.class)) {
            if (merchant.id == id) return merchant;
        }
        throw new ApiError(404, VoucherModelNotFoundException.class);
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

    Model model(int id) {
        for (Model model : mStore.table("voucherModels", Model.class)) {
            if (model.id == id) return model;
        }
        throw new ApiError(404, VoucherModelNotFoundException.class);
    }
}
