/*
 * Outgoing customer data for the token request. Fields are filled through setters and serialized
 * under the names given in @SerializedName, and phoneNumber is the only field that can be read
 * back.
 */
package pt.paypay.paymentsdk.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The customer sent in the token request. The builder stores the phone in "code#number" form.
 */
public class Customer {

    @SerializedName("customerId")
    @Expose
    private String customerId;
    /**
     * Stored as given, because the setter does not check for the code#number form, so a caller
     * that bypasses the builder can put any string here.
     */
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("email")
    @Expose
    private String email;

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
