/*
 * Gson-mapped details of a payment method: a phone number, whether registration is allowed and a
 * registration ID.
 */
package pt.paypay.paymentsdk.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Details {

    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    /**
     * A boxed Boolean can stay null when it is never set, and Gson then leaves the key out.
     */
    @SerializedName("allowRegistration")
    @Expose
    private Boolean allowRegistration;
    @SerializedName("registration")
    @Expose
    private String registration;

    public Details() {
    }

    /**
     * registration is left null by this constructor.
     */
    public Details(String phone, Boolean allowRegistration) {
        this.phoneNumber = phone;
        this.allowRegistration = allowRegistration;
    }

    /**
     * The accessor is named getPhone, but the field is serialized under the JSON key phoneNumber.
     */
    public String getPhone() {
        return phoneNumber;
    }

    public void setPhone(String phone) {
        this.phoneNumber = phone;
    }

    public Boolean getAllowRegistration() {
        return allowRegistration;
    }

    public void setAllowRegistration(Boolean allowRegistration) {
        this.allowRegistration = allowRegistration;
    }

    public String getRegistration() {
        return registration;
    }

    public void setRegistration(String registration) {
        this.registration = registration;
    }
}
