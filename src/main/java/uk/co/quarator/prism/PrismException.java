/*
 * Request failure; the status code is set only by the int constructor, so it stays null when the
 * exception wraps another exception.
 */
package uk.co.quarator.prism;

public class PrismException extends Exception {
    private Integer statusCode;

    public PrismException(Exception e) {
        super(e.getMessage(), e.getCause());
    }

    public PrismException(int statusCode) {
        super("Network error with status code: " + Integer.toString(statusCode));
        this.statusCode = statusCode;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
