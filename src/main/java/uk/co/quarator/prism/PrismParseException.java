/*
 * Thrown by parsers when a response body cannot be parsed.
 */
package uk.co.quarator.prism;

public class PrismParseException extends PrismException {
    public PrismParseException(Exception e) {
        super(e);
    }
}
