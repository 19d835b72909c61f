/*
 * Processing-payment event that follows PaymentPending, with PaymentSuccess, PaymentCancel or
 * PaymentError as its successors; eventCall dispatches to onPaymentLoading.
 */
package pt.paypay.paymentsdk.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import pt.paypay.paymentsdk.json.PaymentToken;

public class PaymentLoading extends PaymentToken implements PaymentEvent{

    @Expose
    @SerializedName("actions")
    private List<String> actions = null;

    public void setActions(List<String> actions) {
        this.actions = actions;
    }


    public boolean evaluateNextEvent(PaymentEvent event) {
        return event instanceof PaymentSuccess || event instanceof PaymentCancel || event instanceof PaymentError;
    }

    public void eventCall(PaymentEventListener listener) {
        listener.onPaymentLoading(this);
    }

    /**
     * Returns null whatever the actions field or setActions holds, and hasActionAvailable below
     * always returns false, so callers must handle a null list at this stage.
     */
    @Override
    public List<String> getActions() {
        return null;
    }

    @Override
    public boolean hasActionAvailable(String action) {
        return false;
    }
}
