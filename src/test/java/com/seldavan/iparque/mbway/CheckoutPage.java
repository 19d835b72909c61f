package com.seldavan.iparque.mbway;

import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pt.paypay.paymentsdk.services.WebViewService;
import pt.paypay.paymentsdk.utils.ChachaPolyEncryption;
import pt.paypay.paymentsdk.webview.WebPaymentInterface;

/**
 * The gateway's checkout page in the app's web view, which Robolectric does not run: the test plays
 * it. The page reports to the app through the SDKBridge interface, with events encrypted by the
 * entity's key (seed.json's paypayIntegrations), and receives the app's actions through
 * sendAction("..."). Like the real page, it reports a payment made only once the gateway has it.
 */
public final class CheckoutPage {
    static final String PLATFORM = "vilanova-parques";
    static final String KEY = "k7Qm2Vx9Lp4Rt8Zc1Wn6Hy3Bd5Fj0GsE";

    private final WebViewService mView;
    private final ChachaPolyEncryption mEncryption = new ChachaPolyEncryption(KEY);

    public CheckoutPage(WebViewService view) {
        mView = view;
    }

    /** Whether the app loaded the checkout page (once the gateway's socket is open). */
    public boolean loaded() {
        return shadowOf(mView).getLastLoadedUrl() != null;
    }

    /** The checkout token, the last segment of the page's address. */
    public String token() {
        String url = shadowOf(mView).getLastLoadedUrl();
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** The customer was asked to confirm on the phone; actions the app may take meanwhile. */
    public void pending(String... actions) {
        JsonObject event = event();
        event.add("actions", new Gson().toJsonTree(actions));
        bridge().onPaymentPending(mEncryption.encrypt(event.toString()));
    }

    /** The payment was made: the checkout's transaction as the gateway holds it. */
    public void success() throws IOException {
        Request request = new Request.Builder().url(System.getProperty("paypay.endpoint") + "v1/token/" + token())
                .header("Authorization", Credentials.basic(PLATFORM, KEY)).build();
        JsonObject checkout;
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            checkout = new JsonParser().parse(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        }
        if (!"PaymentSuccess".equals(checkout.getAsJsonObject("stateDetails").get("state").getAsString()))
            throw new AssertionError("The gateway has no payment for " + token());
        JsonObject event = event();
        event.add("transaction", checkout.get("transaction"));
        bridge().onPaymentSuccess(mEncryption.encrypt(event.toString()));
    }

    /** The checkout was cancelled at the customer's request. */
    public void cancelledByUser() {
        JsonObject event = event();
        JsonObject error = new JsonObject();
        error.addProperty("code", "e0004");
        event.add("error", error);
        bridge().onPaymentCancelled(mEncryption.encrypt(event.toString()));
    }

    /** The action of the app's last sendAction(...), or null. */
    public String lastAction() {
        String script = shadowOf(mView).getLastEvaluatedJavascript();
        if (script == null) return null;
        Map<?, ?> action = mEncryption.decrypt(script.substring("sendAction(\"".length(), script.length() - 3), Map.class);
        return (String) action.get("action");
    }

    private JsonObject event() {
        JsonObject event = new JsonObject();
        event.addProperty("token", token());
        return event;
    }

    private WebPaymentInterface bridge() {
        return (WebPaymentInterface) shadowOf(mView).getJavascriptInterface(WebPaymentInterface.INSTANCE_NAME);
    }
}
