// Stand-in for lazysodium-android's old package (com.goterl.lazycode), which no registry serves:
// wraps com.goterl:lazysodium-java's Key.
package com.goterl.lazycode.lazysodium.utils;

public class Key {
    private final com.goterl.lazysodium.utils.Key mKey;

    private Key(com.goterl.lazysodium.utils.Key key) {
        mKey = key;
    }

    public static Key fromPlainString(String plain) {
        return new Key(com.goterl.lazysodium.utils.Key.fromPlainString(plain));
    }

    public com.goterl.lazysodium.utils.Key getKey() {
        return mKey;
    }
}
