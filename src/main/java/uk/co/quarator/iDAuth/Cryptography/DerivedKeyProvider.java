/*
 * Turns a key string and a salt into an AES SecretKey using PBKDF2. The key is derived only on the
 * first getKey call and reused afterwards. The input string and salt are fixed at construction, so
 * the cached key always matches them.
 */
package uk.co.quarator.iDAuth.Cryptography;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class DerivedKeyProvider implements KeyProvider
{
	/**
	 * Stays null until the first getKey call; every later call returns this same instance.
	 */
	private SecretKey mDerivedKey = null;
	private String mOriginalKey;
	private byte[] mSalt;

	private final static int KEY_LENGTH = 256;
	/**
	 * Changing this or KEY_LENGTH derives a different key from the same input, so data encrypted
	 * before the change would no longer decrypt.
	 */
	private final static int ITERATION_COUNT = 1024;
	private final static String KEY_DERIVATION_FUNCTION = "PBKDF2WithHmacSHA1";
	
	public DerivedKeyProvider(String originalKey, byte[] salt)
	{
		mOriginalKey = originalKey;
		mSalt = salt;
	}

	@Override
	public SecretKey getKey() throws InvalidKeySpecException, NoSuchAlgorithmException
	{
		return getDerivedKey();
	}

	private SecretKey getDerivedKey() throws InvalidKeySpecException,	NoSuchAlgorithmException
	{
		if(mDerivedKey == null)
		{
			mDerivedKey = deriveKey();
		}
		
		return mDerivedKey;
	}

	private SecretKey deriveKey() throws InvalidKeySpecException,
			NoSuchAlgorithmException
	{
		KeySpec keySpec = new PBEKeySpec(mOriginalKey.toCharArray(), mSalt,ITERATION_COUNT, KEY_LENGTH);

		// The derived bytes are the AES key; named as such, every provider's AES cipher takes them.
		return new SecretKeySpec(SecretKeyFactory.getInstance(KEY_DERIVATION_FUNCTION).generateSecret(keySpec).getEncoded(), "AES");
	}
}
