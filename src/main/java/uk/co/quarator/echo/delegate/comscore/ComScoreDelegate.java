/*
 * Translates Echo calls into comScore calls through two collaborators passed in: the app tag for
 * persistent labels, views, user actions and foreground changes, and StreamSense for playback and
 * player labels. Two pieces of state link the calls. The counter name, set by setCounterName or by
 * each viewEvent, is added as "name" to every event's labels. The clip labels are rebuilt by
 * setMedia, extended by length and bitrate, and resent whole to StreamSense after each change. The
 * cache mode is only stored, and the config is read only for the site label.
 */
package uk.co.quarator.echo.delegate.comscore;

import android.content.Context;

import com.comscore.streaming.StreamSense;

import java.util.HashMap;
import java.util.Set;

import uk.co.quarator.echo.EchoConfigKeys;
import uk.co.quarator.echo.Media;
import uk.co.quarator.echo.device.EchoDeviceDataProvider;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.enumerations.EchoCacheMode;
import uk.co.quarator.echo.enumerations.ManagedLabel;
import uk.co.quarator.echo.enumerations.WindowState;
import uk.co.quarator.echo.interfaces.Delegate;
import uk.co.quarator.echo.interfaces.PlayerDelegate;

/**
 * Hands Echo calls to comScore: persistent labels, views and user actions through CSAppTag, and
 * playback through StreamSense with the current media as its clip.
 */
public class ComScoreDelegate implements Delegate {

    /**
     * Receives every playback event and the current clip labels.
     */
    private final StreamSense streamSense;
    /**
     * Holds the labels set by the sign-in, managed-label and add/remove methods, and sends views
     * and hidden events.
     */
    private final CSAppTag appTag;
    /**
     * One map reused for the current clip: setMedia and clearMedia empty it, and length and
     * bitrate add to it.
     */
    private final HashMap<String, String> clipLabels = new HashMap<>();
    /**
     * Null until setCounterName or a viewEvent, and until then events carry "name" as null.
     */
    private String counterName;
    /**
     * Only stored and returned; nothing here passes it to comScore.
     */
    private EchoCacheMode cacheMode;

    public ComScoreDelegate(String appName, ApplicationType appType, String appVersion, Context androidContext,
                            EchoDeviceDataProvider deviceDataProvider, StreamSense streamSense, CSAppTag appTag,
                            HashMap<String, String> config) {
        this.streamSense = streamSense;
        this.appTag = appTag;

        appTag.setAppContext(androidContext);
        appTag.setAppName(appName);
        appTag.setLabel("app_name", appName);
        appTag.setLabel("app_type", appType.toString());
        appTag.setLabel("app_version", appVersion);
        // A config without the site key sets this label to null.
        appTag.setLabel("ns_site", config.get(EchoConfigKeys.COMSCORE_SITE));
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
        // Only the app tag is flushed; StreamSense is left alone.
        appTag.flushCache();
    }

    @Override
    public void setContentLanguage(String lang) {
        appTag.setLabel("language", lang);
    }

    @Override
    public void setLoggedInToBBCId() {
        appTag.setLabel("signed_in", "1");
    }

    @Override
    public void setLoggedInToBBCId(String accountId) {
        // Sets signed_in to "1" through the overload without an account id, then stores the id
        // under the hashed-id managed label.
        setLoggedInToBBCId();
        appTag.setLabel(ManagedLabel.BBC_HASHED_ID.toString(), accountId);
    }

    @Override
    public void setLoggedOutOfBBCId() {
        appTag.setLabel("signed_in", "0");
        // Clears the hashed id by setting it to null, the same way removeLabel removes a label.
        appTag.setLabel(ManagedLabel.BBC_HASHED_ID.toString(), null);
    }

    @Override
    public void addManagedLabel(ManagedLabel key, String value) {
        appTag.setLabel(key.toString(), value);
    }

    @Override
    public void addLabels(HashMap<String, String> labels) {
        // Labels go to the tag as given, without the counter name.
        appTag.setLabels(labels);
    }

    @Override
    public void addLabel(String key, String value) {
        appTag.setLabel(key, value);
    }

    @Override
    public void removeLabels(Set<String> labels) {
        // Each key is removed one at a time through removeLabel; a null set throws
        // NullPointerException in the loop.
        for (String label : labels) {
            removeLabel(label);
        }
    }

    @Override
    public void removeLabel(String key) {
        appTag.setLabel(key, null);
    }

    @Override
    public void appForegrounded(HashMap<String, String> userDefinedLabels) {
        // The labels are ignored; only the tag's foreground state changes.
        appTag.onEnterForeground();
    }

    @Override
    public void appBackgrounded(HashMap<String, String> userDefinedLabels) {
        appTag.onExitForeground();
    }

    @Override
    public void setCounterName(String counterName) {
        // Only stored, and nothing is sent until the next event.
        this.counterName = counterName;
    }

    @Override
    public void viewEvent(String counterName, HashMap<String, String> userDefinedLabels) {
        // Stored before eventLabels runs, so this view and every later user action and playback
        // event carry this name.
        this.counterName = counterName;
        appTag.view(eventLabels(userDefinedLabels));
    }

    @Override
    public void userActionEvent(String type, String name, HashMap<String, String> userDefinedLabels) {
        // The action keys are put after the copy, so they replace any caller labels with the same
        // keys.
        HashMap<String, String> labels = eventLabels(userDefinedLabels);
        labels.put("action_type", type);
        labels.put("action_name", name);
        // User actions go to the tag as hidden events, not as views.
        appTag.hidden(labels);
    }

    @Override
    public void errorEvent(Exception e, HashMap<String, String> userDefinedLabels) {
        // Not used in comScore
    }

    @Override
    public void avPlayEvent(long seekPosition, HashMap<String, String> userDefinedLabels) {
        // Each playback event is a StreamSense notify with an event name, the unchanged position
        // and a labelled copy of the caller's map.
        streamSense.notify("play", seekPosition, eventLabels(userDefinedLabels));
    }

    @Override
    public void avPauseEvent(long seekPosition, HashMap<String, String> userDefinedLabels) {
        streamSense.notify("pause", seekPosition, eventLabels(userDefinedLabels));
    }

    @Override
    public void avBufferEvent(long seekPosition, HashMap<String, String> userDefinedLabels) {
        streamSense.notify("buffer", seekPosition, eventLabels(userDefinedLabels));
    }

    @Override
    public void avEndEvent(long seekPosition, HashMap<String, String> userDefinedLabels) {
        streamSense.notify("end", seekPosition, eventLabels(userDefinedLabels));
    }

    @Override
    public void avRewindEvent(long seekPosition, int rate, HashMap<String, String> userDefinedLabels) {
        // The rate is not passed on, only the position; fast-forward does the same.
        streamSense.notify("rewind", seekPosition, eventLabels(userDefinedLabels));
    }

    @Override
    public void avFastForwardEvent(long seekPosition, int rate, HashMap<String, String> userDefinedLabels) {
        streamSense.notify("fast_forward", seekPosition, eventLabels(userDefinedLabels));
    }

    @Override
    public void avSeekEvent(long seekPosition, HashMap<String, String> userDefinedLabels) {
        streamSense.notify("seek", seekPosition, eventLabels(userDefinedLabels));
    }

    @Override
    public void avUserActionEvent(String actionType, String actionName, long seekPosition, HashMap<String, String> userDefinedLabels) {
        HashMap<String, String> labels = eventLabels(userDefinedLabels);
        labels.put("action_type", actionType);
        labels.put("action_name", actionName);
        // Player user actions go to StreamSense as "user_action", with the same overriding action
        // keys.
        streamSense.notify("user_action", seekPosition, labels);
    }

    @Override
    public void setPlayerName(String name) {
        streamSense.setLabel("ns_st_mp", name);
    }

    @Override
    public void setPlayerVersion(String version) {
        streamSense.setLabel("ns_st_mv", version);
    }

    @Override
    public void setPlayerDelegate(PlayerDelegate playerDelegate) {
        // Not used in comScore
    }

    @Override
    public void setPlayerIsPopped(boolean isPopped) {
        // Not used in comScore
    }

    @Override
    public void setPlayerWindowState(WindowState windowState) {
        // The window state is sent in the form getCSString gives.
        streamSense.setLabel("ns_st_ws", windowState.getCSString());
    }

    @Override
    public void setPlayerVolume(int volumePercentage) {
        // Sent as a decimal string, e.g. 75 becomes "75".
        streamSense.setLabel("ns_st_vo", Integer.toString(volumePercentage));
    }

    @Override
    public void setPlayerIsSubtitled(boolean isSubtitled) {
        // Not used in comScore
    }

    /**
     * The clip takes the media's AV type, its clip or else episode id, and its length.
     */
    @Override
    public void setMedia(Media media) {
        // Cleared first, so a bitrate from the previous media does not carry over to the new clip.
        clipLabels.clear();
        clipLabels.put("ns_st_ty", String.valueOf(media.getAvType()));
        // Uses the clip id when its value is valid, otherwise the episode id.
        clipLabels.put("ns_st_ci", media.getClipIdObject().isValueValid() ? media.getClipId() : media.getEpisodeId());
        // setMediaLength adds the length and pushes the clip, so setMedia ends with exactly one
        // setClip.
        setMediaLength(media.getLength());
    }

    @Override
    public void setMediaLength(long length) {
        // The whole current clip map is resent each time, not just the length.
        clipLabels.put("ns_st_cl", Long.toString(length));
        streamSense.setClip(clipLabels);
    }

    @Override
    public void setMediaBitrate(int bitrate) {
        // Adds the bitrate to the current clip and resends it; the next setMedia or clearMedia
        // drops it.
        clipLabels.put("ns_st_br", Integer.toString(bitrate));
        streamSense.setClip(clipLabels);
    }

    @Override
    public void clearMedia() {
        clipLabels.clear();
        // StreamSense is given an empty clip map.
        streamSense.setClip(clipLabels);
    }

    /**
     * A copy of the caller's labels with the current counter name, so the caller's map is unchanged.
     */
    private HashMap<String, String> eventLabels(HashMap<String, String> userDefinedLabels) {
        // The copy constructor throws NullPointerException for a null map, so callers must pass an
        // empty map instead; EchoClient's cleanLabels always does.
        HashMap<String, String> labels = new HashMap<>(userDefinedLabels);
        // Put after the copy, so it replaces any caller label named "name".
        labels.put("name", counterName);
        return labels;
    }
}
