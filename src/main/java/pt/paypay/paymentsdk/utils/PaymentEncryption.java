/*
 * Contract for payload encryption: an object or a string goes in and encoded text comes out, and
 * decryption yields an instance of the requested class.
 */
package pt.paypay.paymentsdk.utils;

public interface PaymentEncryption {
    <T> T decrypt(String cipherText, Class<T> tClass);
    String encrypt(Object plainData);
    String encrypt(String plainText);
}
