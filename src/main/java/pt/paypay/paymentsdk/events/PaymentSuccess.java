/*
 * Successful-payment event read by Gson with actions, a state string, the payment method,
 * transaction, customer and a list of string maps of additional data. Only PaymentReady is
 * accepted as the next event, and eventCall dispatches to onPaymentSuccess.
 */
package pt.paypay.paymentsdk.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pt.paypay.paymentsdk.json.Customer;
import pt.paypay.paymentsdk.json.PaymentMethod;
import pt.paypay.paymentsdk.json.PaymentToken;
import pt.paypay.paymentsdk.json.Transaction;

public class PaymentSuccess extends PaymentToken implements PaymentEvent {

    @Expose
    @SerializedName("actions")
    private List<String> actions = null;

    /**
     * Gson uses this no-argument constructor when present, so if the JSON omits "actions" the list
     * stays empty and getActions returns an empty list rather than null.
     */
    public PaymentSuccess() {
        actions = new ArrayList<>();
    }

    @Expose
    @SerializedName("state")
    private String state;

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
     * Delegates to the nested transaction and returns null when none was parsed; the Integer
     * return type is what allows that null.
     */
    public Integer getTransactionId() {
        if (transaction != null) {
            return transaction.getId();
        }
        return null;
    }

    /**
     * Does nothing when no transaction is set, because it updates the nested object instead of
     * creating one.
     */
    public void setTransactionId(int id) {
        if (transaction != null) {
            transaction.setId(id);
        }
    }

    public boolean hasActionAvailable(String action) {
        if (actions == null || actions.size() < 1)
            return false;
        return actions.contains(action);
    }

    public void eventCall(PaymentEventListener listener) {
        listener.onPaymentSuccess(this);
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Expose
    @SerializedName("paymentMethod")
    private PaymentMethod paymentMethod;

    public PaymentMethod getPaymentMethod() {
        return this.paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    @Expose
    @SerializedName("transaction")
    private Transaction transaction;

    public Transaction getTransaction() {
        return this.transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    @Expose
    @SerializedName("customer")
    private Customer customer;

    public Customer getCustomer() {
        return this.customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    @Expose
    @SerializedName("additionalData")
    private List<HashMap<String, String>> additionalData;

    /**
     * Each list entry is a separate map of string keys to string values, in the order Gson read
     * them from the JSON array.
     */
    public List<HashMap<String, String>> getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(List<HashMap<String, String>> additionalData) {
        this.additionalData = additionalData;
    }
}
