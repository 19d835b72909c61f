package com.seldavan.stubs.api;

import com.google.gson.JsonObject;

/**
 * The balance area of the stand-in API server: a driver's balance at one entity or at all of
 * them. Driver.move changes a balance.
 */
public class BalanceRoutes {
    private final Store mStore;

    public BalanceRoutes(Store store) {
        mStore = store;
    }

    public void register(ApiServer server) {
        server.route("GET", "/v1/entities/{e}/drivers/{a}/balance", call -> {
            Store.Entity entity = call.entity();
            return balance(currency(entity, call.driver().balance(entity.id)));
        });
        // The sum over every entity, in the first entity's currency.
        server.route("GET", "/v1/drivers/{a}/balance", call -> {
            Driver driver = call.driver();
            double total = 0;
            for (Store.Entity entity : mStore.entities()) {
                total += driver.balance(entity.id);
            }
            return balance(currency(mStore.entities().isEmpty() ? null : mStore.entities().get(0), total));
        });
    }

    /** CurrencyACO: amount in the entity's currency (EUR when it names none). */
    static JsonObject currency(Store.Entity entity, double amount) {
        JsonObject currency = new JsonObject();
        currency.addProperty("amount", Math.round(amount * 100) / 100.0);
        currency.addProperty("currencyCode", entity == null || entity.currencyCode == null ? "EUR" : entity.currencyCode);
        return currency;
    }

    /** DriverBalanceResponse. */
    private static JsonObject balance(JsonObject currency) {
        JsonObject answer = new JsonObject();
        answer.add("balance", currency);
        return answer;
    }
}
