/*
 * Gson-mapped request body that groups a customer, the chosen payment method, a transaction,
 * alternative methods, redirects, page settings and free-form additional data. Each field carries
 * a @SerializedName with the JSON key it is written under, so renaming a Java field does not
 * change the wire format. The class only stores values: callers fill it through the setters before
 * serialization, and the transaction convenience getters read through whatever Transaction was
 * set.
 */
package pt.paypay.paymentsdk.json.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import pt.paypay.paymentsdk.json.Customer;
import pt.paypay.paymentsdk.json.PaymentMethod;
import pt.paypay.paymentsdk.json.Transaction;

public class PaymentTokenRequest {
    @SerializedName("customer")
    @Expose
    private Customer customer;
    @SerializedName("paymentMethod")
    @Expose
    private PaymentMethod paymentMethod;
    /**
     * The JSON key is "additionalData" even though the field is mAdditionalData; each list entry
     * is a separate string-to-string map.
     */
    @SerializedName("additionalData")
    @Expose
    private List<Map<String, String>> mAdditionalData;
    @SerializedName("transaction")
    @Expose
    private Transaction transaction;
    /**
     * Starts as null rather than empty, so a list that is never set reaches serialization as null.
     */
    @SerializedName("availableMethods")
    @Expose
    private List<PaymentMethod> availableMethods = null;
    @SerializedName("redirects")
    @Expose
    private List<Redirect> redirects = null;
    @SerializedName("page")
    @Expose
    private Page page;

    public Transaction getTransaction() {
        return transaction;
    }

    /**
     * Requires setTransaction first: with no transaction this dereferences null and throws
     * NullPointerException, and the amount and code getters below behave the same way.
     */
    public Integer getTransactionId() {
        return transaction.getId();
    }

    public int getTransactionAmount() {
        return transaction.getAmount();
    }

    public String getTransactionCode() {
        return transaction.getCode();
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    public List<PaymentMethod> getAvailableMethods() {
        return availableMethods;
    }

    public void setAvailableMethods(List<PaymentMethod> availableMethods) {
        this.availableMethods = availableMethods;
    }

    public List<Redirect> getRedirects() {
        return redirects;
    }

    public void setRedirects(List<Redirect> redirects) {
        this.redirects = redirects;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public List<Map<String, String>> getAdditionalData() {
        return mAdditionalData;
    }

    public void setAdditionalData(List<Map<String, String>> mAdditionalData) {
        this.mAdditionalData = mAdditionalData;
    }
}
