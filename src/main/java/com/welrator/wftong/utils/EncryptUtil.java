package com.welrator.wftong.utils;

import com.galnelin.sdk.cardCos.support.ByteUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** DES building blocks of CommUtils' MACs and key decoding. */
public class EncryptUtil {

    /** Hex characters to the bytes they spell, two to a byte. */
    public byte[] ASCII_To_BCD(byte[] ascii, int length) {
        return ByteUtils.hexToBytes(new String(ascii, 0, length, StandardCharsets.US_ASCII));
    }

    public String bcd2Str(byte[] bytes) {
        return ByteUtils.bytesToHex(bytes);
    }

    /** The left (0) or right (1) half of a double-length key. */
    public byte[] distributeBytes(byte[] key, int half) {
        return Arrays.copyOfRange(key, half * 8, half * 8 + 8);
    }

    /** The 8 bytes XOR the data's 8-byte block at the index. */
    public byte[] xor(byte[] bytes, byte[] data, int block) {
        byte[] result = new byte[8];
        for (int i = 0; i < 8; i++) {
            result[i] = (byte) (bytes[i] ^ data[block * 8 + i]);
        }
        return result;
    }

    public byte[] encrypt(byte[] data, byte[] key) {
        return des("DES", Cipher.ENCRYPT_MODE, data, key);
    }

    public byte[] decrypt(byte[] data, byte[] key) {
        return des("DES", Cipher.DECRYPT_MODE, data, key);
    }

    /** Triple-DES decryption with a double-length key (K1 K2 K1). */
    public byte[] tripleUndes(byte[] data, byte[] key) {
        byte[] key24 = Arrays.copyOf(key, 24);
        System.arraycopy(key, 0, key24, 16, 8);
        return des("DESede", Cipher.DECRYPT_MODE, data, key24);
    }

    private byte[] des(String algorithm, int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm + "/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, algorithm));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
