/*
 * Groups IBANs in blocks of four, and ATM references and phone numbers in blocks of three,
 * separated by single spaces; null input gives an empty string.
 */
package com.seldavan.iparque.helpers;

public class NumberFormatter {

    public static String formatIBAN(String iban) {
        if (iban == null){
            return "";
        }
        return splitStringByDelimiter(iban, 4, " ");
    }

    public static String formatATMReferece(String reference) {
        if (reference == null){
            return "";
        }
        return splitStringByDelimiter(reference, 3, " ");
    }

    public static String formatPhoneNumber(String phoneNumber) {
            if (phoneNumber == null){
                return "";
            }
            return splitStringByDelimiter(phoneNumber, 3, " ");
    }

    private static String splitStringByDelimiter(String number, int interval, String delimiter) {
        // Existing spaces are removed first, then blocks are cut from the left: "1234567" with 3
        // gives "123 456 7", and "123456" gives "123 456" because the i == length check adds no
        // trailing space.
        number = number.replace(" ", "");

        String newNumber = "";

        for (int i=0; i<=number.length(); i+= interval) {
            newNumber += (i == 0 || i == number.length() ? "" : delimiter);
            newNumber += (i+interval <= number.length() ? number.substring(i, i+interval) : number.substring(i, number.length()));
        }

        return newNumber;
    }
}
