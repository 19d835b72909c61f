/*
 * Numeric limits: the largest signed long, 256 GiB in bytes, and the largest unsigned 32-bit
 * value.
 */
package com.goterl.lazycode.lazysodium.utils;

public class Constants {

    public static final long SIZE_MAX = 0x7FFFFFFFFFFFFFFFL;
    public static final long GB_256 = 1024L * 1024 * 1024 * 256L;
    public static final long UNSIGNED_INT = 0xFFFFFFFFL;

}
