/*
 * Converts a byte array to a lowercase hexadecimal string, two characters per byte with the high
 * nibble first; an empty array gives an empty string.
 */
package com.ralrorel.mobile.util;

public final class HexKt {
    private static final char[] HEX_DIGITS;

    static {
        char[] digits = "0123456789abcdef".toCharArray();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(digits, "(this as java.lang.String).toCharArray()");
        HEX_DIGITS = digits;
    }

    public static final String toHexString(byte[] $this$toHexString) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$toHexString, "$this$toHexString");
        int size = $this$toHexString.length;
        char[] value = new char[size << 1];
        int i = 0;
        int j = 0;

        while(i < size) {
            int i1 = $this$toHexString[i];
            // Masking before the unsigned shift removes sign extension: byte -1 widens to int -1,
            // (-1 & 240) >>> 4 = 15 and -1 & 15 = 15, giving ff.
            int d = HEX_DIGITS[(i1 & 240) >>> 4];
            value[j++] = (char)d;
            d = HEX_DIGITS[i1 & 15];
            value[j++] = (char)d;
            ++i;
        }

        return new String(value);
    }
}
