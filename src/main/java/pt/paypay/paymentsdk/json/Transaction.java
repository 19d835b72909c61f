package pt.paypay.paymentsdk.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Transaction: transaction class that will be sent in the token request. This holds the relevant information
 * to the payment like amount, code, PaymentID,...
 */
public class Transaction {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("paymentId")
    @Expose
    private Integer paymentId;

    /**
     * This is a primitive int, so an amount that is never set is serialized as 0.
     */
    @SerializedName("amount")
    @Expose
    private int amount;

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("summary")
    @Expose
    private String summary;

    public void setCode(String code) {
        this.code = code;
    }

    public void setSummary(String summary){ this.summary = summary; }

    public void setAmount(int amount) { this.amount = amount; }

    /**
     * Writes the same value to both id and paymentId, so the two stay equal after this call.
     */
    public void setId(Integer paymentId){ this.paymentId = paymentId; id = paymentId; }

    /**
     * paymentId takes precedence, and id is used only when paymentId is null. For example, JSON
     * holding only "id": 7 returns 7.
     */
    public Integer getId() { return paymentId != null ? paymentId : id; }

    public String getSummary() { return summary; }

    public int getAmount() { return amount; }

    public String getCode() { return code; }
}
