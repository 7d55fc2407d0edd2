/*
 * Encrypts and decrypts whole byte arrays with an AES Cipher whose key comes from the injected
 * KeyProvider. The key is requested again on each call. Each operation creates and initialises a
 * new Cipher and runs doFinal over the entire input. Every checked crypto or key-provider
 * exception becomes an EncryptionException with the original as its cause. Because the key is
 * fetched per call, a caching provider such as DerivedKeyProvider pays its derivation cost only
 * once per instance.
 */
package uk.co.quarator.iDAuth.Cryptography;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class SymmetricEncryption implements Encryption
{
	private KeyProvider mKeyProvider;
	
	public SymmetricEncryption(KeyProvider keyProvider)
	{
		mKeyProvider = keyProvider;
	}

	@Override
	public byte[] encrypt(byte[] data) throws EncryptionException
	{
		// Each catch helper always throws, so this null is never returned; it exists only to
		// satisfy Java's definite-assignment rule.
		byte [] encryptedData = null; 
		try
		{
			SecretKey secretKey = mKeyProvider.getKey();
			
			Cipher c = Cipher.getInstance("AES");
			
			c.init(Cipher.ENCRYPT_MODE, secretKey);
			
			encryptedData = c.doFinal(data);
		} 
		catch (NoSuchAlgorithmException e)
		{
			EncryptionException.throwEncryptionException(e);
		}
		catch (InvalidKeySpecException e)
		{
			EncryptionException.throwEncryptionException(e);
		}
		catch (IllegalBlockSizeException e)
		{
			EncryptionException.throwEncryptionException(e);
		}
		catch (BadPaddingException e)
		{
			EncryptionException.throwEncryptionException(e);
		}
		catch (NoSuchPaddingException e)
		{
			EncryptionException.throwEncryptionException(e);
		}
		catch (InvalidKeyException e)
		{
			EncryptionException.throwEncryptionException(e);
		}
		
		return encryptedData;
	}

	@Override
	public byte[] decrypt(byte[] data) throws EncryptionException
	{
		byte [] decryptedData = null; 
		try
		{
			SecretKey secretKey = mKeyProvider.getKey();
			
			Cipher c = Cipher.getInstance("AES");
			 
			c.init(Cipher.DECRYPT_MODE, secretKey);

			// A wrong key or corrupted input typically fails here with BadPaddingException or
			// IllegalBlockSizeException, which is reported as "failed to decrypt".
			decryptedData = c.doFinal(data);
		}
		catch (NoSuchAlgorithmException e)
		{
			EncryptionException.throwDecryptionException(e);
		} 
		catch (InvalidKeySpecException e)
		{
			EncryptionException.throwDecryptionException(e);
		}
		catch (IllegalBlockSizeException e)
		{
			EncryptionException.throwDecryptionException(e);
		} 
		catch (InvalidKeyException e)
		{
			EncryptionException.throwDecryptionException(e);
		} 
		catch (BadPaddingException e)
		{
			EncryptionException.throwDecryptionException(e);
		}
		catch (NoSuchPaddingException e)
		{
			EncryptionException.throwDecryptionException(e);
		}
		
		return decryptedData;
	}
}
