/*
 * Reports a failed request, carrying either an HTTP status code or another exception's message.
 */
package uk.co.quarator.pulp;

public class PulpException extends Exception {
    private Integer statusCode;

    /**
     * Leaves statusCode null and copies the given exception's own cause, not the exception itself.
     */
    public PulpException(Exception cause) {
        super(cause.getMessage(), cause.getCause());
    }

    public PulpException(int statusCode) {
        super("Network error with status code: " + Integer.toString(statusCode));
        this.statusCode = statusCode;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
