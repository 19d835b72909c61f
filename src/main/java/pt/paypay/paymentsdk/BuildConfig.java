package pt.paypay.paymentsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "pt.paypay.paymentsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.16";
  // Fields from build type: release
  public static final String PAYPAY_API_ENDPOINT = System.getProperty("paypay.endpoint", "https://payments.example/api/");
  public static final String PAYPAY_SOCKET_ADDRESS = System.getProperty("paypay.socket", "wss://payments.example:8082");
}
