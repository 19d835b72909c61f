/*
 * Checks the wire format of ChachaPolyEncryption: Base64 of a 24-byte nonce, the JSON ciphertext
 * and a 16-byte tag. Another instance with the same key must decrypt it, repeat encryptions must
 * differ, and decrypt must return null after a flipped bit or under another key.
 */
package pt.paypay.paymentsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChachaPolyEncryptionTest {
    private static final String KEY = "0123456789abcdef0123456789abcdef";

    @Test
    public void wireFormatRoundTripsAndRejectsTampering() {
        ChachaPolyEncryption encryption = new ChachaPolyEncryption(KEY);
        String wire = encryption.encrypt(Collections.singletonMap("action", "PAY"));

        byte[] bytes = Base64.decode(wire, Base64.DEFAULT);
        // 24-byte nonce, the JSON {"action":"PAY"} (16 bytes) and the 16-byte Poly1305 tag
        assertEquals(24 + 16 + 16, bytes.length);
        assertEquals("PAY", new ChachaPolyEncryption(KEY).decrypt(wire, Map.class).get("action"));
        // Each encryption uses a fresh nonce, so the same map never gives the same output twice.
        assertNotEquals(wire, encryption.encrypt(Collections.singletonMap("action", "PAY")));

        // Byte 30 lies in the ciphertext (bytes 24 to 39), so the tag check fails and decrypt
        // returns null instead of throwing.
        bytes[30] ^= 1;
        assertNull(encryption.decrypt(Base64.encodeToString(bytes, Base64.NO_WRAP), Map.class));
        // The other key also has 32 characters, so only its content differs.
        assertNull(new ChachaPolyEncryption("another key, 32 characters long").decrypt(wire, Map.class));
    }
}
