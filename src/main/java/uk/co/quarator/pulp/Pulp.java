package uk.co.quarator.pulp;

/**
 * Entry point. Retrieve instance of interface for the PAL api, configured with a given config
 */
public class Pulp {

    /**
     * Uses the default HTTP client; the overload below lets callers supply their own.
     */
    public static PulpApi with(PulpConfig config) {
        PulpHttpClient httpClient = new PulpDefaultHttpClient();
        return with(httpClient, config);
    }

    public static PulpApi with(PulpHttpClient client, PulpConfig config) {
        return new PulpConcreteApi(client, config);
    }

}
