/*
 * Produces a lowercase hex SHA-1 digest of a salt followed by a value, which TokenName uses for
 * stable file names.
 */
package uk.co.quarator.iDAuth.android.TokenStore;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class StringHash {
    public String getHash(String salt, String value) {
        byte[] digest = getDigest(salt, value);
        return getHexString(digest);
    }

    private byte[] getDigest(String salt, String value) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException e) {
            // If SHA1 is unavailable, the raw value bytes, without the salt, are hex-encoded
            // instead.
            return value.getBytes();
        }

        digest.reset();
        digest.update(salt.getBytes());
        digest.update(value.getBytes());

        return digest.digest();
    }

    private String getHexString(byte[] data) {
        String digest = "";
        for (int i = 0; i < data.length; i++) {
            // Adding 0x100 and dropping the first digit pads each byte to two hex digits: 0x0a
            // gives "10a", then "0a".
            digest += Integer.toString((data[i] & 0xff) + 0x100, 16).substring(1);
        }
        return digest;
    }
}
