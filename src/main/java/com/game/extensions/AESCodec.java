/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding. The key string's
 * bytes are the AES key, and both directions use the same constant 16-byte IV, so decrypt only
 * recovers what encrypt made with the same key. encrypt reports failure as null, while decrypt
 * throws. hex2byte turns hex text into bytes, two digits per byte.
 */
package com.game.extensions;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a 16-character key, as Rpc's traffic and the game's encrypted files
 * use it, and hex text to bytes.
 */
public class AESCodec {

    public static byte[] encrypt(byte[] content, String password) {
    	// A null key gives null. A key whose byte length AES rejects fails in init, which is
    	// printed and also gives null.
    	if (password == null) {
    		return null;
    	}
        //warn!! 密码没进行截长补短和尾部增加\0处理
        byte[] enCodeFormat = password.getBytes();
        SecretKeySpec secretKey = new SecretKeySpec(enCodeFormat, "AES");
        byte[] result = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec("1234567890123456".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            result = cipher.doFinal(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
	
	
	public static byte[] decrypt(byte[] content, String password) throws Exception {
        try {
        	if (content == null || password == null) {
        		return null;
        	}
        	// Only a 16-character key goes on, giving a 128-bit key from its ASCII bytes. Any
        	// other length gives null rather than an exception, while a wrong key of the right
        	// length usually fails in doFinal and is rethrown below.
        	if (password.length() != 16)  {
        		return null;
        	}
            //warn!! 密码没进行截长补短和尾部增加\0处理
            byte[] enCodeFormat = password.getBytes("ASCII");
            SecretKeySpec secretKey = new SecretKeySpec(enCodeFormat, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec("1234567890123456".getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            return cipher.doFinal(content);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("解密异常");
        }
	}

	public static byte[] hex2byte(String hex) {
		// An odd length drops the last digit, so "abc" gives the single byte 0xab. Each pair
		// parses as 0 to 255 and the cast keeps the low eight bits, so "ff" becomes -1.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
