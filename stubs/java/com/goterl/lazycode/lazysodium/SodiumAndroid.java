// Stand-in for lazysodium-android's old package (com.goterl.lazycode), which no registry serves:
// hands on to com.goterl:lazysodium-java, whose jar carries libsodium for this machine.
package com.goterl.lazycode.lazysodium;

import com.goterl.lazysodium.SodiumJava;

public class SodiumAndroid extends SodiumJava {
}
