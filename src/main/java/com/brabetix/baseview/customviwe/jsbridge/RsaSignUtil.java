/*
 * Signs outgoing bridge results and verifies incoming request signatures with RSA keys built from
 * JsBridge's key getters. Key parts are read as base-16 numbers with a fixed public exponent.
 * Signatures travel as hex text: sign encodes the signature bytes as uppercase hex, and verify
 * decodes hex back to bytes.
 */
package com.brabetix.baseview.customviwe.jsbridge;

import com.brabetix.baseview.core.CommonUtils;
import com.brabetix.baseview.core.RsaEncryptor;

import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * 
 * RsaSignUtil
 */
public final class RsaSignUtil {
	/**
	 * Used as the radix for both the modulus and the exponent strings.
	 */
	private static int radix = 16;
	private static String publicExponent = "10001";
	/**
	 * Both methods sign and verify the UTF-8 bytes of the text.
	 */
	private static String charset = "UTF-8";
	/**
	 * 
	 * verify 验签方法
	 * @param signcode
	 * @param data
	 * @return boolean
	 */

	public static boolean verify(String signcode,String data){
		// Stays false when anything throws, for example when data is null.
		boolean verified=false;
		try {
			RSAPublicKey publicKey = RsaEncryptor.getPublicKey(JsBridge.getPublicModulus(), publicExponent, radix);
			byte[] sign = CommonUtils.hexStringToBytes(signcode);
			byte[] dataBytes = data.getBytes(charset);
			Signature signature = Signature.getInstance("");
			// 初始化验签  
			signature.initVerify(publicKey);
			// 更新验签内容  
			signature.update(dataBytes);
			verified=signature.verify(sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verified;
	}
	/**
	 * 
	 * sign 私钥签名
	 * @param data
	 * @return String
	 */
	public static String sign(String data) {
		// Starts as the input, so any failure returns the unsigned data unchanged.
		String sign = data;
		try {
			RSAPrivateKey privateKey = RsaEncryptor.getPrivateKey(JsBridge.getPrivateModulus(),JsBridge.getPrivateExponent(), radix);
			byte[] plainText = data.getBytes(charset);
			Signature signature = Signature.getInstance("");
			// 初始化签名  
			signature.initSign(privateKey);
			// 更新签名内容  
			signature.update(plainText);
			/** 
			 * 得到sign 也就是我们的数字签名 
			 */
			byte[] res = signature.sign();
			StringBuffer buffer=new StringBuffer(res.length);
			for(int i=0;i<res.length;i++){
				// Masking with 0xFF turns negative bytes positive, and a single digit gets a
				// leading zero, so byte -1 gives FF and byte 10 gives 0A.
				String hex=Integer.toHexString(res[i]&0xFF);
				if(hex.length()<2){
					buffer.append(0);
				}
				buffer.append(hex.toUpperCase());
			}
			sign=buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}
}
