package com.seldavan.stubs.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldavan.sdk.iparque.exceptions.TokenAlreadyUsedException;
import com.seldavan.sdk.iparque.exceptions.TransactionNotCreditableException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/**
 * The MB WAY area of the stand-in API server: each entity's payment gateway (PayPay) integrations,
 * the pending payments the app records once the gateway gives it a checkout token, and the balance
 * credit of a paid top-up. A credit asks the gateway itself whether the checkout is paid: it reads
 * the checkout's state (GET v1/token/{token}) at the gateway's REST address, the paypay.endpoint
 * setting the app reads too, with the entity's integration credentials. Only a paid checkout that
 * the app recorded as a pending balance credit is credited, with the amount the gateway took, and
 * only once.
 */
public class PaypayRoutes {
    static final int MB_WAY = 21;
    static final int BALANCE_CREDIT = 2;

    private final Store mStore;

    public PaypayRoutes(Store store) {
        mStore = store;
    }

    /** PayPayIntegration of an entity for an app. */
    public static class Integration {
        int id;
        int entityId;
        int appId;
        String platformCode;
        String privateKey;
        String vatNumber;
    }

    /** A PendingTransaction the app recorded; credited once its balance credit went through. */
    public static class Pending {
        String token;
        int entityId;
        int driverId;
        int paymentTypeId;
        int itemTypeId;
        int externalPaymentId;
        int appId;
        boolean credited;
    }

    public void register(ApiServer server) {
        server.route("GET", "/v1/entities/{e}/paypay/integrations", call -> {
            int entityId = call.entity().id;
            int appId = call.intQuery("appId", 0);
            List<JsonObject> integrations = new ArrayList<>();
            for (Integration integration : mStore.table("paypayIntegrations", Integration.class)) {
                if (integration.entityId != entityId || (appId != 0 && integration.appId != appId)) continue;
                JsonObject aco = ApiServer.GSON.toJsonTree(integration).getAsJsonObject();
                aco.remove("entityId");
                integrations.add(aco);
            }
            return call.page(integrations);
        });
        server.route("POST", "/v1/entities/{e}/payments/pending", call -> {
            Pending pending = ApiServer.GSON.fromJson(call.body(), Pending.class);
            pending.entityId = call.entity().id;
            pending.credited = false;
            mStore.table("pendingPayments", Pending.class).add(pending);
            return Call.success();
        });
        server.route("POST", "/v1/entities/{e}/payments/balance", this::credit);
    }

    /** CreditBalanceRequest: credits the driver with what the gateway took for the checkout. */
    private Object credit(Call call) {
        Store.Entity entity = call.entity();
        String token = call.string("token");
        Pending pending = null;
        for (Pending row : mStore.table("pendingPayments", Pending.class)) {
            if (token != null && token.equals(row.token) && row.entityId == entity.id && row.itemTypeId == BALANCE_CREDIT) pending = row;
        }
        if (pending == null) throw new ApiError(400, TransactionNotCreditableException.class);
        if (pending.credited) throw new ApiError(409, TokenAlreadyUsedException.class);
        Driver driver = mStore.driver(pending.driverId);
        JsonObject checkout = paidCheckout(entity.id, pending.appId, token);
        if (checkout == null || driver == null) throw new ApiError(400, TransactionNotCreditableException.class);

        double amount = checkout.getAsJsonObject("transaction").get("amount").getAsInt() / 100.0;
        pending.credited = true;
        driver.move(entity.id, amount, "Carregamento MB WAY");
        PaymentRoutes.Payment payment = new PaymentRoutes.Payment();
        payment.id = mStore.nextId("payments");
        payment.driverId = driver.id;
        payment.entityId = entity.id;
        payment.paymentTypeId = MB_WAY;
        payment.amount = amount;
        payment.description = "Carregamento de saldo";
        payment.completed = true;
        payment.creationDate = payment.paymentDate = new Date();
        mStore.table("payments", PaymentRoutes.Payment.class).add(payment);
        return Call.success();
    }

    /** The gateway's checkout of token when the gateway says it is paid, else null. */
    JsonObject paidCheckout(int entityId, int appId, String token) {
        Integration integration = null;
        for (Integration row : mStore.table("paypayIntegrations", Integration.class)) {
            if (row.entityId == entityId && row.appId == appId) integration = row;
        }
        String endpoint = System.getProperty("paypay.endpoint");
        if (integration == null || endpoint == null) return null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + "v1/token/" + token).openConnection();
            String credentials = integration.platformCode + ":" + integration.privateKey;
            connection.setRequestProperty("Authorization",
                    "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
            if (connection.getResponseCode() != 200) return null;
            try (InputStream in = connection.getInputStream()) {
                JsonObject checkout = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonObject("data");
                String state = checkout.getAsJsonObject("stateDetails").get("state").getAsString();
                return "PaymentSuccess".equals(state) ? checkout : null;
            }
        } catch (IOException e) {
            return null;
        }
    }
}
