/*
 * Chooses the URL builder for a sign-in source: only IDP_SOURCE gets the IDP builder, and every
 * other source, null included, gets the OAS builder.
 */
package uk.co.quarator.iDAuth.URLBuilder;

import uk.co.quarator.iDAuth.SignInSource;

public class AuthorizationUrlBuilderFactory {

    public static AuthorizationUrlBuilder authorizationUrlBuilder(SignInSource source) {
        return source == SignInSource.IDP_SOURCE ? new IDPAuthorizationUrlBuilder() : new OASAuthorizationUrlBuilder();
    }
}
