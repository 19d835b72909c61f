package pt.paypay.paymentsdk.json.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The payment page settings sent in the token request.
 */
public class Page {

    @SerializedName("language")
    @Expose
    private String language;

    public void setLanguage(String language) {
        this.language = language;
    }
}
