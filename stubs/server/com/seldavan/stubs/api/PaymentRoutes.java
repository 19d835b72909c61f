package com.seldavan.stubs.api;

import com.google.gson.JsonObject;
import com.seldavan.sdk.iparque.exceptions.AmountMustBeGreaterThanZeroException;
import com.seldavan.sdk.iparque.exceptions.UnableToGeneratePaymentDetailsException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * The payment area of the stand-in API server: each entity's payment methods (for top-ups,
 * parkings and notices), balance top-ups by ATM reference or bank transfer (pending until the
 * money arrives, or cancelled), a payment with its invoice, and the balance and payment histories.
 * Amounts in histories and PaymentACO are in cents, elsewhere in the currency.
 */
public class PaymentRoutes {
    static final int ATM = 2;
    static final int BANK_TRANSFER = 5;

    private final Store mStore;
    private final Random mRandom = new Random();

    public PaymentRoutes(Store store) {
        mStore = store;
    }

    /** PaymentTypeACO of an entity; uses lists what it pays: "balance", "parking", "notices". */
    public static class Method {
        int id;
        int entityId;
        String code;
        String description;
        String imagePath;
        String shortMessage;
        String fullMessage;
        int order;
        /** In cents. */
        int minimumAmount;
        List<String> uses = new ArrayList<>();
    }

    /** A payment: a balance top-up of a driver, or of notices (noticeIds), pending until completed. */
    public static class Payment {
        int id;
        int driverId;
        int entityId;
        int paymentTypeId;
        double amount;
        String description;
        String reference;
        String bankEntityNumber;
        boolean completed;
        Date creationDate;
        Date paymentDate;
        String invoiceNumber;
        String invoiceUrl;
        /** PaymentDocumentTypeACO's description, e.g. the kind of invoice. */
        String documentType;
        List<Integer> noticeIds = new ArrayList<>();
    }

    public void register(ApiServer server) {
        server.route("GET", "/v1/entities/{e}/payments/balanceMethods", call -> call.page(methods(call, "balance")));
        server.route("GET", "/v1/entities/{e}/payments/parkingMethods", call -> call.page(methods(call, "parking")));
        server.route("GET", "/v1/entities/{e}/payments/noticesMethods", call -> call.page(methods(call, "notices")));
        server.route("POST", "/v1/entities/{e}/drivers/{a}/payments/generateBalance", call -> {
            Driver driver = call.driver();
            Payment payment = reference(call, "balance", call.body().get("amount").getAsDouble(), "Carregamento de saldo");
            payment.driverId = driver.id;
            JsonObject answer = new JsonObject();
            answer.addProperty("id", payment.id);
            return answer;
        });
        server.route("GET", "/v1/entities/{e}/drivers/{a}/payments/balance/{id}", call -> details(topUp(call)));
        server.route("DELETE", "/v1/entities/{e}/drivers/{a}/payments/balance/{id}", call -> {
            Payment payment = topUp(call);
            if (payment.completed) throw ApiError.noRoute("pending payment " + payment.id);
            mStore.table("payments", Payment.class).remove(payment);
            return Call.success();
        });
        server.route("GET", "/v1/entities/{e}/payments/{id}", call -> {
            int id = call.intParam("id");
            for (Payment payment : mStore.table("payments", Payment.class)) {
                if (payment.id == id && payment.entityId == call.entity().id) return paymentAco(payment);
            }
            throw ApiError.noRoute("payment " + id);
        });
        server.route("GET", "/v2/entities/{e}/drivers/{a}/balanceHistory", call -> {
            Driver driver = call.driver();
            int entityId = call.entity().id;
            List<JsonObject> records = new ArrayList<>();
            for (Driver.Movement movement : driver.movements) {
                if (movement.entityId != entityId) continue;
                JsonObject record = new JsonObject();
                record.addProperty("amount", Math.round(movement.amount * 100));
                record.addProperty("description", movement.description);
                record.addProperty("date", ApiServer.format(movement.date));
                records.add(record);
            }
            Collections.reverse(records);
            return call.page(records);
        });
        server.route("GET", "/v2/entities/{e}/drivers/{a}/paymentHistory", call -> {
            Driver driver = call.driver();
            int entityId = call.entity().id;
            List<JsonObject> records = new ArrayList<>();
            for (Payment payment : mStore.table("payments", Payment.class)) {
                if (payment.driverId != driver.id || payment.entityId != entityId) continue;
                JsonObject record = new JsonObject();
                record.addProperty("id", payment.id);
                record.addProperty("description", payment.description);
                record.addProperty("amount", Math.round(payment.amount * 100));
                record.addProperty("date", ApiServer.format(payment.completed ? payment.paymentDate : payment.creationDate));
                record.addProperty("paymentId", payment.id);
                record.addProperty("paymentTypeId", payment.paymentTypeId);
                record.add("paymentType", form(payment));
                record.addProperty("hasInvoice", payment.invoiceNumber != null);
                record.addProperty("isPending", !payment.completed);
                records.add(record);
            }
            Collections.reverse(records);
            return call.page(records);
        });
    }

    private List<Method> methods(Call call, String use) {
        int entityId = call.entity().id;
        List<Method> methods = new ArrayList<>();
        for (Method method : mStore.table("paymentMethods", Method.class)) {
            if (method.entityId == entityId && method.uses.contains(use)) methods.add(method);
        }
        return methods;
    }

    /**
     * A new pending payment of amount by the body's paymentTypeId, which must be an ATM or bank
     * transfer method of the entity for use; an ATM payment gets a reference.
     */
    Payment reference(Call call, String use, double amount, String description) {
        int typeId = call.integer("paymentTypeId");
        Method chosen = null;
        for (Method method : methods(call, use)) {
            if (method.id == typeId && (typeId == ATM || typeId == BANK_TRANSFER)) chosen = method;
        }
        if (chosen == null) throw new ApiError(400, UnableToGeneratePaymentDetailsException.class);
        if (amount <= 0) throw new ApiError(400, AmountMustBeGreaterThanZeroException.class);
        Payment payment = new Payment();
        payment.id = mStore.nextId("payments");
        payment.entityId = call.entity().id;
        payment.paymentTypeId = typeId;
        payment.amount = amount;
        payment.description = description;
        payment.creationDate = new Date();
        if (typeId == ATM) {
            payment.bankEntityNumber = mStore.setting("atmEntity").getAsString();
            payment.reference = String.format("%03d %03d %03d", mRandom.nextInt(1000), mRandom.nextInt(1000), mRandom.nextInt(1000));
        }
        mStore.table("payments", Payment.class).add(payment);
        return payment;
    }

    private Payment topUp(Call call) {
        Driver driver = call.driver();
        int id = call.intParam("id");
        for (Payment payment : mStore.table("payments", Payment.class)) {
            if (payment.id == id && payment.driverId == driver.id && payment.entityId == call.entity().id) return payment;
        }
        throw ApiError.noRoute("payment " + id);
    }

    /** ATMPaymentTypeDetailsACO (BankTransferPaymentTypeDetailsACO reads part of it). */
    static JsonObject details(Payment payment) {
        JsonObject aco = new JsonObject();
        aco.addProperty("id", payment.id);
        aco.addProperty("amount", payment.amount);
        aco.addProperty("reference", payment.reference);
        aco.addProperty("bankEntityNumber", payment.bankEntityNumber);
        aco.addProperty("completed", payment.completed);
        aco.addProperty("creationDate", ApiServer.format(payment.creationDate));
        return aco;
    }

    /** PaymentFormACO: the payment method's id and description. */
    private JsonObject form(Payment payment) {
        JsonObject form = new JsonObject();
        form.addProperty("id", payment.paymentTypeId);
        for (Method method : mStore.table("paymentMethods", Method.class)) {
            if (method.id == payment.paymentTypeId) form.addProperty("description", method.description);
        }
        return form;
    }

    /** PaymentACO with its invoice. */
    private JsonObject paymentAco(Payment payment) {
        JsonObject aco = new JsonObject();
        aco.addProperty("id", payment.id);
        aco.add("paymentForm", form(payment));
        aco.addProperty("amount", Math.round(payment.amount * 100));
        if (payment.paymentDate != null) aco.addProperty("paymentDate", ApiServer.format(payment.paymentDate));
        aco.addProperty("invoiceNumber", payment.invoiceNumber);
        aco.addProperty("invoiceUrl", payment.invoiceUrl);
        if (payment.documentType != null) {
            JsonObject documentType = new JsonObject();
            documentType.addProperty("id", 1);
            documentType.addProperty("description", payment.documentType);
            aco.add("paymentDocumentType", documentType);
        }
        return aco;
    }
}
