// Stand-in for the payment gateway of the payment SDK (pt.paypay.paymentsdk), a billing service
// that can't be had here. It answers the SDK's REST calls in the API envelope {apiVersion,
// success, date, data|error}: POST v1/token creates a checkout, GET v1/token/{token} gives its
// state, GET v1/paymentMethods, GET/DELETE v1/cards/{registrationId}; and its websocket, where the
// client subscribes with a checkout token. It never takes a payment: every checkout stays pending.
// Only tests mark one paid (setPaid), which sends an UPDATE frame to its subscriber. Point the SDK
// at it with -Dpaypay.endpoint=endpoint() and -Dpaypay.socket=socketAddress(); shared() does it for
// the one gateway of a test run.
package pt.paypay.gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class PaypayGateway extends Dispatcher {

    private static final String API = "/api/";

    private static PaypayGateway sShared;

    private final MockWebServer mServer = new MockWebServer();
    private final Map<String, JsonObject> mCheckouts = new ConcurrentHashMap<>();
    private final Set<String> mPaid = ConcurrentHashMap.newKeySet();
    private final Map<String, WebSocket> mSubscribers = new ConcurrentHashMap<>();
    // registration id -> token of the paid checkout that registered it
    private final Map<String, String> mRegistrations = new ConcurrentHashMap<>();
    private final AtomicInteger mLastPaymentId = new AtomicInteger(1000);

    public PaypayGateway() throws IOException {
        mServer.setDispatcher(this);
        mServer.start();
    }

    /**
     * The gateway the app talks to in this process (tests, the app's start command), started on a
     * free port on the first call; points the settings paypay.endpoint and paypay.socket at it
     * where they are unset.
     */
    public static synchronized PaypayGateway shared() throws IOException {
        if (sShared == null) {
            sShared = new PaypayGateway();
        }
        if (System.getProperty("paypay.endpoint") == null) {
            System.setProperty("paypay.endpoint", sShared.endpoint());
        }
        if (System.getProperty("paypay.socket") == null) {
            System.setProperty("paypay.socket", sShared.socketAddress());
        }
        return sShared;
    }

    public String endpoint() {
        return mServer.url(API).toString();
    }

    public String socketAddress() {
        return "ws://" + mServer.getHostName() + ":" + mServer.getPort() + "/";
    }

    public void stop() throws IOException {
        mServer.shutdown();
    }

    /**
     * Tests only: the customer paid this checkout. A method the checkout asked to register becomes
     * a registered card.
     */
    public void setPaid(String token) {
        JsonObject method = mCheckouts.get(token).getAsJsonObject("paymentMethod");
        JsonObject details = method == null ? null : method.getAsJsonObject("details");
        if (details != null && details.has("registration") && details.has("allowRegistration")
                && details.get("allowRegistration").getAsBoolean()) {
            mRegistrations.put(details.get("registration").getAsString(), token);
        }
        mPaid.add(token);
        notifySubscriber(token);
    }

    private void notifySubscriber(String token) {
        WebSocket socket = mSubscribers.get(token);
        if (socket != null && mPaid.contains(token)) {
            JsonObject update = new JsonObject();
            update.addProperty("action", "UPDATE");
            update.addProperty("token", token);
            socket.send(update.toString());
        }
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
            return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onMessage(WebSocket webSocket, String token) {
                    mSubscribers.put(token, webSocket);
                    // a checkout paid before its client subscribed is told at once
                    notifySubscriber(token);
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    mSubscribers.values().remove(webSocket);
                    webSocket.close(code, reason);
                }
            });
        }
        String authorization = request.getHeader("Authorization");
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return error(401, "e00100", "Missing credentials");
        }
        String path = request.getPath().substring(API.length());
        String method = request.getMethod();
        if (method.equals("POST") && path.equals("v1/token")) {
            return answer(createCheckout(new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject()));
        }
        if (method.equals("GET") && path.equals("v1/paymentMethods")) {
            return answer(new JsonParser().parse("{\"paymentMethods\":[{\"code\":\"MB\",\"type\":\"DEFAULT\"},"
                    + "{\"code\":\"MW\",\"type\":\"REALTIME\"},{\"code\":\"CC\",\"type\":\"REALTIME\"}]}"));
        }
        if (method.equals("GET") && path.startsWith("v1/token/") && mCheckouts.containsKey(path.substring(9))) {
            return answer(checkoutState(path.substring(9)));
        }
        if (path.startsWith("v1/cards/") && mRegistrations.containsKey(path.substring(9))) {
            String registration = path.substring(9);
            JsonObject card = new JsonObject();
            if (method.equals("DELETE")) {
                mRegistrations.remove(registration);
                card.addProperty("registrationId", registration);
            } else {
                JsonObject checkout = mCheckouts.get(mRegistrations.get(registration));
                card.add("token", checkout.get("token"));
                card.add("paymentId", checkout.get("paymentId"));
            }
            return answer(card);
        }
        return error(404, "e00500", "Resource not found");
    }

    private JsonObject createCheckout(JsonObject tokenRequest) {
        String token = UUID.randomUUID().toString();
        int paymentId = mLastPaymentId.incrementAndGet();
        JsonObject transaction = tokenRequest.getAsJsonObject("transaction");
        transaction.addProperty("id", paymentId);

        JsonObject checkout = new JsonObject();
        checkout.addProperty("token", token);
        checkout.addProperty("timestamp", now());
        checkout.addProperty("paymentId", paymentId);
        checkout.add("transaction", transaction);
        checkout.add("paymentMethod", tokenRequest.get("paymentMethod"));
        checkout.add("additionalData", tokenRequest.get("additionalData"));
        checkout.addProperty("checkoutUrl", mServer.url("/checkout/" + token).toString());
        mCheckouts.put(token, checkout);

        JsonObject created = new JsonObject();
        created.addProperty("token", token);
        created.addProperty("timestamp", checkout.get("timestamp").getAsString());
        created.addProperty("paymentId", paymentId);
        created.add("redirectUrl", checkout.get("checkoutUrl"));
        return created;
    }

    private JsonObject checkoutState(String token) {
        JsonObject state = mCheckouts.get(token).deepCopy();
        JsonObject stateDetails = new JsonObject();
        stateDetails.addProperty("token", token);
        stateDetails.addProperty("timestamp", now());
        stateDetails.addProperty("state", mPaid.contains(token) ? "PaymentSuccess" : "PaymentPending");
        state.add("stateDetails", stateDetails);
        return state;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date());
    }

    private static MockResponse answer(JsonElement data) {
        return envelope(200, true, "data", data);
    }

    private static MockResponse error(int status, String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("msg", message);
        return envelope(status, false, "error", error);
    }

    private static MockResponse envelope(int status, boolean success, String key, JsonElement payload) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("apiVersion", "1");
        envelope.addProperty("success", success);
        envelope.addProperty("date", now());
        envelope.add(key, payload);
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json")
                .setBody(envelope.toString());
    }
}
