/*
 * Marks a failure to parse a response body, with no status code.
 */
package uk.co.quarator.pulp;

public class PulpParseException extends PulpException {
    public PulpParseException(Exception cause) {
        super(cause);
    }
}
