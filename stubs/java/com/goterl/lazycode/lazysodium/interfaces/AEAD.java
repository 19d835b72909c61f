// Stand-in for lazysodium-android's old package (com.goterl.lazycode), which no registry serves:
// AEAD.Method is com.goterl:lazysodium-java's own enum, inherited.
package com.goterl.lazycode.lazysodium.interfaces;

public interface AEAD extends com.goterl.lazysodium.interfaces.AEAD {
}
