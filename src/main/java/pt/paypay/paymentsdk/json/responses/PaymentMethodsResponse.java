/*
 * Wraps the list found under the key paymentMethods. With no getter or setter, the list is reached
 * only by reflection, such as Gson's.
 */
package pt.paypay.paymentsdk.json.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import pt.paypay.paymentsdk.json.PaymentMethod;

/**
 * The payment methods available to the platform.
 */
public class PaymentMethodsResponse {
    @SerializedName("paymentMethods")
    @Expose
    private List<PaymentMethod> paymentMethods;
}
