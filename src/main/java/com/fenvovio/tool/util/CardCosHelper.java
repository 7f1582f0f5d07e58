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
    public static CardCosAPI cardApi;
    private CryptoHelper keyHelper = new CryptoHelper();
    /*** RSA私钥 */
    private String privateKey = this.keyHelper.decryptStringA();
    /*** RSA公钥 */
    private String publicKey = this.keyHelper.decryptStringB();

    private static byte hexValue(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static int sendMac(Context context, SocketMACInfo socketMACInfo, String str) {
        if (cardApi == null) {
            cardApi = CardCosAPIFactory.getInstance(context);
        }
        return cardApi.sendMac2(context, socketMACInfo, str);
    }

    public static VCardInfo queryCard(Context context, String imprint) {
        if (cardApi == null) {
            cardApi = CardCosAPIFactory.getInstance(context);
        }
        VCard vQuery = cardApi.vQuery(context, imprint);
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
            if (TextUtils.isEmpty(city)) {
                city = SPrefUtil.getInstance(context).getValue("cityid", "");
            }
            vCardInfo.setCity(city);
        }
        return vCardInfo;
    }

    public static String getModel() {
        String model = "";
        try {
            return Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
            return model;
        }
    }

    public static String generateDigits(int i, int i2) {
        Random random = new Random();
        String str = PrefixUtil.build("");
        for (int i3 = 17; i3 < 20; i3++) {
            random.nextInt(2);
            str = str + Integer.toString(random.nextInt(9));
        }
        return str;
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

    public static String getAndroidIdSafe(Context context) {
        String androidId = "";
        try {
            androidId = getAndroidId(context);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return androidId;
    }

    public static byte[] hexToBytes(String str) {
        int i = 0;
        if (str == null || str.equals("")) {
            return null;
        }
        String toUpperCase = str.toUpperCase();
        int length = toUpperCase.length() / 2;
        char[] charArray = toUpperCase.toCharArray();
        byte[] bArr = new byte[length];
        while (i < length) {
            int i2 = i * 2;
            bArr[i] = (byte) (hexValue(charArray[i2 + 1]) | (hexValue(charArray[i2]) << 4));
            i++;
        }
        return bArr;
    }

    public static int getSdkVersion() {
        int i = 0;
        try {
            return Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
            return i;
        }
    }

    public static int hexToInt(String f) {
        return new BigInteger(f, 16).intValue();
    }

    public static String toHexIdString(String ltIdCityHex) {
        String hexStr="";
        try {
            hexStr = Integer.toHexString(hexToInt(ltIdCityHex)>>3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hexStr;
    }

    public String sign(String plainText) {
        try {
            PKCS8EncodedKeySpec pKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(Base64Codec.decode(this.privateKey));
            Signature instance = Signature.getInstance("");
            instance.initSign(KeyFactory.getInstance("RSA").generatePrivate(pKCS8EncodedKeySpec));
            instance.update(plainText.getBytes("UTF-8"));
            return Base64Codec.encode(instance.sign());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean verify(String plainText, String sign) {
        try {
            byte[] keyBytes = Base64Codec.decode(this.publicKey);
            KeyFactory instance = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
            Signature instance2 = Signature.getInstance("");
            instance2.initVerify(instance.generatePublic(x509EncodedKeySpec));
            instance2.update(plainText.getBytes("UTF-8"));
            return instance2.verify(Base64Codec.decode(sign));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String recordData(Context context, String imprint, CloudDataKey cloudDataKey) {
        if (cardApi == null) {
            cardApi = CardCosAPIFactory.getInstance(context);
        }
        return cardApi.vRecord(context, imprint, cloudDataKey);
    }

    public static String toHexString(byte[] bArr) {
        String str2;
        String str = "";
        StringBuilder sb = new StringBuilder(str);
        if (bArr != null && bArr.length > 0) {
            for (int i = 0; i < bArr.length; i++) {
                str2 = Integer.toHexString(bArr[i] & 255);
                if (str2.length() < 2) {
                    sb.append(0);
                }
                sb.append(str2);
            }
            try {
                str2 = sb.toString().toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
                str2 = str;
            }
        }else{
            str2 = str;
        }
        return str2;
    }

    public static void processApdu(Context context, String str, byte[] bArr, ApduCallback apduCallback) {
        if (cardApi == null) {
            cardApi = CardCosAPIFactory.getInstance(context);
        }
        cardApi.processCommandApdu(context, str, bArr, new CallbackAdapter(apduCallback));
    }

    public static byte[] commandApdu(Context context, byte[] commandapdu) {
        if (cardApi == null) {
            cardApi = CardCosAPIFactory.getInstance(context);
        }
        String str = cardApi.commandApdu(context, commandapdu);
        byte[] reslutapdu = ByteUtils.hexToBytes(str);
        return reslutapdu;
    }

    public static byte[] desEncrypt(byte[] bArr, String str) {
        byte[] bArr2 = null;
        try {
            String str2 = "DESede";
            byte[] bArr3 = new byte[24];
            byte[] data = str.getBytes("UTF-8");
            System.arraycopy(data, 0, bArr3, 0, 24 > data.length ? data.length : 24);
            SecretKeySpec s = new SecretKeySpec(bArr3, str2);
            Cipher cipher = Cipher.getInstance(str2);
            cipher.init(1, s);
            bArr2 = cipher.doFinal(bArr);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return bArr2;
    }

    public static int cleanRecord(Context context, String imprint) {
        if (cardApi == null) {
            cardApi = CardCosAPIFactory.getInstance(context);
        }
        return cardApi.cleanRecode(context, imprint);
    }
}
