/*
 * Static factory for PrismApi; the one-argument form supplies the default client, which starts its
 * own background thread.
 */
package uk.co.quarator.prism;

/**
 * Manufactures PrismApis
 */
public class Prism {

    public static PrismApi with(PrismConfig config) {
        return with(new PrismDefaultHttpClient(), config);
    }

    public static PrismApi with(PrismHttpClient prismHttpClient, PrismConfig config) {
        return new PrismConcreteApi(prismHttpClient, config);
    }
}
