/*
 * Encrypts and decrypts JSON payloads with XChaCha20-Poly1305 through Lazysodium, using the one
 * key set at construction. The wire format is Base64 of a 24-byte nonce followed by the
 * ciphertext. Bytes travel through ISO-8859-1 strings so that each char maps to one byte. Objects
 * become JSON with Gson before encryption and are parsed back into the requested class after
 * decryption.
 */
package pt.paypay.paymentsdk.utils;

import android.util.Base64;

import com.google.gson.Gson;
import com.goterl.lazycode.lazysodium.LazySodiumAndroid;
import com.goterl.lazycode.lazysodium.SodiumAndroid;
import com.goterl.lazycode.lazysodium.interfaces.AEAD;
import com.goterl.lazycode.lazysodium.utils.Key;

public class ChachaPolyEncryption implements PaymentEncryption {
    public static final String TAG = "ChachaPolyEncryption";
    private Key mKey;

    private LazySodiumAndroid mLazySodium = new LazySodiumAndroid(new SodiumAndroid());
    private Gson mGsonConverter = new Gson();


    public ChachaPolyEncryption(String key) {
        mKey = Key.fromPlainString(key);
    }

    public <T> T decrypt( String cipherText , Class<T> tClass)
    {
        String result;
        try {

            byte[] data = Base64.decode( cipherText, Base64.DEFAULT);
            // ISO-8859-1 maps each byte to one char, so the substring offsets below count bytes.
            String decodedBase64 = new String(data, "ISO-8859-1");

            // The first 24 bytes are the nonce, the rest is the ciphertext
            byte[] nonce = GeneralUtils.convertFromUnsignedByteString(decodedBase64.substring(0,24));
            String encryptedContent = decodedBase64.substring(24, decodedBase64.length());

            // Lazysodium's string decrypt takes hex-encoded ciphertext, so the raw bytes are
            // converted to hex first.
            String hexString = mLazySodium.sodiumBin2Hex(GeneralUtils.convertFromUnsignedByteString(encryptedContent));

            result = mLazySodium.decrypt(hexString, null, nonce, mKey, AEAD.Method.XCHACHA20_POLY1305_IETF);
            return mGsonConverter.fromJson(result,tClass);
        } catch (Exception e) {
            // Any failure, such as bad Base64, input shorter than 24 bytes or a tag that does not
            // verify, yields null rather than an exception.
            return null;
        }
    }

    public  String encrypt(Object unencryptedData){
        return encrypt(mGsonConverter.toJson(unencryptedData));
    }

    public   String encrypt(String unencryptedData) {
        String tempEncrypted = "";
        String encodeString;
        try {
            // Each call draws a fresh random nonce; 24 bytes is the XChaCha20 nonce length, which
            // is the split point decrypt uses.
            byte[] nonce = mLazySodium.nonce( 24 );
            tempEncrypted = mLazySodium.encrypt( unencryptedData, null, nonce, mKey, AEAD.Method.XCHACHA20_POLY1305_IETF);

            byte[] encryptedBytes = mLazySodium.toBinary(tempEncrypted);
            encodeString = GeneralUtils.convertToUnsignedByteString(nonce) + GeneralUtils.convertToUnsignedByteString(encryptedBytes) ;
        } catch (Exception e) {
            return tempEncrypted;
        }
        try{
            // NO_WRAP keeps the Base64 on one line, which is the form decrypt reads back.
            return Base64.encodeToString(encodeString.getBytes("ISO-8859-1"), Base64.NO_WRAP);
        }catch (Exception ex){
            return "";
        }
    }
}
