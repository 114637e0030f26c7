package com.fenbetix.util;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Encrypts the passwords kept in the configuration file with a key derived from a pass phrase
 * (password-based DES), so they are not stored as plain text. The text form is Base64.
 */
public class PasswordCipher
{
	private static final byte[] SALT = {(byte) 0x3a, (byte) 0x91, (byte) 0x5c, (byte) 0x07,
		(byte) 0xe2, (byte) 0x48, (byte) 0xb6, (byte) 0x1d};
	private static final int ITERATIONS = 19;
	private static final String ALGORITHM = "PBEWithMD5AndDES";

	private SecretKey key;

	public PasswordCipher(String passPhrase)
	{
		try
		{
			key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(
				new PBEKeySpec(passPhrase.toCharArray()));
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * The Base64 text of the encrypted UTF-8 bytes; "" stays "" and null stays null.
	 */
	public String encrypt(String plain)
	{
		if (plain == null || plain.length() == 0)
			return plain;
		try
		{
			Cipher c = Cipher.getInstance(ALGORITHM);
			c.init(Cipher.ENCRYPT_MODE, key, new PBEParameterSpec(SALT, ITERATIONS));
			return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes("UTF-8")));
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * Reverses encrypt. Text that is not a valid encryption under this pass phrase gives an
	 * IllegalArgumentException.
	 */
	public String decrypt(String encrypted)
	{
		if (encrypted == null || encrypted.length() == 0)
			return encrypted;
		try
		{
			Cipher c = Cipher.getInstance(ALGORITHM);
			c.init(Cipher.DECRYPT_MODE, key, new PBEParameterSpec(SALT, ITERATIONS));
			return new String(c.doFinal(Base64.getDecoder().decode(encrypted.trim())), "UTF-8");
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Cannot decrypt password: " + e);
		}
	}
}
