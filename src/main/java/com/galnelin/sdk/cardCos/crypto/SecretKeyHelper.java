/*
 * Recovers a working key from key material held in JSON and computes MACs with it.
 * decryptWithJsonKey and its private twin decryptJsonKey feed the caller's data and the first JSON
 * value into MacCalculator.macWithPadding, then pass that result and the encrypted key from the
 * JSON to DesBlockCipher.cipherBlock and return hex. decryptMacKey folds the recovered 32-digit
 * key into a 16-digit DES key for CryptoHelper.retailMac. computeMacWithJsonKey first runs a
 * triple-DES step to make a process key and uses that key for retailMac.
 */
package com.galnelin.sdk.cardCos.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.galnelin.sdk.cardCos.support.ByteUtils;

/**
 * <pre>
 *  -- 密钥解密与MAC计算工具类 --
 * </pre>
 *
 */
public class SecretKeyHelper {

  private String logTag = "SecretKeyUtil";

  public SecretKeyHelper(Context context) {
    initContext(context);
  }

  private void initContext(Context context) {
  }

  /**
   * 解密Key
   */
  private String decryptJsonKey(String decryKey, JsonObject json) {
    // Follows the same steps as decryptWithJsonKey. A missing json or a missing JSON primitive
    // gives the empty string, and a null result from cipherBlock returns the stored encrypted key
    // as it is.
    if (json != null) {
      JsonPrimitive levelJson = json.getAsJsonPrimitive("");
      if (levelJson != null) {
        String diversifiedKey = MacCalculator.macWithPadding(decryKey, levelJson.getAsString());
        JsonPrimitive keyJson = json.getAsJsonPrimitive("");
        if (keyJson != null) {
          String encryptedKey = keyJson.getAsString();
          byte[] realKey = DesBlockCipher.cipherBlock(ByteUtils
                  .hexToBytes(diversifiedKey), ByteUtils.hexToBytes(encryptedKey));
          if (realKey != null) {
            return ByteUtils.bytesToHex(realKey);
          } else {
            return encryptedKey;
          }
        } else {
          return "";
        }

      } else {
        return "";
      }
    } else {
      return "";
    }
  }

   /** ============================ 公开API接口 ============================ */

  /**
   * 使用密钥进行解密操作
   *
   * @param decryKey 加密数据
   * @param json 密钥相关的JSON数据
   * @return 解密后的16进制密钥,失败时为空串
   */
  public String decryptWithJsonKey(String decryKey, JsonObject json) {
    if (json != null) {
      JsonPrimitive levelJson = json.getAsJsonPrimitive("");
      if (levelJson != null) {
        // decryKey is the data and the JSON value is the key for macWithPadding. The hex result
        // then serves as the key for cipherBlock over the stored encrypted key.
        String diversifiedKey = MacCalculator.macWithPadding(decryKey, levelJson.getAsString());
        JsonPrimitive keyJson = json.getAsJsonPrimitive("");
        if (keyJson != null) {
          String encryptedKey = keyJson.getAsString();
          byte[] realKey = DesBlockCipher.cipherBlock(ByteUtils
                  .hexToBytes(diversifiedKey), ByteUtils.hexToBytes(encryptedKey));
          if (realKey != null) {
            return ByteUtils.bytesToHex(realKey);
          } else {
            return encryptedKey;
          }
        } else {
          return "";
        }
      } else {
        return "";
      }
    } else {
      return "";
    }
  }
  
  /**
   * 计算MAC
   * @param testMac 待计算的数据
   * @param json 密钥相关的JSON数据
   * @param decryKey 加密的密钥数据
   * @return MAC值,失败时为空串
   */
  public String decryptMacKey(String testMac, JsonObject json, String decryKey) {
    try {
      String decryKeyJson = decryptWithJsonKey(decryKey, json);
      if (!TextUtils.isEmpty(decryKeyJson)) {
        // Only a 32-digit key is accepted, and its two 16-digit halves are XORed into one 16-digit
        // key. keyMode 0 makes retailMac treat testMac as hex already.
        if (decryKeyJson.length() == 32) {
          testMac = CryptoHelper.retailMac(testMac,
                  CryptoHelper.xorHexStrings(decryKeyJson.substring(0, 16), decryKeyJson.substring(16, 32)), 0);
          return testMac;
        } else {
          return "";
        }
      } else {
        return "";
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * 计算Mac
   *
   * @param content      用3DES生成过程密钥的数据
   * @param json         密钥相关的JSON数据
   * @param srcData      源数据
   * @param specialKey   加密的密钥数据
   * @param cardOrderKey 未使用
   * @return MAC值,失败时为空串
   */
  public String computeMacWithJsonKey(String content, JsonObject json, String srcData,
                                      String specialKey, String cardOrderKey) {
    String mac = "";
    try {
      // The key from the JSON must be 32 hex digits so that tripleDesEncrypt gets two 8-byte
      // halves. The encrypted content becomes the MAC key, and retailMac uses its first 16 hex
      // digits.
      String realKey = decryptJsonKey(specialKey, json);
      if (!TextUtils.isEmpty(realKey)) {
        String encoded = DesUtil.tripleDesEncrypt(content, realKey);
        if (!TextUtils.isEmpty(encoded)) {
          mac = CryptoHelper.retailMac(srcData, encoded, 0);
        }
      }
    } catch (Exception e) {
      // Any exception, including cipher errors in tripleDesEncrypt, leaves mac as the empty
      // string.
      e.printStackTrace();
    }
    return mac;
  }
}
