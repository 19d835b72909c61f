/*
 * Response token for a card removal, carrying only the "registrationId" that Gson reads from the
 * reply.
 */
package pt.paypay.paymentsdk.json.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.paypay.paymentsdk.json.PaymentToken;

public class RemoveCardResponse extends PaymentToken{

    @SerializedName("registrationId")
    @Expose
    String registrationId;

}
