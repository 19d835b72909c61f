/*
 * Payment-error event with Gson-mapped actions and an ErrorResponse, plus an Error enum that turns
 * the response's string code into a named constant. Like the cancel event, it accepts only
 * PaymentReady as the next event, and eventCall dispatches to onPaymentError.
 */
package pt.paypay.paymentsdk.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import pt.paypay.paymentsdk.json.PaymentToken;
import pt.paypay.paymentsdk.json.responses.ErrorResponse;

/**
 * This class represents a payment error response received from a server.
 */
public class PaymentError extends PaymentToken implements PaymentEvent {

    @Expose
    @SerializedName("actions")
    private List<String> actions = null;

    public List<String> getActions() {
        return actions;
    }

    public void setActions(List<String> actions) {
        this.actions = actions;
    }

    public boolean evaluateNextEvent(PaymentEvent event) {
        return event instanceof PaymentReady;
    }

    /**
     * Returns false for a missing or empty list, otherwise an exact equals match.
     */
    public boolean hasActionAvailable(String action) {
        if (actions == null || actions.size() < 1)
            return false;
        return actions.contains(action);
    }

    public void eventCall(PaymentEventListener listener) {
        listener.onPaymentError(this);
    }

    @Expose
    @SerializedName("error")
    private ErrorResponse error;

    /**
     * Exposes the raw parsed error; getError below returns its enum mapping instead.
     */
    public ErrorResponse getErrorResponse() {
        return error;
    }

    public void setErrorResponse(ErrorResponse error) {
        this.error = error;
    }

    /**
     * Never returns null: a missing ErrorResponse gives UNKNOWN and findByValue also falls back to
     * UNKNOWN, so a code of "e4112" gives DUPLICATE_ALIAS while an unlisted or null code gives
     * UNKNOWN.
     */
    public Error getError() {
        if (this.error == null) {
            return Error.UNKNOWN;
        }
        return Error.findByValue(error.getCode());
    }

    public enum Error {
        TOKEN_EXPIRED("e0001"),
        FAILED_CONNECT_PUSH_SERVICE("e0002"),
        FAILED_SUBSCRIBE_PUSH_SERVICE("e0003"),
        CANCELED_BY_USER("e0004"),
        OPERATION_COMPLETE("e4000"),
        CANCELED_BY_MERCHANT("e4007"),
        REJECTED_USER_ASSOCIATION("e4010"),
        TRANSACTION_APP_DECLINED("e4020"),
        INTERNAL_SERVICE_ERROR("e4100"),
        EXECUTION_TIMEOUT("e4101"),
        MESSAGE_CONTENT_VALIDATION("e4102"),
        INVALID_POS("e4103"),
        DECLINED_USER_SERVICE("e4104"),
        INVALID_ALIAS_FORMAT("e4111"),
        DUPLICATE_ALIAS("e4112"),
        UNKNOWN_ALIAS("e4113"),
        DUPLICATE_FINANCIAL_OPERATION("e4120"),
        DUPLICATE_FINANCIAL_OPERATION_TYPE("e4121"),
        OPERATION_DECLINED("e4122"),
        ALIAS_ASSOCIATION_FAILED("e4124"),
        FINANCIAL_OPERATION_EXPIRED("e4201"),
        INVALID_PHONE_NUMBER("e4202"),
        API_UNAUTHORIZED("e00100"),
        API_INVALID_REQUEST("e00200"),
        API_ENTITY_ERROR("e00300"),
        API_PLATFORM_ERROR("e00400"),
        API_RESOURCE_NOT_FOUND("e00500"),
        UNKNOWN("e4999");

        private String mValue;

        Error(String value) {
            this.mValue = value;
        }

        /**
         * toString returns the code, not the constant name, so use name() when the identifier is
         * wanted.
         */
        public String toString() {
            return this.mValue;
        }

        /**
         * Linear scan over all constants comparing codes; UNKNOWN's own code "e4999" also matches
         * it directly.
         */
        public static Error findByValue(String value) {
            for (Error e : values()) {
                if (e.toString().equals(value)) {
                    return e;
                }
            }
            return UNKNOWN;
        }
    }
}
