package com.mirorix.jni;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DES {
	// DES/CBC/PKCS5; key and iv are filled out with zero bytes to DES's 8
	public byte[] encryptByDES(byte[] data, byte[] key, byte[] iv) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 8), "DES"), new IvParameterSpec(Arrays.copyOf(iv, 8)));
		return cipher.doFinal(data);
	}
}
