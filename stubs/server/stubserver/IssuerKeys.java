/*
 * Stand-in for the card issuer's key system, which can't be had here. The stub server uses it to check MAC1 and
 * TAC and to compute MAC2 and the card-file MACs; the card stand-in (stubs/devices) is personalised with the same
 * keys. Keys are 3DES keys diversified from master keys; MACs are PBOC-style (DES-CBC, ISO 9797-1 padding, a last
 * 3DES block for double-length keys), first 4 bytes.
 */
package stubserver;

import com.galnelin.sdk.cardCos.support.ByteUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class IssuerKeys {

    private static final byte[] LOAD_MASTER = ByteUtils.hexToBytes("3F1A6C2E9B40D7855AC31E62F0947B1D");
    private static final byte[] TAC_MASTER = ByteUtils.hexToBytes("8E27C45B13F9A0D6724E1B93C5086FA2");
    private static final byte[] UPDATE_MASTER = ByteUtils.hexToBytes("C0D15A3B7E2946F1880B6D24E93A51C7");

    private IssuerKeys() {
    }

    /** The card's load key, diversified from the card number as the app reads it. */
    public static byte[] loadKey(String cardId) {
        return diversify(LOAD_MASTER, cardId);
    }

    public static byte[] tacKey(String cardId) {
        return diversify(TAC_MASTER, cardId);
    }

    /** The key guarding writes to the card's basic file, diversified from the reader's diversification data. */
    public static byte[] updateKey(String divData) {
        return diversify(UPDATE_MASTER, divData.toUpperCase());
    }

    /** The single-DES session key of one load: the load key over the card's random, its counter and 8000. */
    public static byte[] sessionKey(byte[] loadKey, String random, String counter) {
        return des(true, loadKey, ByteUtils.hexToBytes(random + counter + "8000"));
    }

    /** The 4-byte MAC (hex) of the data under an 8- or 16-byte key, from the initial vector (8 zero bytes if null). */
    public static String mac(byte[] key, String iv, String data) {
        byte[] padded = Arrays.copyOf(ByteUtils.hexToBytes(data + "80"), (data.length() / 2 + 8) / 8 * 8);
        byte[] block = iv == null ? new byte[8] : ByteUtils.hexToBytes(iv);
        for (int offset = 0; offset < padded.length; offset += 8) {
            for (int i = 0; i < 8; i++) {
                block[i] ^= padded[offset + i];
            }
            boolean last = offset + 8 == padded.length;
            block = des(last && key.length == 16, key, block);
        }
        return ByteUtils.bytesToHex(Arrays.copyOf(block, 4));
    }

    private static byte[] diversify(byte[] master, String id) {
        byte[] data;
        try {
            data = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(id.getBytes(StandardCharsets.UTF_8)), 8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        byte[] inverse = new byte[8];
        for (int i = 0; i < 8; i++) {
            inverse[i] = (byte) ~data[i];
        }
        byte[] key = Arrays.copyOf(des(true, master, data), 16);
        System.arraycopy(des(true, master, inverse), 0, key, 8, 8);
        return key;
    }

    /** One block under 3DES (a 16-byte key, tripleDes) or single DES (the first 8 bytes of the key). */
    private static byte[] des(boolean tripleDes, byte[] key, byte[] block) {
        try {
            Cipher cipher = Cipher.getInstance(tripleDes ? "DESede/ECB/NoPadding" : "DES/ECB/NoPadding");
            byte[] material = tripleDes ? Arrays.copyOf(key, 24) : Arrays.copyOf(key, 8);
            if (tripleDes) {
                System.arraycopy(key, 0, material, 16, 8);
            }
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(material, tripleDes ? "DESede" : "DES"));
            return cipher.doFinal(block);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
