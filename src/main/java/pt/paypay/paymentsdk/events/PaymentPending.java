/*
 * Pending-payment event that follows PaymentReady; evaluateNextEvent accepts PaymentLoading,
 * PaymentCancel or PaymentError next, and the Gson-mapped actions list holds what the server
 * offers at this point.
 */
package pt.paypay.paymentsdk.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import pt.paypay.paymentsdk.json.PaymentToken;

public class PaymentPending extends PaymentToken implements PaymentEvent {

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
        return event instanceof PaymentLoading || event instanceof PaymentCancel || event instanceof PaymentError;
    }

    /**
     * A missing or empty list yields false; otherwise List.contains compares with equals, so a
     * null action returns false unless the list itself holds a null.
     */
    public boolean hasActionAvailable(String action) {
        if (actions == null || actions.size() < 1)
            return false;
        return actions.contains(action);
    }

    public void eventCall(PaymentEventListener listener) {
        listener.onPaymentPending(this);
    }
}
