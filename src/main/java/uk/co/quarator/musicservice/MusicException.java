/*
 * Wraps another exception, taking its message and its cause, not the exception itself, or records
 * an HTTP status code, which is otherwise null.
 */
package uk.co.quarator.musicservice;

public class MusicException extends Exception {

    private Integer statusCode;

    public MusicException(Exception e) {
        super(e.getMessage(), e.getCause());
    }

    public MusicException(int statusCode) {
        super("Network error with status code: " + Integer.toString(statusCode));
        this.statusCode = statusCode;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
