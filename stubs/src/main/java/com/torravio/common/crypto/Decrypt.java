package com.torravio.common.crypto;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

/**
 * Stand-in for the maker's crypto helper (the real library can't be had): encrypt gives a one-way
 * SHA-256 digest of its text, in hex, with the JDK. The sign-in that it serves is not rebuilt.
 */
public class Decrypt {
    public String encrypt(String text) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                text.getBytes(StandardCharsets.UTF_8));
        return String.format("%064x", new BigInteger(1, digest));
    }
}
