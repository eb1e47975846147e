package com.mm.parentconcern.lib;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * XOR encoding used for the stored user, the encrypted preference lists, chat messages and some
 * request fields: the UTF-8 bytes of the text are XOR-ed with the key's bytes (the key repeats)
 * and the result is Base64 encoded without line breaks. decode reverses it. A null text stays
 * null.
 */
public class StringXORer {

    /**
     * Returns null for a null text; a null key throws NullPointerException.
     */
    public String encode(String s, String key) {
        if (s == null) {
            return null;
        }
        byte[] xored = xorWithKey(s.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(xored, Base64.NO_WRAP);
    }

    public String decode(String s, String key) {
        if (s == null) {
            return null;
        }
        // DEFAULT decoding also accepts input with line breaks, so it reads what encode writes.
        byte[] xored = xorWithKey(Base64.decode(s, Base64.DEFAULT), key.getBytes(StandardCharsets.UTF_8));
        return new String(xored, StandardCharsets.UTF_8);
    }

    private byte[] xorWithKey(byte[] a, byte[] key) {
        byte[] out = new byte[a.length];
        // XOR-ing the same key bytes a second time restores the original bytes, which is why
        // decode uses the same loop.
        for (int i = 0; i < a.length; i++) {
            // The key repeats: with a 2-byte key, bytes 0, 1, 2 use key bytes 0, 1, 0. An empty
            // key throws ArithmeticException here.
            out[i] = (byte) (a[i] ^ key[i % key.length]);
        }
        return out;
    }
}
