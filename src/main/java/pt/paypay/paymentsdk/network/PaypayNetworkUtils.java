/*
 * Holds endpoint and socket defaults, each overridable by a JVM system property read once at class
 * load, and wraps OkHttp's Basic-auth header builder.
 */
package pt.paypay.paymentsdk.network;

import okhttp3.Credentials;

public class PaypayNetworkUtils {

    public static final String TAG = PaypayNetworkUtils.class.getSimpleName();
    public static final String API_ENDPOINT = System.getProperty("paypay.endpoint", "https://paypay.pt/api/");
    public static final String WEB_SOCKET_ADDRESS = System.getProperty("paypay.socket", "wss://paypay.pt:8082");

    public static String getCredentialsBasicAuth(String username, String password) {
        return Credentials.basic(username, password);
    }
}
