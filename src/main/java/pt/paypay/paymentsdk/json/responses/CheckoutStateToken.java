/*
 * Response token describing a checkout's state: Gson fills the transaction, state details,
 * checkout URL, payment method and additional data. When dispatched it calls the listener's
 * onTokenStateResponse. getCheckoutItem converts it into a fresh CheckoutToken that carries the
 * same token, timestamp, transaction id and checkout URL.
 */
package pt.paypay.paymentsdk.json.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

import pt.paypay.paymentsdk.events.PaymentEventListener;
import pt.paypay.paymentsdk.factories.PaymentFactory;
import pt.paypay.paymentsdk.json.PaymentMethod;
import pt.paypay.paymentsdk.json.PaymentToken;
import pt.paypay.paymentsdk.json.Transaction;

public class CheckoutStateToken extends PaymentToken implements CheckoutItem {

    public static final String TAG = CheckoutStateToken.class.getSimpleName();

    @SerializedName("transaction")
    @Expose
    private Transaction transaction;

    @SerializedName("stateDetails")
    @Expose
    private StateDetails stateDetails;

    @SerializedName("checkoutUrl")
    @Expose
    private String checkoutUrl;

    @SerializedName("paymentMethod")
    @Expose
    private PaymentMethod paymentMethod;

    /**
     * Each entry is one string-to-string map, typed here as HashMap.
     */
    @SerializedName("additionalData")
    @Expose
    private List<HashMap<String, String>> additionalData;

    public StateDetails getStateDetails() {
        return stateDetails;
    }

    public void setStateDetails(StateDetails stateDetails) {
        this.stateDetails = stateDetails;
    }

    @Override
    public void eventCall(PaymentEventListener listener) {
        listener.onTokenStateResponse(this);
    }

    public String getCheckoutUrl() {
        return checkoutUrl;
    }

    public void setCheckoutUrl(String checkoutUrl) {
        this.checkoutUrl = checkoutUrl;
    }

    @Override
    public PaymentToken getCheckoutItem() {
        // The factory is looked up by the string "CheckoutToken" and its result is cast, so the
        // factory must return a CheckoutToken for that name or a ClassCastException follows.
        CheckoutToken item = (CheckoutToken) PaymentFactory.createToken("CheckoutToken");
        item.setToken(this.getToken());
        item.setTimestamp(this.getTimeStamp());
        // Passes null as the payment id when no transaction was received, because getTransactionId
        // returns null in that case.
        item.setPaymentId(this.getTransactionId());
        item.setRedirectUrl(this.getCheckoutUrl());

        return item;
    }

    public Integer getTransactionId() {
        if (transaction != null) {
            return transaction.getId();
        }
        return null;
    }

    /**
     * Does nothing when no transaction is set, because it cannot create one; call setTransaction
     * first for the id to stick.
     */
    public void setTransactionId(int transactionId) {
        if (transaction != null) {
            transaction.setId(transactionId);
        }
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    public List<HashMap<String, String>> getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(List<HashMap<String, String>> additionalData) {
        this.additionalData = additionalData;
    }
}
