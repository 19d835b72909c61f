/*
 * Cancelled-payment event read by Gson, carrying the server's list of follow-up actions and an
 * optional ErrorResponse. evaluateNextEvent accepts only PaymentReady, so from here the flow only
 * moves back to the ready state.
 */
package pt.paypay.paymentsdk.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import pt.paypay.paymentsdk.json.PaymentToken;
import pt.paypay.paymentsdk.json.responses.ErrorResponse;

public class PaymentCancel extends PaymentToken implements PaymentEvent {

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
     * A null or empty action list gives false; otherwise List.contains matches with equals, so
     * "RETRY" and "retry" differ.
     */
    public boolean hasActionAvailable(String action) {
        if (actions == null || actions.size() < 1)
            return false;
        return actions.contains(action);
    }

    public void eventCall(PaymentEventListener listener) {
        listener.onPaymentCancelled(this);
    }

    @Expose
    @SerializedName("error")
    private ErrorResponse error;

    public ErrorResponse getError() {
        return error;
    }

    public void setError(ErrorResponse error) {
        this.error = error;
    }
}
