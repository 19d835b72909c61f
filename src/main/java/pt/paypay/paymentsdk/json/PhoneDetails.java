/*
 * Gson-mapped phone summary with a country code and the last three digits, stored under the JSON
 * key last3Digits.
 */
package pt.paypay.paymentsdk.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhoneDetails {
    @SerializedName("last3Digits")
    @Expose
    private String last3Digits;
    @SerializedName("countryCode")
    @Expose
    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLast3Digits() {
        return last3Digits;
    }

    public void setLast3Digits(String last3Digits) {
        this.last3Digits = last3Digits;
    }
}
