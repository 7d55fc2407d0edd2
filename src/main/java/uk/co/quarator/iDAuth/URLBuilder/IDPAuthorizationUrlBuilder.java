/*
 * Builds a token-response authorization URL from a TokenRequest by filling a fixed query template.
 * The redirect URL and state are URL-encoded, while the client id and scope text are inserted
 * unchanged.
 */
package uk.co.quarator.iDAuth.URLBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import uk.co.quarator.iDAuth.TokenRequest;
import uk.co.quarator.iDAuth.android.BrowserAuthorization.AuthorizationScopesParameter;

public class IDPAuthorizationUrlBuilder implements AuthorizationUrlBuilder {

    @Override
    public String buildAuthorizationUrl(TokenRequest tokenRequest) {
        String endpoint = tokenRequest.getAuthorisationEndpoint();

        String urlTemplate = "%s?response_type=token&client_id=%s&scope=%s&redirect_uri=%s&state=%s&module=%s";

        if (endpoint.contains("?")) {
            urlTemplate = urlTemplate.replaceFirst("\\?", "&");
        }

        // The client id is passed twice: it fills both client_id and module.
        return String.format(urlTemplate,
                endpoint,
                tokenRequest.getClientId(),
                new AuthorizationScopesParameter(tokenRequest.getAuthorizationScopeList()),
                encode(tokenRequest.getRedirectUrl()),
                encode(tokenRequest.getState()),
                tokenRequest.getClientId());
    }

    /**
     * Encodes with UTF-8 in form style, so a space becomes '+' and '/' becomes "%2F".
     */
    private String encode(String url) {
        String encodedUrl = "";
        try {
            encodedUrl = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Noop: an empty string is returned
        }
        return encodedUrl;
    }
}
