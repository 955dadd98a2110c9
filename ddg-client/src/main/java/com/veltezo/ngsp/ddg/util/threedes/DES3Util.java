/*
 * Derives a DESede key from a Version and a file name, and decrypts CBC, PKCS5-padded data or a
 * whole file with it. generateKey hashes "env.system.major.minor/fileName" with MD5 and keeps the
 * first 24 lowercase hex characters. Callers pass that string, with an IV such as KEY_IV, to
 * decryptFile, which reads the file and hands its bytes to des3DecodeCBC.
 */
package com.veltezo.ngsp.ddg.util.threedes;

import com.veltezo.ngsp.ddg.manager.data.Version;

import java.io.File;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.io.FileUtils;

/**
 * 3DES(DESede/CBC/PKCS5Padding)解密工具类
 * 
 */
public class DES3Util {

	/** 向量(8位ASCII) */
	public static final String KEY_IV = "ddgkeyiv";

	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/CBC/PKCS5Padding";
	private static final String CHARSET = "UTF-8";
	/**
	 * 24 hex characters are 24 one-byte UTF-8 characters, which is the key length DESedeKeySpec
	 * requires; fewer bytes would make it throw.
	 */
	private static final int KEY_LENGTH = 24;

	private DES3Util() {
	}

	/**
	 * 生成密钥：env.system.major.minor/fileName(环境、系统小写)的MD5小写十六进制前24位
	 * 
	 * @param version
	 * @param fileName
	 * @return String
	 * @throws Exception
	 */
	public static String generateKey(Version version, String fileName) throws Exception {
		StringBuffer sbf = new StringBuffer();
		sbf.append(version.getEnvName().toLowerCase()).append(".");
		sbf.append(version.getSystemName().toLowerCase()).append(".");
		// A null major or minor number is appended as the text "null", so a key is still produced.
		sbf.append(version.getMajorNum()).append(".");
		sbf.append(version.getMinorNum()).append("/");
		sbf.append(fileName);
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] digest = md5.digest(sbf.toString().getBytes(CHARSET));
		StringBuffer hex = new StringBuffer();
		for (byte b : digest) {
			// Masking with 0xff maps the signed byte to 0..255, so byte -1 gives "ff" rather than
			// "ffffffff". A value below 16, such as 10, gives "a" and gets a leading zero, which
			// keeps two digits per byte.
			String h = Integer.toHexString(b & 0xff);
			if (h.length() == 1) {
				hex.append('0');
			}
			hex.append(h);
		}
		return hex.substring(0, KEY_LENGTH);
	}

	/**
	 * CBC模式解密
	 * 
	 * @param key
	 *            密钥(UTF-8字节)
	 * @param iv
	 *            向量(UTF-8字节)
	 * @param data
	 *            密文
	 * @return byte[] 明文
	 * @throws Exception
	 */
	public static byte[] des3DecodeCBC(String key, String iv, byte[] data) throws Exception {
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
		SecretKey secretKey = keyFactory.generateSecret(new DESedeKeySpec(key.getBytes(CHARSET)));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// DESede in CBC mode needs an 8-byte IV, and KEY_IV is 8 ASCII characters.
		cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv.getBytes(CHARSET)));
		return cipher.doFinal(data);
	}

	/**
	 * 解密文件内容
	 * 
	 * @param file
	 * @param key
	 * @param iv
	 * @return byte[] 明文
	 * @throws Exception
	 */
	public static byte[] decryptFile(File file, String key, String iv) throws Exception {
		return des3DecodeCBC(key, iv, FileUtils.readFileToByteArray(file));
	}

}
