/*
 * Encrypts and decrypts byte arrays; both directions may throw EncryptionException.
 */
package uk.co.quarator.iDAuth.Cryptography;

public interface Encryption
{
	byte[] encrypt(byte[] data) throws EncryptionException;

	byte[] decrypt(byte[] data) throws EncryptionException;
}
