/*
 * Token holding a raw state string and translating it into the State enum.
 */
package pt.paypay.paymentsdk.json.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.paypay.paymentsdk.json.PaymentToken;

public class StateDetails extends PaymentToken {

    @SerializedName("state")
    @Expose
    private String state;

    /**
     * The field must be non-null, since a switch on a null String throws NullPointerException; any
     * unlisted text, including different capitalisation, maps to unknown.
     */
    public State getState() {
        switch (state) {
            case "PageLoading":
                return State.pageLoading;
            case "PaymentPending":
                return State.paymentPending;
            case "PaymentReady":
                return State.paymentReady;
            case "PaymentError":
                return State.paymentError;
            case "PaymentCancelled":
                return State.paymentCancelled;
            case "PaymentSuccess":
                return State.paymentSuccess;
            case "PaymentLoading":
                return State.paymentLoading;
            default:
                return State.unknown;
        }
    }

    /**
     * Stores the constant's wire text, so every constant round-trips through getState. For
     * example, paymentReady is stored as "PaymentReady" and read back as paymentReady, while
     * unknown is stored as "Unknown" and falls to the default branch.
     */
    public void setState(State state) {
        this.state = state.toString();
    }

    public void setState(String state) {
        this.state = state;
    }

    public enum State {
        paymentPending("PaymentPending"),
        paymentReady("PaymentReady"),
        paymentError("PaymentError"),
        paymentCancelled("PaymentCancelled"),
        paymentSuccess("PaymentSuccess"),
        pageLoading("PageLoading"),
        paymentLoading("PaymentLoading"),
        unknown("Unknown");

        private String mValue;

        private State(String value) {
            mValue = value;
        }

        @Override
        public String toString() {
            return mValue;
        }
    }
}
