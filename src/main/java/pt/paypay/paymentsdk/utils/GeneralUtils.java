/*
 * Static helpers for hex and Base64 text, for binary data held in strings, and for ISO 8601 date
 * parsing and formatting. The two unsigned-byte-string methods are inverses: each byte becomes the
 * char with the same value, 0 to 255. The encryption code relies on this to build and split
 * nonce-plus-ciphertext strings.
 */
package pt.paypay.paymentsdk.utils;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GeneralUtils {

    private static final String TAG = "GeneralUtils";
    private static final String PT_INDICATIVE = "351";

    public static String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            // High nibble, then low nibble: byte -91 masks to v=165, giving 'A' from 165>>>4=10
            // and '5' from 165&0x0F=5.
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }


    public static String base64Encode(String text){
        String encoded = "";
        try{
            // The URL-safe alphabet uses '-' and '_' in place of '+' and '/'; on failure the empty
            // string is returned.
            encoded = Base64.encodeToString(text.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
        }catch (Exception ex){
            Log.d(TAG, "Error Encoding Nonce. " + ex.toString());
        }
        return encoded;
    }

    public static String base64Decode(String text){
        try{
            // URL-safe characters are mapped back to the standard alphabet, so this reads
            // base64Encode output as well as plain Base64; the bytes are decoded with the platform
            // default charset, and an empty string is returned on failure.
            byte[] decodedBytes = Base64.decode(text.replace('-', '+').replace('_', '/'), Base64.DEFAULT);
            return new String(decodedBytes);
        }catch (Exception ex){
            Log.d(TAG, "Error Encoding Nonce. " + ex.toString());
        }
        return "";
    }
    public static byte[] convertFromUnsignedByteString(String string) throws UnsupportedEncodingException {
        final char[] chars = string.toCharArray();
        final byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++)
        {
            // Shifting left 24 and then unsigned right 24 keeps only the low 8 bits: char 0xE9
            // gives byte -23, and chars above 255 lose their high bits.
            bytes[i] = (byte) (chars[i] << 24 >>> 24);
        }
        return bytes;
    }


    public static String convertToUnsignedByteString(final byte[] bytes)   throws UnsupportedEncodingException {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++)
        {
            // Masking with 0xFF turns signed byte -23 into char 233, so every byte maps to a char
            // in 0..255.
            final char b = (char) (bytes[i] & 0xFF);
            stringBuilder.append(b);
        }
        return stringBuilder.toString();
    }

    public static Date toDateObject(String dateString) {
        try {
            // XXX accepts offsets such as +01:00 or Z, and milliseconds are required; unparseable
            // input prints a stack trace and returns null.
            String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            return simpleDateFormat.parse(dateString);
        }catch (ParseException parseException) {
            parseException.printStackTrace();
            return null;
        }
    }

    public static String fromDateObject(Date date){
        // Formats without milliseconds, in the device's default time zone.
        String pattern = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(date);
    }
}
