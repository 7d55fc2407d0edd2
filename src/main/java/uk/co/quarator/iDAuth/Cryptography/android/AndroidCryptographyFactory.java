/*
 * Creates AES encryptors whose key depends on both the caller's key string and this device's
 * Android ID. Each createSymmetricCrypto call builds a fresh DerivedKeyProvider, so the derived
 * key is cached per returned encryptor. The same key string gives a different AES key on a
 * different device.
 */
package uk.co.quarator.iDAuth.Cryptography.android;

import android.content.Context;
import android.provider.Settings;

import uk.co.quarator.iDAuth.Cryptography.CryptographyFactory;
import uk.co.quarator.iDAuth.Cryptography.DerivedKeyProvider;
import uk.co.quarator.iDAuth.Cryptography.Encryption;
import uk.co.quarator.iDAuth.Cryptography.KeyProvider;
import uk.co.quarator.iDAuth.Cryptography.SymmetricEncryption;

public class AndroidCryptographyFactory implements CryptographyFactory
{
	private Context mContext;

	public AndroidCryptographyFactory(Context context)
	{
		mContext = context;
	}

	@Override
	public Encryption createSymmetricCrypto(String key)
	{
		return new SymmetricEncryption(createDerivedKeyProvider(mContext, key));
	}
	
	private static KeyProvider createDerivedKeyProvider(Context context, String originalKey)
	{
		return new DerivedKeyProvider(originalKey, getDeviceId(context)); 
	}

	// The device's Android ID serves as the salt for key derivation.
	private static byte[] getDeviceId(Context context)
	{
		String androidID = Settings.Secure
				.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		// The platform default charset turns the ID string into the salt bytes.
		return androidID.getBytes();
	}
}
