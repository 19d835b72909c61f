package pt.paypay.paymentsdk.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.paypay.paymentsdk.events.PaymentEventListener;

/**
 * Base of every payload exchanged with the API and the payment page: the checkout token, its time
 * stamp and the payment id. eventCall hands the payload to its listener callback.
 */
public class PaymentToken {

    @SerializedName("token")
    @Expose
    protected String token;

    @SerializedName("timestamp")
    @Expose
    protected String timestamp;

    @SerializedName("paymentId")
    @Expose
    protected Integer paymentId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTimeStamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getPaymentId() {
        return paymentId;
    }

    /**
     * Payloads without a callback of their own go to onEvent; subclasses pick their own.
     */
    public void eventCall(PaymentEventListener listener) {
        listener.onEvent(this);
    }
}
