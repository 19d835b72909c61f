/*
 * Runs the service interface against a local HTTP server on the loopback address and checks three
 * things: the headers each request carries, which exception class each error envelope becomes, and
 * how the converter unwraps success envelopes. The server handler records each request's headers
 * in mRequests and answers with mStatus and mBody, which a test sets before it makes a call.
 * startServer builds the service against the server's free port under /v1, and stopServer shuts
 * the server down. The helpers wrap payloads in the envelope, turn a failed call into its
 * ApiException through ApiObserver, and compute hex SHA-1 to rebuild the expected signature.
 */
package com.seldavan.sdk.iparque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.google.gson.reflect.TypeToken;
import com.seldavan.sdk.iparque.exceptions.ApiException;
import com.seldavan.sdk.iparque.exceptions.DriverNoBalanceException;
import com.seldavan.sdk.iparque.models.location.CountryACO;
import com.seldavan.sdk.iparque.responses.PaginationResponse;
import com.seldavan.sdk.iparque.responses.driver.DriverBalanceResponse;
import com.seldavan.sdk.iparque.services.AppService;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.Converter;
import retrofit.mime.TypedByteArray;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * The format arguments are the success flag, the payload key ("data" or "error") and the raw
     * JSON payload, which is inserted as it stands.
     */
    private static final String ENVELOPE = "{\"apiVersion\":\"1\",\"success\":%s,\"date\":\"2024-05-01 10:00:00\",\"%s\":%s}";
    /**
     * The percent sign goes in as a format argument rather than in the pattern, so String.format
     * leaves it alone and the pagination check sees it unchanged after unwrapping.
     */
    private static final String PAGE = "{\"items\":[{\"id\":1,\"name\":\"100% Portugal\",\"code\":\"PT\"}],"
            + "\"pageIndex\":1,\"complete\":true,\"upToDate\":false}";

    private HttpServer mServer;
    /**
     * The server handler fills this in arrival order, so index 0 is the first call a test makes.
     */
    private final List<Headers> mRequests = new ArrayList<>();
    /**
     * These are volatile because the test thread writes them and the server's handler thread reads
     * them; by default the server answers with a success envelope holding an empty item list.
     */
    private volatile int mStatus = 200;
    private volatile String mBody = String.format(ENVELOPE, true, "data", "{\"items\":[]}");
    private AppService mService;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", exchange -> {
            // The headers are recorded before the reply is sent, so the entry exists by the time
            // the blocking call returns.
            mRequests.add(exchange.getRequestHeaders());
            byte[] body = mBody.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(mStatus, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
        // The app id 2, version "2.18.1" and incremental 57 are what the X_APP header assertion
        // expects to see.
        String app = new Configuration.Builder().setApp(2, "2.18.1", 57).create().getApp();
        // "pub" and "priv" are the keys that the signature test hashes again; the base URL carries
        // the /v1 path.
        mService = ServiceGenerator.createService(AppService.class,
                "http://127.0.0.1:" + mServer.getAddress().getPort() + "/v1", "pub", "priv", app,
                RestAdapter.LogLevel.NONE);
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    @Test
    public void requestsCarryTheSignatureHeaders() throws Exception {
        mService.loadConfigs(250, "a,").toBlocking().first();
        // A second request exists only so that its nonce can be compared with the first one.
        mService.loadConfigs(250, "a,").toBlocking().first();

        Headers headers = mRequests.get(0);
        String timestamp = headers.getFirst("X_TIMESTAMP");
        // The timestamp is in seconds, and up to 5 seconds of drift is allowed.
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(timestamp), 5);
        // The chain is timestampAuth = sha1(timestamp + ":priv"), then signature =
        // sha1(timestampAuth + ":priv:" + nonce), then Authorization = "Basic " + base64("pub:" +
        // signature).
        String timestampAuth = sha1(timestamp + ":priv");
        assertEquals(timestampAuth, headers.getFirst("X_TIMESTAMP_AUTH"));
        String signature = sha1(timestampAuth + ":priv:" + headers.getFirst("X_NONCE"));
        assertEquals("Basic " + Base64.getEncoder().encodeToString(("pub:" + signature).getBytes(StandardCharsets.UTF_8)),
                headers.getFirst("Authorization"));
        assertEquals("iParque Mobile Android (ID 2) Version 2.18.1 (INCREMENTAL 57)", headers.getFirst("X_APP"));
        assertEquals("application/json", headers.getFirst("Accept"));
        // Each request needs its own nonce.
        assertNotEquals(headers.getFirst("X_NONCE"), mRequests.get(1).getFirst("X_NONCE"));
    }

    @Test
    public void errorBodiesBecomeTheirCodesException() {
        // the first entry of errors wins; with none, the top-level code; an unknown code gives ApiException
        assertEquals(DriverNoBalanceException.class, exceptionFor(400, "e1", "[{\"code\":\"e181\",\"msg\":\"x\"}]").getClass());
        assertEquals(DriverNoBalanceException.class, exceptionFor(403, "e181", "[]").getClass());
        assertEquals(ApiException.class, exceptionFor(404, "e99999", "[{\"code\":\"e99998\",\"msg\":\"x\"}]").getClass());
    }

    @Test
    public void successEnvelopeIsUnwrapped() throws Exception {
        // The converter is built on its own and fed envelopes directly, with no HTTP call
        // involved.
        Converter converter = new ApiConverterBuilder().build();

        DriverBalanceResponse balance = (DriverBalanceResponse) fromBody(converter,
                "{\"balance\":{\"amount\":12.5,\"currencyCode\":\"EUR\"}}", DriverBalanceResponse.class);
        assertEquals(12.5, balance.getBalance().getAmount(), 0);

        // A TypeToken supplies the full generic type, because List<CountryACO>.class cannot
        // express the element type.
        List<CountryACO> countries = (List<CountryACO>) fromBody(converter,
                "[{\"id\":1,\"name\":\"Portugal\",\"code\":\"PT\"}]", new TypeToken<List<CountryACO>>() {}.getType());
        assertEquals("PT", countries.get(0).getCode());

        PaginationResponse<CountryACO> page = (PaginationResponse<CountryACO>) fromBody(converter, PAGE,
                new TypeToken<PaginationResponse<CountryACO>>() {}.getType());
        assertEquals("100% Portugal", page.getItems().get(0).getName());
        assertEquals(1, page.getPageIndex());
        assertTrue(page.isComplete());
    }

    /**
     * Sets the status and an error envelope, makes a call that must fail with a RetrofitError, and
     * maps that error through ApiObserver. If the call succeeds or no ApiException is thrown,
     * control falls through to fail.
     */
    private ApiException exceptionFor(int status, String code, String errors) {
        mStatus = status;
        mBody = String.format(ENVELOPE, false, "error",
                "{\"code\":\"" + code + "\",\"msg\":\"failed\",\"errors\":" + errors + "}");
        try {
            mService.loadConfigs(250, "a,").toBlocking().first();
        } catch (RetrofitError error) {
            // An observer is created only to reach throwApiExceptions, so its onNext does nothing.
            ApiObserver<Object> observer = new ApiObserver<Object>() {
                @Override
                public void onNext(Object o) {
                }
            };
            try {
                observer.throwApiExceptions(error);
            } catch (ApiException e) {
                return e;
            }
        }
        fail("no exception for " + code);
        return null;
    }

    private static Object fromBody(Converter converter, String data, Type type) throws Exception {
        // Wraps the data in a success envelope and hands the bytes straight to the converter with
        // the given type.
        String json = String.format(ENVELOPE, true, "data", data);
        return converter.fromBody(new TypedByteArray("application/json", json.getBytes(StandardCharsets.UTF_8)), type);
    }

    private static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // The %02x format keeps each byte at two lowercase digits, leading zero included, so
            // the digest is always 40 characters long.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
