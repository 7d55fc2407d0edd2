/*
 * Formats an authorization URL for the non-IDP sign-in sources. It decides between '?' and '&' by
 * parsing the endpoint as a URI and checking for a query.
 */
package uk.co.quarator.iDAuth.URLBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import uk.co.quarator.iDAuth.TokenRequest;
import uk.co.quarator.iDAuth.android.BrowserAuthorization.AuthorizationScopesParameter;

/*
 * Builds an implicit grant authorization URL carrying response_type, client_id,
 * state, redirect_uri and scope. If the endpoint already has a query, the
 * parameters are appended to it.
 */
public class OASAuthorizationUrlBuilder implements AuthorizationUrlBuilder {

    @Override
    public String buildAuthorizationUrl(TokenRequest tokenRequest) {
        // Only the template is taken from the endpoint here; the endpoint itself is inserted by
        // the format call below.
        String templateURI = buildTemplateURI(tokenRequest.getAuthorisationEndpoint());
        String redirectUri = "";

        try {
            redirectUri = URLEncoder.encode(tokenRequest.getRedirectUrl(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Noop
        }

        // The argument order must follow the template's placeholders: endpoint, client id, state,
        // redirect URI, then scope. Of these, only the redirect URI is URL-encoded.
        return String.format(templateURI,
                tokenRequest.getAuthorisationEndpoint(),
                tokenRequest.getClientId(),
                tokenRequest.getState(),
                redirectUri,
                new AuthorizationScopesParameter(tokenRequest.getAuthorizationScopeList()));
    }

    /**
     * Returns a format template, not a URL.
     */
    private String buildTemplateURI(String templateURI) {

        String urlTemplate = "%s?response_type=token&client_id=%s&grant_type=implicit&state=%s&redirect_uri=%s&scope=%s";

        try {
            URI uri = new URI(templateURI);
            if (uri.getQuery() != null)
                urlTemplate = urlTemplate.replaceFirst("\\?", "&");
        } catch (URISyntaxException e) {
            // If the endpoint cannot be parsed, the stack trace is printed and the template keeps
            // its '?'.
            e.printStackTrace();
        }

        return urlTemplate;
    }

}
