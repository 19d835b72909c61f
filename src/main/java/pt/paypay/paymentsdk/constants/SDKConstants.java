/*
 * Shared SDK settings and an enum that maps HTTP status numbers to names; every field except
 * DEFAULT_TIMEZONE is non-final and can be reassigned at run time.
 */
package pt.paypay.paymentsdk.constants;

public class SDKConstants {
    public static String TAG = "SDK.Payments";

    public static String PACKAGE = "pt.paypay.cardpaymentsdk";


    /**
     * In date-pattern syntax the quoted characters are literals, giving year-month-day, a space,
     * then 24-hour time.
     */
    public static String DATETIME_FORMAT = "yyyy'-'MM'-'dd' 'HH':'mm':'ss";

    public static String TIME_FORMAT = "HH:mm:ss";

    public static String DEFAULT_PHONE_CODE = "351";
    public static final String DEFAULT_TIMEZONE = "Europe/Lisbon";
    public static int MAX_ITEMS_SINGLE_BATCH = 25;

    public enum HTTPCodes {
        OK(200),
        NEW_RESOURCE(201),
        BAD_SYNTAX(400),
        AUTH_FAILED(401),
        FORBIDDEN(403),
        NOT_FOUND(404),
        ERROR(500),
        DEFAULT_ERROR(400),
        DEFAULT_SUCCESS(200);

        private int mValue;

        HTTPCodes(int value) {
            this.mValue = value;
        }

        public int val() {
            return this.mValue;
        }

        /**
         * Linear scan in declaration order that returns the first match, so get(400) yields
         * BAD_SYNTAX rather than DEFAULT_ERROR and get(200) yields OK; unlisted codes such as 302
         * return null.
         */
        public static HTTPCodes get(int code)
        {
            for( HTTPCodes codes : values())
            {
                if(codes.val() == code)
                {
                    return codes;
                }
            }
            return null;
        }
    }
}
