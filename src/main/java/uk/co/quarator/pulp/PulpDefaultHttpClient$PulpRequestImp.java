/*
 * Gives the caller a cancel handle for one queued request by forwarding cancel to its runnable,
 * which then only withholds the callback.
 */
package uk.co.quarator.pulp;

class PulpDefaultHttpClient$PulpRequestImp implements PulpRequest {
    private final PulpDefaultHttpClient$RequestRunnable requestRunnable;
    final PulpDefaultHttpClient client;

    PulpDefaultHttpClient$PulpRequestImp(PulpDefaultHttpClient pulpDefaultHttpClient, PulpDefaultHttpClient$RequestRunnable runnable) {
        this.client = pulpDefaultHttpClient;
        this.requestRunnable = runnable;
    }

    @Override
    public void cancel() {
        requestRunnable.cancel();
    }
}
