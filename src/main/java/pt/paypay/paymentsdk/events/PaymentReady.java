/*
 * Ready-to-pay event that success, cancel and error events accept next; its own successors are
 * PaymentPending, PaymentCancel or PaymentError, and eventCall dispatches to onPaymentReady.
 */
package pt.paypay.paymentsdk.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import pt.paypay.paymentsdk.json.PaymentToken;

public class PaymentReady extends PaymentToken implements PaymentEvent {

    @Expose
    @SerializedName("actions")
    private List<String> actions = null;

    public List<String> getActions() {
        return actions;
    }

    public void setActions(List<String> actions) {
        this.actions = actions;
    }

    public void eventCall(PaymentEventListener listener) {
        listener.onPaymentReady(this);
    }

    /**
     * Success is not a direct successor: the chain runs Ready, Pending, Loading, then Success,
     * with Cancel or Error allowed from Ready, Pending and Loading.
     */
    public boolean evaluateNextEvent(PaymentEvent event) {
        return event instanceof PaymentPending || event instanceof PaymentCancel || event instanceof PaymentError;
    }

    public boolean hasActionAvailable(String action) {
        if (this.actions == null || this.actions.size() < 1)
            return false;
        return this.actions.contains(action);
    }
}
