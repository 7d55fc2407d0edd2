package uk.co.quarator.MobileDrm;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Class for generating a local URI for a corresponding remote URI.  This class generates hashes of the remote URI for
 * the local URI.  All local files are generated inside the same directory as specified in the constructor.
 */

public class SHALocalUriGenerator implements LocalUriGenerator {

    private final File fileDir;
    private final MessageDigest messageDigest;

    /**
     * Constructor.
     * @param fileDir the destination/download directory for all downloaded files.
     */
    public SHALocalUriGenerator(final File fileDir) {
        this.fileDir = fileDir;
        this.messageDigest = getMessageDigest();
    }

    private MessageDigest getMessageDigest() {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md;
    }

    @Override
    public URI get(URI remoteUri) {
        URI localUri = null;
        try {
            byte[] bytes = remoteUri.toString().getBytes("UTF-8");
            // The digest holds state while it runs and digest() resets it afterwards, so one
            // generator should not be used from several threads at once.
            byte[] digest = messageDigest.digest(bytes);
            String hash = "";
            for (byte aDigest : digest) {
                // Each byte becomes two lowercase hex characters, for example 0x0a gives "0a".
                // SHA-256 therefore gives a 64-character file name, and the same remote URI always
                // maps to the same file.
                hash += String.format("%02x", aDigest);
            }
            File file = new File(fileDir, hash);
            localUri = file.toURI();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return localUri;
    }
}
