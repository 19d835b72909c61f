/*
 * Lets a response build the PaymentToken that represents its checkout.
 */
package pt.paypay.paymentsdk.json.responses;

import pt.paypay.paymentsdk.json.PaymentToken;

public interface CheckoutItem {

    public PaymentToken getCheckoutItem();

}
