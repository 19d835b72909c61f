package pt.paypay.paymentsdk.json.responses;

/**
 * The card data of a result or of a registered card, as the API sends it.
 */
public class Card {
}
