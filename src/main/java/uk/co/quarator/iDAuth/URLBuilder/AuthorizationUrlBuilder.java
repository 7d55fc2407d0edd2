/*
 * Defines the contract for turning a TokenRequest into an authorization URL string.
 */
package uk.co.quarator.iDAuth.URLBuilder;

import uk.co.quarator.iDAuth.TokenRequest;

public interface AuthorizationUrlBuilder {

    public String buildAuthorizationUrl(TokenRequest tokenRequest);

}
