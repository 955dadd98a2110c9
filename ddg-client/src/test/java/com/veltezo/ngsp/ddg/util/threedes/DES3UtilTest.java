/*
 * Encrypts a file directly with the JCE by the key rule, then checks that generateKey yields the
 * same key and that decryptFile restores the text.
 */
package com.veltezo.ngsp.ddg.util.threedes;

import static org.junit.Assert.*;

import com.veltezo.ngsp.ddg.manager.data.Version;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DES3UtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void decryptsFileEncryptedByRule() throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest("dev.abc.1.2/db_des3.jdbc".getBytes("UTF-8"));
		// "%032x" pads the number to 32 hex digits, so leading zero bytes are kept, just as
		// generateKey keeps two digits per byte.
		String key = String.format("%032x", new BigInteger(1, md5)).substring(0, 24);
		Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "DESede"),
				new IvParameterSpec("ddgkeyiv".getBytes("UTF-8")));
		File f = tmp.newFile("db_des3.jdbc");
		FileUtils.writeByteArrayToFile(f, c.doFinal("jdbc.url=x\n".getBytes("UTF-8")));

		Version v = new Version();
		// The mixed-case names check that generateKey lower-cases env and system to match
		// "dev.abc".
		v.setEnvName("DEV");
		v.setSystemName("Abc");
		v.setMajorNum(1);
		v.setMinorNum(2);
		String generated = DES3Util.generateKey(v, "db_des3.jdbc");
		assertEquals(key, generated);
		assertEquals("jdbc.url=x\n", new String(DES3Util.decryptFile(f, generated, DES3Util.KEY_IV), "UTF-8"));
	}
}
