package uk.co.quarator.echo;

/**
 * Keys of the Echo config that EchoClient fills in and the delegates read.
 */
public final class EchoConfigKeys {
    public static final String ECHO_ENABLED = "enabled";
    public static final String COMSCORE_ENABLED = "comscore.enabled";
    public static final String COMSCORE_SITE = "comscore.site";
    public static final String RUM_ENABLED = "rum.enabled";
    public static final String ECHO_CACHE_MODE = "cache_mode";
    public static final String DEVICE_ID = "device_id";

    private EchoConfigKeys() {
    }
}
