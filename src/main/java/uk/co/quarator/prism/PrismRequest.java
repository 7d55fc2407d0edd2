/*
 * Handle returned for each queued call, used to cancel it.
 */
package uk.co.quarator.prism;

public interface PrismRequest {
    public void cancel();
}
