/*
 * Selects the sign-in flow; IDP_SOURCE skips the response state check and adds an IdP provider
 * header.
 */
package uk.co.quarator.iDAuth;

public enum SignInSource {
    OAS_SOURCE,
    IDP_SOURCE
}
