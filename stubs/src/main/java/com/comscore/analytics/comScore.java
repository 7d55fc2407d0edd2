// Stand-in for comScore's 3.x static analytics API (the SDK is not served): it keeps what it is
// given, the labels and the last measurement, and sends nothing.
package com.comscore.analytics;

import android.content.Context;

import com.comscore.utils.TransmissionMode;

import java.util.HashMap;
import java.util.UUID;

/**
 * Keeps each value given to the static API in static fields and hands it back from the matching
 * getter. view, hidden and start merge the persistent labels with the event's labels into the last
 * measurement, which no getter returns. In comScore's SDK, flushCache sends the measurements it
 * has cached; here flushCache, update and the foreground and user-interaction callbacks have empty
 * bodies, and aggregate only collects labels that nothing reads.
 */
public final class comScore {
    private static final Core core = new Core();
    private static final HashMap<String, String> labels = new HashMap<>();
    private static final HashMap<String, String> aggregateLabels = new HashMap<>();
    private static HashMap<String, String> lastMeasurement;
    private static Context appContext;
    private static String appName, customerC2, pixelUrl, publisherSecret, visitorId;
    private static TransmissionMode liveMode, offlineMode;
    private static boolean autoUpdate, autoUpdateForegroundOnly, autoStart = true, errorHandling, secure, debug;
    private static int autoUpdateInterval, cacheMaxBatchFiles, cacheMaxFlushesInARow, cacheMaxMeasurements;
    private static long cacheFlushingInterval, cacheMeasurementExpiry, cacheMinutesToRetry, genesis;
    private static Boolean keepAlive;
    private static String[] measurementLabelOrder;

    private comScore() {
    }

    public static void aggregate(HashMap<String, String> newLabels) { aggregateLabels.putAll(newLabels); }
    public static void allowLiveTransmission(TransmissionMode mode) { liveMode = mode; }
    public static void allowOfflineTransmission(TransmissionMode mode) { offlineMode = mode; }
    public static void disableAutoUpdate() { autoUpdate = false; }
    public static void enableAutoUpdate() { autoUpdate = true; }
    public static void enableAutoUpdate(int interval) { enableAutoUpdate(interval, false); }
    public static void enableAutoUpdate(int interval, boolean foregroundOnly) {
        autoUpdate = true;
        autoUpdateInterval = interval;
        autoUpdateForegroundOnly = foregroundOnly;
    }
    public static void flushCache() { }
    public static String getAppName() { return appName; }
    public static long getCacheFlushingInterval() { return cacheFlushingInterval; }
    public static int getCacheMaxBatchFiles() { return cacheMaxBatchFiles; }
    public static int getCacheMaxFlushesInARow() { return cacheMaxFlushesInARow; }
    public static int getCacheMaxMeasurements() { return cacheMaxMeasurements; }
    public static long getCacheMeasurementExpiry() { return cacheMeasurementExpiry; }
    public static long getCacheMinutesToRetry() { return cacheMinutesToRetry; }
    public static Core getCore() { return core; }
    public static String getCustomerC2() { return customerC2; }
    public static boolean getErrorHandlingEnabled() { return errorHandling; }
    public static long getGenesis() { return genesis; }
    public static String getLabel(String name) { return labels.get(name); }
    public static HashMap getLabels() { return new HashMap<>(labels); }
    public static TransmissionMode getLiveTransmissionMode() { return liveMode; }
    public static String[] getMeasurementLabelOrder() { return measurementLabelOrder; }
    public static TransmissionMode getOfflineTransmissionMode() { return offlineMode; }
    public static String getPixelURL() { return pixelUrl; }
    public static String getPublisherSecret() { return publisherSecret; }

    /** Made once, on first request, and kept. */
    public static synchronized String getVisitorID() {
        if (visitorId == null) {
            visitorId = UUID.randomUUID().toString();
        }
        return visitorId;
    }

    public static void hidden() { hidden(null); }
    public static void hidden(HashMap<String, String> eventLabels) { measure(eventLabels); }
    public static boolean isAutoStartEnabled() { return autoStart; }
    public static Boolean isKeepAliveEnabled() { return keepAlive; }
    public static boolean isSecure() { return secure; }
    public static void onEnterForeground() { }
    public static void onExitForeground() { }
    public static void onUserInteraction() { }
    public static void onUxActive() { }
    public static void onUxInactive() { }

    /** The first context given marks the start (the genesis time). */
    public static void setAppContext(Context context) {
        if (appContext == null) {
            genesis = System.currentTimeMillis();
        }
        appContext = context;
    }

    public static void setAppName(String name) { appName = name; }
    public static void setAutoStartEnabled(boolean enabled) { autoStart = enabled; }
    public static void setCacheFlushingInterval(long interval) { cacheFlushingInterval = interval; }
    public static void setCacheMaxBatchFiles(int max) { cacheMaxBatchFiles = max; }
    public static void setCacheMaxFlushesInARow(int max) { cacheMaxFlushesInARow = max; }
    public static void setCacheMaxMeasurements(int max) { cacheMaxMeasurements = max; }
    public static void setCacheMeasurementExpiry(int expiry) { cacheMeasurementExpiry = expiry; }
    public static void setCacheMinutesToRetry(int minutes) { cacheMinutesToRetry = minutes; }
    public static void setCustomerC2(String c2) { customerC2 = c2; }
    public static void setErrorHandlingEnabled(boolean enabled) { errorHandling = enabled; }
    public static void setKeepAliveEnabled(Boolean enabled) { keepAlive = enabled; }

    /** A null value removes the label. */
    public static void setLabel(String name, String value) {
        if (value == null) {
            labels.remove(name);
        } else {
            labels.put(name, value);
        }
    }

    public static void setLabels(HashMap newLabels) {
        for (Object name : newLabels.keySet()) {
            setLabel((String) name, (String) newLabels.get(name));
        }
    }

    public static void setMeasurementLabelOrder(String[] order) { measurementLabelOrder = order; }
    public static void setPixelURL(String url) { pixelUrl = url; }
    public static void setPublisherSecret(String secret) { publisherSecret = secret; }
    public static void setSecure(boolean isSecure) { secure = isSecure; }
    public static void setDebug(boolean isDebug) { debug = isDebug; }
    public static void start() { start(null); }
    public static void start(HashMap<String, String> startLabels) { measure(startLabels); }
    public static void update() { }
    public static void view() { view(null); }
    public static void view(HashMap<String, String> viewLabels) { measure(viewLabels); }

    /** Keeps the labels of the latest measurement: the persistent ones with the event's on top. */
    private static synchronized void measure(HashMap<String, String> eventLabels) {
        HashMap<String, String> measurement = new HashMap<>(labels);
        if (eventLabels != null) {
            measurement.putAll(eventLabels);
        }
        lastMeasurement = measurement;
    }
}
