/*
 * Response token carrying a Gson-filled "card" object; when dispatched it hands itself to the
 * listener's onCardTokenReceive callback.
 */
package pt.paypay.paymentsdk.json.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.paypay.paymentsdk.events.PaymentEventListener;
import pt.paypay.paymentsdk.json.PaymentToken;

public class CardDetails extends PaymentToken {
    @SerializedName("card")
    @Expose
    private Card card;

    @Override
    public void eventCall(PaymentEventListener listener) {
        listener.onCardTokenReceive(this);
    }
}
