/*
 * Action names as plain strings; checks such as hasActionAvailable match them against server-sent
 * lists by exact, case-sensitive equality.
 */
package pt.paypay.paymentsdk.constants;

public class PaymentAction {

    public static final String ACTION_PAY = "PAY";
    public static final String ACTION_ERROR = "ERROR";

    public static final String ACTION_UPDATE = "UPDATE";
    public static final String ACTION_CANCEL = "CANCEL";
    public static final String ACTION_RETRY = "RETRY";

}
