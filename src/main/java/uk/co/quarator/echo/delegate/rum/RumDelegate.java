/*
 * Turns analytics calls into RUM events and queues them in an Outbox according to the cache mode.
 * Each event method builds a RumEvent through createRumEvent, which asks the SessionTracker for a
 * timestamp and session id and attaches persistent and per-call labels. It then adds the counter
 * name and trace and, for audio/video events, the media details last recorded by setMedia,
 * setMediaLength and setMediaBitrate. submitEvent decides whether the event reaches the outbox.
 * Many Delegate methods do nothing here, and addLabel and removeLabel throw
 * UnsupportedOperationException.
 */
package uk.co.quarator.echo.delegate.rum;

import java.util.HashMap;
import java.util.Set;

import uk.co.quarator.echo.Media;
import uk.co.quarator.echo.MediaId;
import uk.co.quarator.echo.device.EchoDeviceDataProvider;
import uk.co.quarator.echo.enumerations.EchoCacheMode;
import uk.co.quarator.echo.enumerations.ManagedLabel;
import uk.co.quarator.echo.enumerations.MediaAvType;
import uk.co.quarator.echo.enumerations.MediaConsumptionMode;
import uk.co.quarator.echo.enumerations.MediaRetrievalType;
import uk.co.quarator.echo.enumerations.WindowState;
import uk.co.quarator.echo.interfaces.Delegate;
import uk.co.quarator.echo.interfaces.PlayerDelegate;
import uk.co.quarator.echo.util.EchoDebug;
import uk.co.quarator.rum.Outbox;
import uk.co.quarator.rum.RumEvent;

public class RumDelegate implements Delegate
{

    private Outbox outbox;
    /**
     * Labels attached to every event until they are removed.
     */
    private HashMap<String, String> userPersistentLabels = new HashMap<>();
    private String appName;
    /**
     * Holds the counter name, trace and media details that are copied onto each event as it is
     * built, so a change affects only events created afterwards.
     */
    private RumDataHelper rumData = new RumDataHelper();
    private SessionTracker st;
    private String browserId;
    /**
     * Starts null and is set by the constructor; submitEvent reads it for every event.
     */
    private EchoCacheMode cacheMode = null;

    public RumDelegate(String appName, EchoDeviceDataProvider deviceDataProvider, Outbox outbox, HashMap<String, String> config)
    {
        // The device id is both the browser id on each event and the suffix of every session id.
        browserId = config.get("device_id");
        st = new SessionTracker(browserId);
        this.appName = appName;
        this.outbox = outbox;
        // Without a trace key, the trace value already held by RumDataHelper is left as it is.
        if(config.containsKey("trace")) {
            rumData.trace = config.get("trace");
        }
        setCacheMode(EchoCacheMode.fromString(config.get("cache_mode")));
    }

    protected void submitEvent(RumEvent e, boolean isAVEvent)
    {
        // OFFLINE queues every event, NON_AV queues only non-AV events, and any other mode drops
        // the event. A null cacheMode makes this switch throw NullPointerException, so setCacheMode
        // must never receive null.
        switch (cacheMode) {
            case OFFLINE:
                outbox.add(e);
                break;
            case NON_AV:
                if(!isAVEvent) {
                    outbox.add(e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setCacheMode(EchoCacheMode cacheMode) {
        this.cacheMode = cacheMode;
    }

    @Override
    public EchoCacheMode getCacheMode() {
        return cacheMode;
    }

    @Override
    public void flushCache() {

    }

    @Override
    public void setContentLanguage(String lang) {
        //Not used
    }

    @Override
    public void setLoggedInToBBCId() {
        // Not used
    }

    @Override
    public void setLoggedInToBBCId(String accountId) {
        // Not used
    }

    @Override
    public void setLoggedOutOfBBCId() {
        // Not used
    }

    @Override
    public void addManagedLabel(ManagedLabel key, String value) {
        // Not used
    }

    @Override
    public void addLabels(HashMap<String, String> labels)
    {
        // putAll replaces the value of any key already present, so a repeated key keeps the newest
        // value.
        userPersistentLabels.putAll(labels);
    }

    @Override
    public void addLabel(String key, String value)
    {
        throw new UnsupportedOperationException("EchoClient not expected to call this method");
    }

    @Override
    public void removeLabels(Set<String> labels)
    {
        // Keys that were never added are ignored by HashMap.remove.
        for (String label : labels)
        {
            userPersistentLabels.remove(label);
        }
    }

    @Override
    public void removeLabel(String key)
    {
        throw new UnsupportedOperationException("EchoClient not expected to call this method");
    }

    @Override
    public void appForegrounded(HashMap<String, String> userDefinedLabels)
    {
        // Not used
    }

    @Override
    public void appBackgrounded(HashMap<String, String> userDefinedLabels)
    {
        // Not used
    }

    @Override
    public void setCounterName(String atiName)
    {
        // Only events built afterwards get the new cn label; viewEvent writes the same field.
        rumData.counterName = atiName;
    }

    public void setLoggedInToBBCId(Boolean _isPrimary) {
        // Not used
    }

    @Override
    public void viewEvent(String newCounter, HashMap<String, String> userDefinedLabels)
    {
        // The counter is set before the event is built, so this view and every later event carry
        // the new counter.
        rumData.counterName = newCounter;

        RumEvent evt = createRumEvent(RumEventType.VIEW, userDefinedLabels);
        addStandardEventLabels(evt);

        submitEvent(evt, false);
    }

    @Override
    public void userActionEvent(String type, String name, HashMap<String, String> userDefinedLabels)
    {
        RumEvent evt = createRumEvent(RumEventType.USER_ACTION, userDefinedLabels);
        addStandardEventLabels(evt);
        // The action type and name are added after the standard labels, as uat and uan.
        evt.addRumLabel("uat", type).addRumLabel("uan", name);

        submitEvent(evt, false);
    }

    @Override
    public void errorEvent(Exception e, HashMap<String, String> userDefinedLabels)
    {
        // The file name and line come from the innermost stack frame of the exception.
        StackTraceElement trace = e.getStackTrace()[0];
        RumEvent evt = createRumEvent(RumEventType.ERROR, userDefinedLabels);
        addStandardEventLabels(evt);
        evt.addRumLabel("m", e.getMessage())
                .addRumLabel("file", trace.getFileName())
                .addRumLabel("line",trace.getLineNumber());

        submitEvent(evt, false);
    }

    @Override
    public void avPlayEvent(long seekPosition, HashMap<String, String> userDefinedLabels)
    {
        RumEvent evt = createRumEvent(RumEventType.AV_PLAY, userDefinedLabels);
        addAVEventLabels(evt, seekPosition);
        submitEvent(evt, true);
    }

    @Override
    public void avPauseEvent(long seekPosition, HashMap<String, String> userDefinedLabels)
    {
        RumEvent evt = createRumEvent(RumEventType.AV_PAUSE, userDefinedLabels);
        addAVEventLabels(evt, seekPosition);
        submitEvent(evt, true);
    }

    @Override
    public void avBufferEvent(long seekPosition, HashMap<String, String> userDefinedLabels) {

    }

    @Override
    public void avEndEvent(long seekPosition, HashMap<String, String> userDefinedLabels)
    {
        RumEvent evt = createRumEvent(RumEventType.AV_END, userDefinedLabels);
        addAVEventLabels(evt, seekPosition);
        submitEvent(evt, true);
    }

    @Override
    public void avRewindEvent(long seekPosition, int rate, HashMap<String, String> userDefinedLabels)
    {
        RumEvent evt = createRumEvent(RumEventType.AV_REWIND, userDefinedLabels);
        addAVEventLabels(evt, seekPosition);
        submitEvent(evt, true);
    }

    @Override
    public void avFastForwardEvent(long seekPosition, int rate, HashMap<String, String> userDefinedLabels)
    {
        RumEvent evt = createRumEvent(RumEventType.AV_FAST_FORWARD, userDefinedLabels);
        addAVEventLabels(evt, seekPosition);
        submitEvent(evt, true);
    }

    @Override
    public void avSeekEvent(long seekPosition, HashMap<String, String> userDefinedLabels)
    {
        RumEvent evt = createRumEvent(RumEventType.AV_SEEK, userDefinedLabels);
        addAVEventLabels(evt, seekPosition);
        submitEvent(evt, true);
    }

    @Override
    public void avUserActionEvent(String actionType, String actionName, long seekPosition, HashMap<String, String> userDefinedLabels)
    {
        RumEvent evt = createRumEvent(RumEventType.AV_USER_ACTION, userDefinedLabels);
        addAVEventLabels(evt, seekPosition);
        evt.addRumLabel("uat", actionType).addRumLabel("uan", actionName);
        submitEvent(evt, true);
    }

    @Override
    public void setPlayerName(String name)
    {
        // Not used in Rum
    }

    @Override
    public void setPlayerVersion(String version)
    {
        // Not used in Rum
    }

    @Override
    public void setPlayerDelegate(PlayerDelegate playerDelegate)
    {
        // Not used in Rum
    }

    @Override
    public void setPlayerIsPopped(boolean isPopped)
    {
        // Not used in Rum

    }

    @Override
    public void setPlayerWindowState(WindowState windowState)
    {
        // Not used in Rum

    }

    @Override
    public void setPlayerVolume(int volumePercentage)
    {
        // Not used in Rum

    }

    @Override
    public void setPlayerIsSubtitled(boolean isSubtitled)
    {
        // Not used in Rum

    }

    @Override
    public void setMedia(Media media)
    {
        // A clip id is used before an episode id. When neither is valid, the content id from
        // earlier media stays in place and is not cleared.
        MediaId id = getMostPrecedentId(media);
        if (id != null) {
            rumData.mediaContentId = id.getValue();
        }

            MediaAvType mt = media.getAvType();
        rumData.mediaAVType = (mt == null) ? null : mt.toString();

        // Any consumption mode other than ON_DEMAND, including null, records false.
        rumData.mediaIsOnDemand = media.getConsumptionMode() == MediaConsumptionMode.ON_DEMAND;
        MediaRetrievalType rt = media.getRetrievalType();

        rumData.mediaRetrievalType = (rt == null) ? null : rt.toString();
        rumData.mediaLength = media.getLength();
        // A bitrate of zero or less is stored as null; for example, 0 becomes null while 96000 is
        // kept.
        rumData.mediaBitrate = (media.getBitrate() > 0) ? media.getBitrate() : null;

        rumData.mediaCDN = media.getCDN();

    }

    @Override
    public void setMediaLength(long length)
    {
        // Overrides the length taken from setMedia for later AV events.
        rumData.mediaLength = length;
    }

    @Override
    public void setMediaBitrate(int bitrate)
    {
        // Unlike setMedia, this stores the value as given, so 0 is recorded rather than null.
        rumData.mediaBitrate = bitrate;
    }

    public static HashMap<String, String> getDefaultConfig()
    {
        // RUM starts off, and the default URL means a config that only overrides rum.enabled still
        // passes the URL check in validateConfig.
        HashMap<String, String> defaults = new HashMap<>();
        defaults.put("rum.enabled", "false");
        defaults.put("rum.url", "http://ingest.rum.example");
        return defaults;
    }

    public static boolean validateConfig(HashMap<String, String> config)
    {
        boolean enabled = false;

        String str = config.get("rum.enabled");
        // Only the exact lowercase strings 'true' and 'false' pass. A missing key gives null,
        // which is reported and yields false.
        if (!("true".equals(str) || "false".equals(str)))
        {
            //Null config not enabled.
            String msg = "Rum enabled flag must be 'true' or 'false'. Not valid: '" + str + "'";
            EchoDebug.reportError(msg);
        }
        else
        {
            enabled = true;
            str = config.get("rum.url");
            // A missing, empty or whitespace-only URL is reported and makes the result false.
            if (str == null || str.trim().length() == 0)
            {
                enabled = false;
                String msg = "Invalid configuration for EchoConfigKeys.RUM_URL: '" + str + "'";
                EchoDebug.reportError(msg);
            }
        }

        return enabled;
    }

    private RumEvent createRumEvent(RumEventType type, HashMap<String, String> userDefinedLabels)
    {
        // Every event that is built goes through the session tracker, even one that submitEvent
        // later drops, so dropped events still extend the session.
        SessionTracker.EventSessionData esd = st.sessionizeEvent();
        RumEvent evt = new RumEvent(esd.eventTs, appName, type.toString(), browserId, esd.sessionId);

        // Persistent labels are added first and the call's own labels second.
        evt.addUserLabels(userPersistentLabels);
        evt.addUserLabels(userDefinedLabels);

        return evt;
    }

    private void addStandardEventLabels(RumEvent evt)
    {
        evt.addRumLabel("cn", rumData.counterName)
                .addRumLabel("trace", rumData.trace);
    }

    private void addAVEventLabels(RumEvent evt, long seekPosition)
    {
        // AV events carry the standard labels plus the media details last set by setMedia,
        // setMediaLength and setMediaBitrate; pos is the seek position passed to this call.
        addStandardEventLabels(evt);
        evt.addRumLabel("pos", seekPosition)
                .addRumLabel("pid", rumData.mediaContentId)
                .addRumLabel("mt", rumData.mediaAVType)
                .addRumLabel("od", rumData.mediaIsOnDemand)
                .addRumLabel("ret", rumData.mediaRetrievalType)
                .addRumLabel("len", rumData.mediaLength)
                .addRumLabel("br", rumData.mediaBitrate)
                .addRumLabel("cdn", rumData.mediaCDN);
    }

    @Override
    public void clearMedia()
    {
        // Not used
    }
    private MediaId getMostPrecedentId(Media media)
    {
        // Stays null when neither id reports a valid value.
        MediaId id = null;

        MediaId clipId = media.getClipIdObject();
        MediaId episodeId = media.getEpisodeIdObject();

        if (clipId.isValueValid())
        {
            id = clipId;
        }
        else if (episodeId.isValueValid())
        {
            id = episodeId;
        }

        return id;
    }
}
