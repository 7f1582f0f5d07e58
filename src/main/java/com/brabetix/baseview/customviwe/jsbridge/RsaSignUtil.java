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
	private static int keySize = 16;
	private static String publicExponent = "10001";
	private static String charset = "UTF-8";
	/**
	 * 
	 * verify 验签方法
	 * @param signcode
	 * @param data
	 * @return boolean
	 */

	public static boolean verify(String signcode,String data){
		boolean b=false;
		try {
			RSAPublicKey publicKey = RsaEncryptor.getPublicKey(JsBridge.getPublicModulus(), publicExponent, keySize);
			byte[] sign = CommonUtils.hexStringToBytes(signcode);
			byte[] s = data.getBytes(charset);
			Signature signature = Signature.getInstance("");
			// 初始化验签  
			signature.initVerify(publicKey);
			// 更新验签内容  
			signature.update(s);
			b=signature.verify(sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	/**
	 * 
	 * sign 私钥签名
	 * @param data
	 * @return String
	 */
	public static String sign(String data) {
		String sign = data;
		try {
			RSAPrivateKey privateKey = RsaEncryptor.getPrivateKey(JsBridge.getPrivateModulus(),JsBridge.getPrivateExponent(), keySize);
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
				String str=Integer.toHexString(res[i]&0xFF);
				if(str.length()<2){
					buffer.append(0);
				}
				buffer.append(str.toUpperCase());
			}
			sign=buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}
}
