package pt.paypay.paymentsdk.json.requests;

/**
 * A callback endpoint of the token request (success, failure or cancel), given whole by the
 * caller of PaymentTokenBuilder.createRedirects.
 */
public class Redirect {
}
