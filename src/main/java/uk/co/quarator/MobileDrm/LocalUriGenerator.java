package uk.co.quarator.MobileDrm;

import java.net.URI;

/**
 * Gives the local file URI that a remote URI is downloaded to.
 */
public interface LocalUriGenerator {
    URI get(URI remoteUri);
}
