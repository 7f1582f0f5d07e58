/*
 * Both factories parse the two strings with BigInteger in the given radix and let the platform's
 * RSA KeyFactory build the key from the resulting spec.
 */
package com.brabetix.baseview.core;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * RSA keys from their modulus and exponent written in the given radix (16 for hex).
 */
public final class RsaEncryptor {

    public static RSAPublicKey getPublicKey(String modulus, String exponent, int radix) throws Exception {
        // Parsing is plain BigInteger, so in radix 16 the exponent "10001" is 65537; a digit
        // outside the radix throws NumberFormatException, and a spec the KeyFactory rejects throws
        // InvalidKeySpecException.
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(
                new RSAPublicKeySpec(new BigInteger(modulus, radix), new BigInteger(exponent, radix)));
    }

    public static RSAPrivateKey getPrivateKey(String modulus, String exponent, int radix) throws Exception {
        return (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(
                new RSAPrivateKeySpec(new BigInteger(modulus, radix), new BigInteger(exponent, radix)));
    }
}
