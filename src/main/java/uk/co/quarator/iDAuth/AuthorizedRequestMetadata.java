package uk.co.quarator.iDAuth;

import java.util.Map;

/**
 * What a signed-in request must carry.
 */
public interface AuthorizedRequestMetadata {
    Map<String, String> getHeaders();
}
