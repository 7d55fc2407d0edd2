/*
 * Exposes the static comScore analytics API through instance methods; each forwards its arguments
 * unchanged to the comScore method of the same name and returns that method's result as is. The
 * class has no fields, so every instance reads and writes the same library-wide state: a setting
 * made through one CSAppTag is seen through any other. Because calls go through an object rather
 * than the class, code that needs comScore can be handed a CSAppTag reference instead of naming
 * the static class.
 */
package uk.co.quarator.echo.delegate.comscore;

import android.content.Context;

import com.comscore.analytics.Core;
import com.comscore.analytics.comScore;
import com.comscore.utils.TransmissionMode;

import java.util.HashMap;

/**
 * Wrapper around the static comScore API.
 */
public class CSAppTag {

    /**
     * The labels map is handed over as is; this class makes no copy of it.
     */
    public void aggregate(HashMap<String, String> labels) {
        comScore.aggregate(labels);
    }

    public void allowLiveTransmission(TransmissionMode tMode) {
        comScore.allowLiveTransmission(tMode);
    }

    public void allowOfflineTransmission(TransmissionMode tMode) {
        comScore.allowOfflineTransmission(tMode);
    }

    public void disableAutoUpdate() {
        comScore.disableAutoUpdate();
    }

    public void enableAutoUpdate() {
        comScore.enableAutoUpdate();
    }

    /**
     * These enableAutoUpdate overloads mirror the library's three forms, and the interval and
     * foreground flag get no range checking here.
     */
    public void enableAutoUpdate(int interval) {
        comScore.enableAutoUpdate( interval );
    }

    public void enableAutoUpdate(int interval, boolean foregroundOnly) {
        comScore.enableAutoUpdate( interval, foregroundOnly );
    }

    public void flushCache() {
        comScore.flushCache();
    }

    public String getAppName() {
        return comScore.getAppName();
    }

    /**
     * The cache getters report the library's current values on each call; nothing is stored in
     * this wrapper.
     */
    public long getCacheFlushingInterval() {return comScore.getCacheFlushingInterval(); }

    public int getCacheMaxBatchFiles() {return comScore.getCacheMaxBatchFiles(); }

    public int getCacheMaxFlushesInARow() {return comScore.getCacheMaxFlushesInARow(); }

    public int getCacheMaxMeasurements() { return comScore.getCacheMaxMeasurements(); }

    public long getCacheMeasurementExpiry() { return comScore.getCacheMeasurementExpiry(); }

    public long getCacheMinutesToRetry() { return comScore.getCacheMinutesToRetry(); }

    /**
     * Hands out the library's Core object directly, so calls made on it bypass this wrapper.
     */
    public Core getCore() {
        return comScore.getCore();
    }

    public String getCustomerC2() {
        return comScore.getCustomerC2();
    }

    public boolean getErrorHandlingEnabled() {
        return comScore.getErrorHandlingEnabled();
    }

    public long getGenesis() {
        return comScore.getGenesis();
    }

    public String getLabel(String name) {
        return comScore.getLabel( name );
    }

    /**
     * Raw HashMap with no type parameters, so the compiler does not check key and value types and
     * callers must cast entries themselves.
     */
    public HashMap getLabels() {
        return comScore.getLabels();
    }

    public TransmissionMode getLiveTransmissionMode() {
        return comScore.getLiveTransmissionMode();
    }

    public String[] getMeasurementLabelOrder() {
        return comScore.getMeasurementLabelOrder();
    }

    public TransmissionMode getOfflineTransmissionMode() {
        return comScore.getOfflineTransmissionMode();
    }

    public String getPixelURL() {
        return comScore.getPixelURL();
    }

    public String getPublisherSecret() {
        return comScore.getPublisherSecret();
    }

    public String getVisitorID() {
        return comScore.getVisitorID();
    }

    public void hidden() {
        comScore.hidden();
    }

    public void hidden(HashMap<String, String> labels) {
        comScore.hidden( labels );
    }

    public boolean isAutoStartEnabled() {
        return comScore.isAutoStartEnabled();
    }

    /**
     * Returns a boxed Boolean rather than boolean, unlike the other flag getters in this class.
     */
    public Boolean isKeepAliveEnabled() {
        return comScore.isKeepAliveEnabled();
    }

    public boolean isSecure() {
        return comScore.isSecure();
    }

    /**
     * The lifecycle hooks here and below reach the library in exactly the order the app calls
     * them, since nothing is queued or reordered in between.
     */
    public void onEnterForeground() {
        comScore.onEnterForeground();
    }

    public void onExitForeground() {
        comScore.onExitForeground();
    }

    public void onUserInteraction() {
        comScore.onUserInteraction();
    }

    public void onUxActive() {
        comScore.onUxActive();
    }

    public void onUxInactive() {
        comScore.onUxInactive();
    }

    public void setAppContext(Context context) {
        comScore.setAppContext( context );
    }

    public void setAppName(String appName) {
        comScore.setAppName( appName );
    }

    public void setAutoStartEnabled(boolean enabled) {
        comScore.setAutoStartEnabled( enabled );
    }

    public void setCacheFlushingInterval(long interval) {
        comScore.setCacheFlushingInterval( interval );
    }

    public void setCacheMaxBatchFiles(int maxBatchFiles) {
        comScore.setCacheMaxBatchFiles( maxBatchFiles );
    }

    public void setCacheMaxFlushesInARow(int maxFlushes) {
        comScore.setCacheMaxFlushesInARow( maxFlushes );
    }

    public void setCacheMaxMeasurements(int maxMeasurements) {
        comScore.setCacheMaxMeasurements( maxMeasurements );
    }

    /**
     * Takes an int while getCacheMeasurementExpiry returns long, so a value above
     * Integer.MAX_VALUE can be read through this class but not set.
     */
    public void setCacheMeasurementExpiry(int expiry) {
        comScore.setCacheMeasurementExpiry( expiry );
    }

    /**
     * Same int-versus-long split as the expiry setter, compared with getCacheMinutesToRetry.
     */
    public void setCacheMinutesToRetry(int minutes) {
        comScore.setCacheMinutesToRetry( minutes );
    }

    public void setCustomerC2(String customerC2) {
        comScore.setCustomerC2( customerC2 );
    }

    public void setErrorHandlingEnabled(boolean enabled) {
        comScore.setErrorHandlingEnabled( enabled );
    }

    public void setKeepAliveEnabled(Boolean enabled) {
        comScore.setKeepAliveEnabled( enabled );
    }

    public void setLabel(String name, String value) {
        comScore.setLabel( name, value );
    }

    /**
     * Accepts a raw HashMap, so mixed or non-String entries compile without warning at the call
     * site.
     */
    public void setLabels(HashMap labels) {
        comScore.setLabels( labels );
    }

    public void setMeasurementLabelOrder(String[] labelOrder) {
        comScore.setMeasurementLabelOrder( labelOrder );
    }

    public void setPixelURL(String pixelUrl) {
        comScore.setPixelURL( pixelUrl );
    }

    public void setPublisherSecret(String publisherSecret) {
        comScore.setPublisherSecret( publisherSecret );
    }

    /**
     * Package-private, unlike the rest: only classes in this package can change the secure flag,
     * though isSecure is public.
     */
    void setSecure(boolean secure) {
        comScore.setSecure( secure );
    }

    public void setDebug(boolean debug) {
        comScore.setDebug( debug );
    }

    public void start() {
        comScore.start();
    }

    /**
     * The labelled forms of start, view and hidden pass the map straight through, just as
     * aggregate does.
     */
    public void start(HashMap<String, String> labels) {
        comScore.start( labels );
    }

    public void update() {
        comScore.update();
    }

    public void view() {
        comScore.view();
    }

    /**
     * The last forwarding call; like the others, any exception the library throws reaches the
     * caller unchanged.
     */
    public void view(HashMap<String, String> labels) {
        comScore.view( labels );
    }
}
