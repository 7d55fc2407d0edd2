/*
 * Handle returned for each request so the caller can cancel it.
 */
package uk.co.quarator.pulp;

public interface PulpRequest {
    void cancel();
}
