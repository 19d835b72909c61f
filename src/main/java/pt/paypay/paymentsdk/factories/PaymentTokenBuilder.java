package pt.paypay.paymentsdk.factories;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.paypay.paymentsdk.api.EntityConfiguration;
import pt.paypay.paymentsdk.constants.SDKConstants;
import pt.paypay.paymentsdk.json.Customer;
import pt.paypay.paymentsdk.json.Details;
import pt.paypay.paymentsdk.json.PaymentMethod;
import pt.paypay.paymentsdk.json.Transaction;
import pt.paypay.paymentsdk.json.requests.Page;
import pt.paypay.paymentsdk.json.requests.PaymentTokenRequest;
import pt.paypay.paymentsdk.json.requests.Redirect;

/**
 * PaymentTokenBuilder: Allows to create the payment token that the user wants to create, both for the webView
 * or for the direct server connection. must provide as many details as it is possible to assure
 * that the correct payment will occur.
 */
public class PaymentTokenBuilder {

    public static final String TYPE_MULTIBANK = "MB";
    public static final String TYPE_MBWAY = "MW";
    public static final String TYPE_CARD = "CC";

    public static final String TRANSACTION_TYPE_REALTIME = "REALTIME";
    public static final String TRANSACTION_TYPE_NORMAL = "NORMAL";
    public static final String TRANSACTION_TYPE_DEFAULT = "DEFAULT";

    public static final String DEFAULT_LANGUAGE = "PT";
    private static final String DEFAULT_DESCRIPTION_CODE = "1234";

    private PaymentTokenRequest mPaymentToken;
    private List<Map<String, String>> mAdditionalData;
    private EntityConfiguration mEntityConfig;

    /**
     * Starts with an empty available-methods list, so the add methods can append to it. The page
     * is set to "PT", so a token always carries a page even if createPage is never called.
     */
    public PaymentTokenBuilder()
    {
        List<PaymentMethod> paymentMethods = new ArrayList<>();
        mPaymentToken = new PaymentTokenRequest();
        mAdditionalData = new ArrayList<>();
        mPaymentToken.setAvailableMethods(paymentMethods);
        // default is PT
        createPage(DEFAULT_LANGUAGE);
    }

    /**
     * Creates the customer with the inputed data. The phone contact will be concatenated with the
     * default phone extention. For more information see SDKConstants.
     * @param customerId a unique customer id that the entity uses for the customer nif it exiest
     * @param phone a phone number from the customer
     * @param firstName the customer's first name
     * @param lastName the customer's last name
     * @param email a valid email tha tthe customer providers
     * @return this
     */
    public PaymentTokenBuilder createCustomer(String customerId, String phone, String firstName, String lastName, String email)
    {
        // Delegates using SDKConstants.DEFAULT_PHONE_CODE as the country code.
        return createCustomer(customerId, phone, firstName, lastName, email, SDKConstants.DEFAULT_PHONE_CODE);
    }

    /**
     * Creates the customer with the inputed data. The phone contact will be concatenated with the
     * given phone code.
     * @param customerId a unique customer id that the entity uses for the customer nif it exiest
     * @param phone a phone number from the customer
     * @param firstName the customer's first name
     * @param lastName the customer's last name
     * @param email a valid email tha tthe customer providers
     * @param defaultPhoneCode the default phone country code
     * @return this
     */
    public PaymentTokenBuilder createCustomer(String customerId, String phone, String firstName, String lastName, String email, String defaultPhoneCode)
    {
        Customer customer = new Customer();
        customer.setCustomerId(customerId);
        // The phone is stored as code + "#" + number. For example, code "351" and "912345678"
        // become "351#912345678". A null part becomes the text "null" through string
        // concatenation.
        customer.setPhoneNumber(defaultPhoneCode + "#" + phone);
        customer.setFirstName(firstName);
        customer.setLastName(lastName);
        customer.setEmail(email);

        // Replaces any customer set earlier. Only the last call is kept.
        mPaymentToken.setCustomer(customer);
        return this;
    }

    /**
     * Creates the customer with the inputed data. The phone contact will be concatenated with the
     * default phone extention. For more information see SDKConstants.
     * @param phone a phone number from the customer
     * @param firstName the customer's first name
     * @param lastName the customer's last name
     * @param email a valid email tha tthe customer providers
     * @return this
     */
    public PaymentTokenBuilder createCustomer(String phone, String firstName, String lastName, String email)
    {
        // Same as the full version, with customerId left null.
        return createCustomer(null, phone, firstName, lastName, email, SDKConstants.DEFAULT_PHONE_CODE);
    }

    /**
     * Creates the page type step in the token, with the inputed language. The default is PT.
     * @param language the 2 character string representing the country code.
     * @return this
     */
    public PaymentTokenBuilder createPage(String language){
        // Replaces the page set earlier, including the "PT" default set by the constructor.
        Page page = new Page();
        page.setLanguage(language);
        mPaymentToken.setPage(page);
        return this;
    }

    /**
     * Creates a series of redirects that may be used in the token, this redirects are needed in case
     * that the user is presented with a web view.So a success, failure and cancel callbacks are
     * needed.
     * @param redirects a series of redirects with the callback endpoints for the API callbacks.
     * @return this
     */
    public PaymentTokenBuilder createRedirects(List<Redirect> redirects){
        // Replaces any redirects set before.
        mPaymentToken.setRedirects(redirects);
        return this;
    }

    /**
     * This method creates the initial part of the token, sending the data for the payment to be performed.
     * This are the entity related data, amount, description, invoice, etc...
     * If no invoice code is given a default code is used.
     * @param amount the amount to pay
     * @param invoice the invoice code, context related
     * @param summary the payment summary
     * @return this
     */
    public PaymentTokenBuilder createDescription(int amount, String invoice, String summary)
    {
        Transaction transaction = new Transaction();

        // A null or empty invoice becomes "1234". An invoice of only whitespace is kept as it is.
        if(invoice == null || invoice.isEmpty()) {
            invoice = DEFAULT_DESCRIPTION_CODE;
        }

        // The amount is stored without checks, so zero and negative values pass through.
        transaction.setAmount(amount);
        transaction.setCode(invoice);
        transaction.setSummary(summary);
        mPaymentToken.setTransaction(transaction);

        return this;
    }

    /**
     * Creates a card payment method to be proposed to the customer. The user will be able to enter
     * the credit or debit card details and to make an immediate payment. Immediate means that this
     * happens in real time and the user does not need to forward any information
     * The method is also set as the token's payment method.
     * @param avoidRegistry whether registration is allowed
     * @param registry the ID provided by the entity
     * @return this
     */
    public PaymentTokenBuilder addCardPayment(boolean avoidRegistry, String registry)
    {
        // A card method always has code "CC" and type "REALTIME".
        PaymentMethod method = new PaymentMethod();
        method.setCode(TYPE_CARD);
        method.setType(TRANSACTION_TYPE_REALTIME);

        Details details = new Details();
        details.setRegistration(registry);
        // The avoidRegistry flag is written directly as allowRegistration, without inversion.
        details.setAllowRegistration(avoidRegistry);
        method.setDetails(details);

        // The card becomes the selected method and is also appended to the available list. Calling
        // this twice appends two card entries, and the second one is selected.
        mPaymentToken.setPaymentMethod(method);
        mPaymentToken.getAvailableMethods().add(method);
        return this;
    }

    /**
     * Sets as payment method the available method with the given code.
     * @param defaultMethodCode the code string
     */
    public void setDefaultPayment(String defaultMethodCode) {
        // Codes are compared exactly. If several methods share the code, the last match is
        // selected. If none matches, the current selection is left as it is. A method with a null
        // code throws NullPointerException. This method returns void, so it cannot be chained.
        List<PaymentMethod> paymentMethods =  mPaymentToken.getAvailableMethods();
        for(PaymentMethod method : paymentMethods)
        {
            if(method.getCode().equals(defaultMethodCode))
                mPaymentToken.setPaymentMethod(method);
        }
    }
    /**
     * Adds a MBWay step to the processing sequence, with the information provided does not allow
     * the user to register the phone. If he/she wants to register an option a phone string must
     * be created with the phone information
     * @param phone the phone number of the customer.
     * @return this
     */
    public PaymentTokenBuilder addMBWAYPayment(String phone) {
        // Uses the default phone code and does not allow registration.
        return addMBWAYPayment(phone, SDKConstants.DEFAULT_PHONE_CODE, false, null);
    }

    /**
     * Adds a MBWay step to the processing sequence, using the default phone code.
     * @param phone the phone number of the customer.
     * @param avoidRegistry if the facility is used to allow the user to register a device to pay
     *                      without the need of inserting the phone
     * @param registry the ID provided by the entity asocciated to the ID
     * @return this
     */
    public PaymentTokenBuilder addMBWAYPayment(String phone, boolean avoidRegistry, String registry) {
        return addMBWAYPayment(phone, SDKConstants.DEFAULT_PHONE_CODE, avoidRegistry, registry);
    }

    /**
     * Adds a MBWay step to the processing sequence using the customer's phone number, without
     * allowing the user to register the phone.
     * @return this
     */
    public PaymentTokenBuilder addMBWAYPayment() {
        // Requires createCustomer to have been called first. The customer's stored phone is
        // already in the "code#number" form, so it is split back into its code and number.
        String customerPhone = mPaymentToken.getCustomer().getPhoneNumber();
        int separator = customerPhone.indexOf('#');
        return addMBWAYPayment(customerPhone.substring(separator + 1), customerPhone.substring(0, separator), false, null);
    }

    /**
     * Appends an MB WAY method and makes it the selected method.
     */
    public PaymentTokenBuilder addMBWAYPayment(String phone, String phoneCode, boolean avoidRegistry, String registry) {
        int indexMethod = mPaymentToken.getAvailableMethods().size();

        PaymentMethod method = new PaymentMethod();
        method.setType(TRANSACTION_TYPE_REALTIME);
        method.setCode(TYPE_MBWAY);

        Details details = new Details();

        // As with cards, avoidRegistry is stored unchanged as allowRegistration.
        details.setAllowRegistration(avoidRegistry);
        // A null or blank registry leaves the registration unset. Otherwise it is stored trimmed,
        // so " abc " becomes "abc".
        if(registry != null && !registry.isEmpty() && !registry.trim().isEmpty())
            details.setRegistration(registry.trim().toString());

        // A null phone throws NullPointerException. An empty phone leaves the details phone unset.
        if(!phone.isEmpty())
        {
            String mobilePhone = phone;

            // A code without "+" is used as a prefix. For example, "351" and "912345678" give
            // "351#912345678".
            if(!phoneCode.contains("+")) {
                mobilePhone = phoneCode + "#" + phone;
            }
            else
            {
                // phone is expected to carry its own country code, as long as phoneCode, at its start
                String newCode = mobilePhone.substring(0, phoneCode.length());
                // When phoneCode contains "+", only its length is used. The character after the
                // code is skipped, so "+44 7911123456" becomes "+44#7911123456". A phone shorter
                // than the code plus one character throws StringIndexOutOfBoundsException.
                String number = mobilePhone.substring(phoneCode.length() + 1, phone.length());

                mobilePhone = newCode+"#"+number;
            }

            details.setPhone(mobilePhone);
        }
        method.setDetails(details);

        // Same as cards: the new method is selected and also appended.
        mPaymentToken.setPaymentMethod(method);
        mPaymentToken.getAvailableMethods().add(method);

        return this;
    }


   /**
    * Adds a string key/value pair to the token's additional data.
    *
    * @param key the key from the additional data
    * @param value the value to insert in the key
    * @return this
    */
    public PaymentTokenBuilder addAdditionalData(String key, String value) {
        // Each entry is a map with "key", "value" and type "STRING". Repeating a key appends a new
        // entry rather than replacing the old one.
        Map<String, String> additionalData = new HashMap<>();
        additionalData.put("key", key);
        additionalData.put("value", value);
        additionalData.put("type", "STRING");
        mAdditionalData.add(additionalData);

        // The whole accumulated list is set on the token again after each addition.
        mPaymentToken.setAdditionalData(mAdditionalData);
        return this;
    }

    /**
     * Removes a payment method from the token. The payment method may not shown to the user
     * @param index the index of the method in the stack
     * @return this
     */
    public PaymentTokenBuilder removePaymentMethod(int index){
        // The index is the position in insertion order. An index out of range throws
        // IndexOutOfBoundsException. Removing the selected method does not change the token's
        // selected paymentMethod.
        mPaymentToken.getAvailableMethods().remove(index);
        return this;
    }

    /**
     * This method gets the token created for the transaction.
     * @return the token request of the class.
     */
    public PaymentTokenRequest getToken(){ return mPaymentToken; }

    /**
     * Creates the entity config data, this is used to pass the data to the Payment Manager that
     * will establish the connection with the API
     * @param appId the application ID
     * @param apiKey the API key of the application
     * @param platformVat the platform VAT used for the transactions
     * @return this
     */
    public PaymentTokenBuilder createEntityConfig(String appId, String apiKey, String platformVat) {
        // The entity configuration is kept apart from the token request and is not put into it.
        mEntityConfig = PaymentFactory.createEntityConfig(appId, apiKey, platformVat);
        return this;
    }

    /**
     * Gets the entity config with the transaction data
     * @return The config created
     */
    public EntityConfiguration getEntityConfig(){
        // Returns null until createEntityConfig has been called.
        return mEntityConfig;
    }
}
