/*
 * Builds a symmetric Encryption object from a caller-supplied key string.
 */
package uk.co.quarator.iDAuth.Cryptography;

public interface CryptographyFactory
{
	Encryption createSymmetricCrypto(String key);
}
