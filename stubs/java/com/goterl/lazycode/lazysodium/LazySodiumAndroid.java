// Stand-in for lazysodium-android's old package (com.goterl.lazycode), which no registry serves:
// the members the payment SDK calls, handed on to com.goterl:lazysodium-java.
package com.goterl.lazycode.lazysodium;

import com.goterl.lazycode.lazysodium.interfaces.AEAD;
import com.goterl.lazycode.lazysodium.utils.Key;
import com.goterl.lazysodium.LazySodiumJava;
import javax.crypto.AEADBadTagException;

public class LazySodiumAndroid {
    private final LazySodiumJava mSodium;

    public LazySodiumAndroid(SodiumAndroid sodium) {
        mSodium = new LazySodiumJava(sodium);
    }

    public byte[] nonce(int size) {
        return mSodium.nonce(size);
    }

    public String sodiumBin2Hex(byte[] bin) {
        return mSodium.sodiumBin2Hex(bin);
    }

    public byte[] toBinary(String hex) {
        return mSodium.toBinary(hex);
    }

    public String encrypt(String message, String additionalData, byte[] nonce, Key key, AEAD.Method method) {
        return mSodium.encrypt(message, additionalData, nonce, key.getKey(), method);
    }

    public String decrypt(String cipher, String additionalData, byte[] nonce, Key key, AEAD.Method method)
            throws AEADBadTagException {
        return mSodium.decrypt(cipher, additionalData, nonce, key.getKey(), method);
    }
}
