/*
 * Gson-mapped result details holding a registration ID, a card and phone details. Any key missing
 * from the JSON leaves its field null.
 */
package pt.paypay.paymentsdk.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.paypay.paymentsdk.json.responses.Card;

public class ResultDetails {
    @SerializedName("registration")
    @Expose
    private String registration;

    @SerializedName("card")
    @Expose
    private Card card;

    /**
     * The JSON key phoneNumber holds an object here, read into PhoneDetails, whereas in Details
     * the same key holds a plain string.
     */
    @SerializedName("phoneNumber")
    @Expose
    private PhoneDetails phoneDetails;

    public String getRegistration() {
        return registration;
    }

    public void setRegistration(String registration) {
        this.registration = registration;
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public PhoneDetails getPhoneDetails() {
        return phoneDetails;
    }

    public void setPhoneDetails(PhoneDetails phoneDetails) {
        this.phoneDetails = phoneDetails;
    }
}
