package pt.paypay.paymentsdk.json.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.paypay.paymentsdk.json.PaymentToken;

/**
 * A checkout created by the API: its token, payment id and the URL of the payment page.
 */
public class CheckoutToken extends PaymentToken implements CheckoutItem {

    @SerializedName("redirectUrl")
    @Expose
    private String redirectUrl;

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setPaymentId(Integer paymentId) {
        this.paymentId = paymentId;
    }

    @Override
    public PaymentToken getCheckoutItem() {
        return this;
    }
}
