/*
 * Wraps the card SDK behind static helpers and adds hex, RSA and triple-DES utilities. All card
 * operations share one lazily created CardCosAPI: the first call with a Context builds it, and
 * later calls reuse it whatever context they pass. Card queries are copied into the app's own
 * VCardInfo, and APDU processing routes SDK callbacks through CallbackAdapter to an ApduCallback.
 * Signing and verifying need an instance, because the RSA key strings are fields loaded when the
 * object is built.
 */
package com.fenvovio.tool.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tool.crypto.CryptoHelper;
import com.galnelin.sdk.cardCos.support.ByteUtils;
import com.galnelin.sdk.cardCos.support.Base64Codec;
import com.tool.network.PrefixUtil;
import com.tool.retain.SPrefUtil;
import com.fenvovio.tool.util.model.VCardInfo;
import com.galnelin.sdk.cardCos.model.CloudDataKey;
import com.galnelin.sdk.cardCos.model.SocketMACInfo;
import com.galnelin.sdk.cardCos.galnelinAPI.CardCosAPI;
import com.galnelin.sdk.cardCos.galnelinAPI.CardCosAPIFactory;
import com.galnelin.sdk.cardCos.galnelinAPI.VCard;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CardCosHelper {
    /**
     * Shared by every static method here and by SessionManager, which also assigns it; null until
     * the first card call supplies a Context.
     */
    public static CardCosAPI cardApi;
    /**
     * Declared before the key fields so it already exists when their initializers call it; both
     * keys are fetched once per instance, at construction.
     */
    private CryptoHelper keyHelper = new CryptoHelper();
    /*** RSA私钥 */
    private String privateKey = this.keyHelper.decryptStringA();
    /*** RSA公钥 */
    private String publicKey = this.keyHelper.decryptStringB();

    /**
     * Maps one upper-case hex digit to its value 0 to 15 by its position in the table; a
     * lower-case letter or any other character gives -1.
     */
    private static byte hexValue(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Hands the server's MAC to the SDK together with the MAC info the SDK reported earlier
     * through onMacSocket, and returns the SDK's result code.
     */
    public static int sendMac(Context context, SocketMACInfo socketMACInfo, String serverMac) {
        if (cardApi == null) {
            cardApi = CardCosAPIFactory.getInstance(context);
        }
        return cardApi.sendMac2(context, socketMACInfo, serverMac);
    }

    /**
     * Always returns an object: when the SDK finds no card the fields keep their defaults, so
     * callers must check the fields rather than null.
     */
    public static VCardInfo queryCard(Context context, String userId) {
        if (cardApi == null) {
            cardApi = CardCosAPIFactory.getInstance(context);
        }
        VCard vQuery = cardApi.vQuery(context, userId);
        VCardInfo vCardInfo = new VCardInfo();
        if (vQuery != null) {
            vCardInfo.setBalance(vQuery.getBalance());
            vCardInfo.setCardAvailDate(vQuery.getCardAvailDate());
            vCardInfo.setCardId(vQuery.getCardId());
            vCardInfo.setCardStartDate(vQuery.getCardStartDate());
            vCardInfo.setImprint(vQuery.getImprint());
            vCardInfo.setLogic(vQuery.getLogic());
            vCardInfo.setState(vQuery.getState());
            vCardInfo.setToken(vQuery.getToken());
            String city = vQuery.getCity();
            // The card may report no city; the saved cityid preference is used instead, and an
            // empty string when that is unset too.
            if (TextUtils.isEmpty(city)) {
                city = SPrefUtil.getInstance(context).getValue("cityid", "");
            }
            vCardInfo.setCity(city);
        }
        return vCardInfo;
    }

    /**
     * Falls back to an empty string if reading the device model throws.
     */
    public static String getModel() {
        String model = "";
        try {
            return Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
            return model;
        }
    }

    /**
     * Neither argument affects the result: three passes of the loop append three random digits,
     * each 0 to 8, to the prefix PrefixUtil builds.
     */
    public static String generateDigits(int length, int unused) {
        Random random = new Random();
        String digits = PrefixUtil.build("");
        for (int i = 17; i < 20; i++) {
            random.nextInt(2);
            digits = digits + Integer.toString(random.nextInt(9));
        }
        return digits;
    }

    public static String getAndroidId(Context context) {
        if (cardApi == null) {
            cardApi = CardCosAPIFactory.getInstance(context);
        }
        return cardApi.getAndroidId(context);
    }

    public static String getAndroidVersion() {
        String version = "";
        try {
            return "android " + Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
            return version;
        }
    }

    /**
     * Only a SecurityException is caught; it yields an empty string instead of propagating.
     */
    public static String getAndroidIdSafe(Context context) {
        String androidId = "";
        try {
            androidId = getAndroidId(context);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * Returns null for null or empty input. Each pair of characters becomes one byte, high digit
     * shifted left by four: "1a" is upper-cased to "1A", giving 0x10 | 0x0A = 26.
     */
    public static byte[] hexToBytes(String hex) {
        int i = 0;
        if (hex == null || hex.equals("")) {
            return null;
        }
        String upperHex = hex.toUpperCase();
        // Integer division drops a trailing odd character: "ABC" yields one byte, 0xAB.
        int length = upperHex.length() / 2;
        char[] charArray = upperHex.toCharArray();
        byte[] bytes = new byte[length];
        while (i < length) {
            int pos = i * 2;
            bytes[i] = (byte) (hexValue(charArray[pos + 1]) | (hexValue(charArray[pos]) << 4));
            i++;
        }
        return bytes;
    }

    /**
     * Falls back to 0 if reading the SDK level throws.
     */
    public static int getSdkVersion() {
        int sdkInt = 0;
        try {
            return Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
            return sdkInt;
        }
    }

    /**
     * Parses any length of hex but keeps only the low 32 bits: "FF" gives 255, while "1FFFFFFFF"
     * wraps to -1. Invalid or null input throws.
     */
    public static int hexToInt(String f) {
        return new BigInteger(f, 16).intValue();
    }

    /**
     * Drops the low three bits of the parsed byte: "1C" is 28, and 28 >> 3 = 3 gives "3". Any
     * parse failure returns an empty string.
     */
    public static String sfiFromP2(String p2Hex) {
        String hexStr="";
        try {
            hexStr = Integer.toHexString(hexToInt(p2Hex)>>3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hexStr;
    }

    /**
     * Decodes the Base64 PKCS#8 private key, signs the UTF-8 bytes of the text and returns the
     * signature as Base64; any failure returns null.
     */
    public String sign(String plainText) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64Codec.decode(this.privateKey));
            Signature signature = Signature.getInstance("");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(keySpec));
            signature.update(plainText.getBytes("UTF-8"));
            return Base64Codec.encode(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Checks a Base64 signature against the UTF-8 bytes of the text with the Base64 X.509 public
     * key; any failure, including bad Base64, reports false.
     */
    public boolean verify(String plainText, String sign) {
        try {
            byte[] keyBytes = Base64Codec.decode(this.publicKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            Signature signature = Signature.getInstance("");
            signature.initVerify(keyFactory.generatePublic(keySpec));
            signature.update(plainText.getBytes("UTF-8"));
            return signature.verify(Base64Codec.decode(sign));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String recordData(Context context, String userId, CloudDataKey cloudDataKey) {
        if (cardApi == null) {
            cardApi = CardCosAPIFactory.getInstance(context);
        }
        return cardApi.vRecord(context, userId, cloudDataKey);
    }

    /**
     * Each byte is masked to 0..255 and padded to two digits, then the whole string is
     * upper-cased: {0x0A, -1} gives "0AFF". Null or empty input gives an empty string.
     */
    public static String toHexString(byte[] bytes) {
        String hex;
        String empty = "";
        StringBuilder sb = new StringBuilder(empty);
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                hex = Integer.toHexString(bytes[i] & 255);
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            try {
                hex = sb.toString().toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
                hex = empty;
            }
        }else{
            hex = empty;
        }
        return hex;
    }

    /**
     * Results arrive through the callback, not a return value; the adapter forwards each SDK
     * callback to apduCallback.
     */
    public static void processApdu(Context context, String userId, byte[] commandApdu, ApduCallback apduCallback) {
        if (cardApi == null) {
            cardApi = CardCosAPIFactory.getInstance(context);
        }
        cardApi.processCommandApdu(context, userId, commandApdu, new CallbackAdapter(apduCallback));
    }

    /**
     * The SDK answers with a hex string, which is converted back to raw bytes for the caller.
     */
    public static byte[] commandApdu(Context context, byte[] commandapdu) {
        if (cardApi == null) {
            cardApi = CardCosAPIFactory.getInstance(context);
        }
        String response = cardApi.commandApdu(context, commandapdu);
        return ByteUtils.hexToBytes(response);
    }

    /**
     * Returns null when the key or cipher cannot be set up or encryption fails, after printing the
     * exception.
     */
    public static byte[] desEncrypt(byte[] data, String key) {
        byte[] encrypted = null;
        try {
            String algorithm = "DESede";
            byte[] keyBytes = new byte[24];
            byte[] rawKey = key.getBytes("UTF-8");
            // The UTF-8 key bytes fill a 24-byte triple-DES key: longer keys are cut to 24 bytes,
            // shorter ones are zero-padded, so a 16-byte key leaves the last 8 bytes zero.
            System.arraycopy(rawKey, 0, keyBytes, 0, 24 > rawKey.length ? rawKey.length : 24);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            encrypted = cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return encrypted;
    }

    /**
     * Returns the SDK's result code for clearing the user's card records.
     */
    public static int cleanRecord(Context context, String userId) {
        if (cardApi == null) {
            cardApi = CardCosAPIFactory.getInstance(context);
        }
        return cardApi.cleanRecode(context, userId);
    }
}
