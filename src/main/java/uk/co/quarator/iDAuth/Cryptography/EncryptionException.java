/*
 * A checked wrapper for crypto failures. The two static helpers always throw it, with a fixed
 * encrypt or decrypt message and the original cause attached.
 */
package uk.co.quarator.iDAuth.Cryptography;

public class EncryptionException extends Throwable
{
	public static void throwEncryptionException(Throwable e) throws EncryptionException
	{
		throw new EncryptionException("failed to encrypt", e);
	}

	public static void throwDecryptionException(Throwable e) throws EncryptionException
	{
		throw new EncryptionException("failed to decrypt", e);
	}
	
	public EncryptionException(String message, Throwable e)
	{
		super(message, e);
	}
}
