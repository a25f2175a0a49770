/*
 * Encodes text by feeding its bytes into a bit buffer and emitting one alphabet character for each
 * full 5-bit group, then pads to a multiple of eight characters; empty text gives an empty string.
 */
package com.lanrezo.barapp.utils;

import java.io.UnsupportedEncodingException;

/**
 * RFC 4648 Base32 (upper-case alphabet, '=' padding) of a string's UTF-8 bytes; signs the
 * request's parameter names (RequestUtils.getAuth).
 */
public class Base32 {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    public static String encode(String text) throws UnsupportedEncodingException {
        byte[] data = text.getBytes("UTF-8");
        StringBuilder sb = new StringBuilder();
        int buffer = 0;
        int bits = 0;
        for (byte b : data) {
            buffer = (buffer << 8) | (b & 0xff);
            bits += 8;
            while (bits >= 5) {
                sb.append(ALPHABET.charAt((buffer >> (bits - 5)) & 31));
                bits -= 5;
            }
        }
        if (bits > 0) {
            // Leftover 1 to 4 bits are shifted left to fill a 5-bit group: "f" (0x66) gives 'M'
            // from 01100, then 110 becomes 11000, 'Y', padded to "MY======".
            sb.append(ALPHABET.charAt((buffer << (5 - bits)) & 31));
        }
        while (sb.length() % 8 != 0) {
            sb.append('=');
        }
        return sb.toString();
    }
}
