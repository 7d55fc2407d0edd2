/*
 * Routes the app's analytics calls through label cleansing to a fixed list of delegates that the
 * constructor builds once. The constructor lays default values under the caller's config, turns
 * RUM off when the merged config fails RUM validation, asks the factory for the delegates and
 * gives each the cleansed start counter name. After that, each public call cleanses its input once
 * and hands the same cleansed result to every delegate in list order. The cleanser and the
 * delegate list are shared by all calls and never replaced.
 */
package uk.co.quarator.echo;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.quarator.echo.delegate.rum.RumDelegate;
import uk.co.quarator.echo.device.DefaultDeviceDataProvider;
import uk.co.quarator.echo.device.EchoDeviceDataProvider;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.enumerations.EchoCacheMode;
import uk.co.quarator.echo.enumerations.ManagedLabel;
import uk.co.quarator.echo.factory.DefaultDelegateFactory;
import uk.co.quarator.echo.interfaces.Delegate;
import uk.co.quarator.echo.util.EchoDebug;
import uk.co.quarator.echo.util.cleansing.LabelCleanser;
import uk.co.quarator.echo.util.cleansing.LabelValidator;

/**
 * The app's entry to Echo. Each call has its labels cleansed and is handed on to every delegate
 * that DefaultDelegateFactory makes from the config. Keys the caller leaves out take the defaults:
 * Echo and comScore enabled, RUM as RumDelegate.getDefaultConfig gives it, and the "offline"
 * cache mode, under which RUM sends every event.
 */
public class EchoClient {

    /**
     * One cleanser serves every call, so all labels and counter names go through the same rules.
     */
    private final LabelCleanser cleanser = new LabelCleanser();
    /**
     * List order is the order in which every call reaches the delegates.
     */
    private final List<Delegate> delegates;

    public EchoClient(String appName, ApplicationType appType, String startCounterName, Context context,
                      Map<String, String> config) {
        // Supplies the default device id below and is handed to the factory for the delegates to
        // use.
        EchoDeviceDataProvider device = new DefaultDeviceDataProvider(context);

        HashMap<String, String> echoConfig = RumDelegate.getDefaultConfig();
        echoConfig.put(EchoConfigKeys.ECHO_ENABLED, "true");
        echoConfig.put(EchoConfigKeys.COMSCORE_ENABLED, "true");
        echoConfig.put(EchoConfigKeys.ECHO_CACHE_MODE, EchoCacheMode.OFFLINE.toString());
        echoConfig.put(EchoConfigKeys.DEVICE_ID, device.getDeviceId());
        // The caller's map goes in last, so any key it gives replaces a default, e.g. passing
        // "enabled" as "false" overwrites the "true" set above.
        echoConfig.putAll(config);
        // Validation runs on the merged map, so a bad caller value only switches RUM off instead
        // of failing construction.
        if (!RumDelegate.validateConfig(echoConfig)) {
            echoConfig.put(EchoConfigKeys.RUM_ENABLED, "false");
        }

        // The app name is cleansed as a label value under the key "app_name"; the version may be
        // null when the package lookup fails.
        delegates = new DefaultDelegateFactory().getDelegates(cleanser.cleanLabelValue("app_name", appName), appType,
                getAppVersion(context), context, device, echoConfig);

        // Cleansed once, then set on every delegate before any event can be sent.
        String counterName = cleanser.cleanCountername(startCounterName);
        for (Delegate delegate : delegates) {
            delegate.setCounterName(counterName);
        }
    }

    /**
     * A value that the managed label does not accept is reported and not handed on.
     */
    public void addManagedLabel(ManagedLabel key, String value) {
        // Checked before cleansing, so an invalid value reaches no delegate.
        if (!LabelValidator.isValidManagedLabel(key, value)) {
            EchoDebug.reportArgumentError("Invalid value for managed label " + key + ": " + value);
            return;
        }

        // Cleansing is keyed by the label's string form, so the rules for that key apply.
        String cleansedValue = cleanser.cleanLabelValue(key.toString(), value);
        for (Delegate delegate : delegates) {
            delegate.addManagedLabel(key, cleansedValue);
        }
    }

    public void viewEvent(String counterName, HashMap<String, String> labels) {
        String cleansedName = cleanser.cleanCountername(counterName);
        // The same map instance goes to every delegate; ComScoreDelegate copies it before adding
        // its own labels.
        HashMap<String, String> cleansedLabels = cleanLabels(labels);
        for (Delegate delegate : delegates) {
            delegate.viewEvent(cleansedName, cleansedLabels);
        }
    }

    /**
     * Only the labels are cleansed; type and name pass through unchanged.
     */
    public void userActionEvent(String type, String name, HashMap<String, String> labels) {
        HashMap<String, String> cleansedLabels = cleanLabels(labels);
        for (Delegate delegate : delegates) {
            delegate.userActionEvent(type, name, cleansedLabels);
        }
    }

    /**
     * The delegates get a clone, so later changes to the caller's media do not reach them.
     */
    public void setMedia(Media media) {
        Media clone = media.getClone();
        for (Delegate delegate : delegates) {
            delegate.setMedia(clone);
        }
    }

    /**
     * The seek position is passed unchanged to each delegate.
     */
    public void avPlayEvent(long seekPosition, HashMap<String, String> labels) {
        HashMap<String, String> cleansedLabels = cleanLabels(labels);
        for (Delegate delegate : delegates) {
            delegate.avPlayEvent(seekPosition, cleansedLabels);
        }
    }

    public void avPauseEvent(long seekPosition, HashMap<String, String> labels) {
        HashMap<String, String> cleansedLabels = cleanLabels(labels);
        for (Delegate delegate : delegates) {
            delegate.avPauseEvent(seekPosition, cleansedLabels);
        }
    }

    public void avEndEvent(long seekPosition, HashMap<String, String> labels) {
        HashMap<String, String> cleansedLabels = cleanLabels(labels);
        for (Delegate delegate : delegates) {
            delegate.avEndEvent(seekPosition, cleansedLabels);
        }
    }

    /**
     * Uses the overload without an account id on every delegate.
     */
    public void setLoggedInToBBCId() {
        for (Delegate delegate : delegates) {
            delegate.setLoggedInToBBCId();
        }
    }

    public void setLoggedOutOfBBCId() {
        for (Delegate delegate : delegates) {
            delegate.setLoggedOutOfBBCId();
        }
    }

    /**
     * Returns a new map of cleansed keys and values, empty for null. A label whose key or value
     * cleanses to nothing is left out.
     */
    private HashMap<String, String> cleanLabels(HashMap<String, String> labels) {
        // A fresh map per call, so the caller's map is never altered.
        HashMap<String, String> cleansedLabels = new HashMap<>();
        if (labels != null) {
            for (Map.Entry<String, String> label : labels.entrySet()) {
                String key = cleanser.cleanLabelKey(label.getKey());
                // The value is cleansed under the caller's raw key, not the cleansed key, so the
                // value's rule is looked up by the key as given.
                String value = cleanser.cleanLabelValue(label.getKey(), label.getValue());
                // An empty or null key drops the label, but a value is dropped only when null, so
                // an empty-string value is kept; two raw keys that cleanse to the same key leave
                // whichever the map iterates last.
                if (key != null && !key.isEmpty() && value != null) {
                    cleansedLabels.put(key, value);
                }
            }
        }
        return cleansedLabels;
    }

    /**
     * Looks up this app's own package; on NameNotFoundException it returns null, which reaches the
     * factory as the app version.
     */
    private static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
