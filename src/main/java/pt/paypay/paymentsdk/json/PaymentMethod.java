package pt.paypay.paymentsdk.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A payment method: its code (MB, MW, CC), its transaction type and its details.
 */
public class PaymentMethod {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("details")
    @Expose
    private Details details;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDetails(Details details) {
        this.details = details;
    }
}
