package uk.co.quarator.echo.delegate.spring;

import java.util.HashMap;
import java.util.Set;

import uk.co.quarator.echo.Media;
import uk.co.quarator.echo.device.EchoDeviceDataProvider;
import uk.co.quarator.echo.enumerations.EchoCacheMode;
import uk.co.quarator.echo.enumerations.ManagedLabel;
import uk.co.quarator.echo.enumerations.WindowState;
import uk.co.quarator.echo.interfaces.Delegate;
import uk.co.quarator.echo.interfaces.PlayerDelegate;

/**
 * The BARB output: it measures playback only. Play, seek, rewind and fast-forward track the
 * current media's stream from the given position; pause, buffer and end stop it.
 */
public class SpringDelegate implements Delegate {

    private final SpringStreamsWrapper streams;
    private String streamId;
    private EchoCacheMode cacheMode;

    public SpringDelegate(String appName, SpringStreamsWrapper streams, EchoDeviceDataProvider deviceDataProvider,
                          HashMap<String, String> config) {
        this.streams = streams;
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
        // Not used in Spring
    }

    @Override
    public void setContentLanguage(String lang) {
        // Not used in Spring
    }

    @Override
    public void setLoggedInToBBCId() {
        // Not used in Spring
    }

    @Override
    public void setLoggedInToBBCId(String accountId) {
        // Not used in Spring
    }

    @Override
    public void setLoggedOutOfBBCId() {
        // Not used in Spring
    }

    @Override
    public void addManagedLabel(ManagedLabel key, String value) {
        // Not used in Spring
    }

    @Override
    public void addLabels(HashMap<String, String> labels) {
        // Not used in Spring
    }

    @Override
    public void addLabel(String key, String value) {
        // Not used in Spring
    }

    @Override
    public void removeLabels(Set<String> labels) {
        // Not used in Spring
    }

    @Override
    public void removeLabel(String key) {
        // Not used in Spring
    }

    @Override
    public void appForegrounded(HashMap<String, String> userDefinedLabels) {
        // Not used in Spring
    }

    @Override
    public void appBackgrounded(HashMap<String, String> userDefinedLabels) {
        // Not used in Spring
    }

    @Override
    public void setCounterName(String counterName) {
        // Not used in Spring
    }

    @Override
    public void viewEvent(String counterName, HashMap<String, String> userDefinedLabels) {
        // Not used in Spring
    }

    @Override
    public void userActionEvent(String type, String name, HashMap<String, String> userDefinedLabels) {
        // Not used in Spring
    }

    @Override
    public void errorEvent(Exception e, HashMap<String, String> userDefinedLabels) {
        // Not used in Spring
    }

    @Override
    public void avPlayEvent(long seekPosition, HashMap<String, String> userDefinedLabels) {
        streams.track(streamId, seekPosition);
    }

    @Override
    public void avPauseEvent(long seekPosition, HashMap<String, String> userDefinedLabels) {
        streams.stop(seekPosition);
    }

    @Override
    public void avBufferEvent(long seekPosition, HashMap<String, String> userDefinedLabels) {
        streams.stop(seekPosition);
    }

    @Override
    public void avEndEvent(long seekPosition, HashMap<String, String> userDefinedLabels) {
        streams.stop(seekPosition);
    }

    @Override
    public void avRewindEvent(long seekPosition, int rate, HashMap<String, String> userDefinedLabels) {
        streams.track(streamId, seekPosition);
    }

    @Override
    public void avFastForwardEvent(long seekPosition, int rate, HashMap<String, String> userDefinedLabels) {
        streams.track(streamId, seekPosition);
    }

    @Override
    public void avSeekEvent(long seekPosition, HashMap<String, String> userDefinedLabels) {
        streams.track(streamId, seekPosition);
    }

    @Override
    public void avUserActionEvent(String actionType, String actionName, long seekPosition, HashMap<String, String> userDefinedLabels) {
        // Not used in Spring
    }

    @Override
    public void setPlayerName(String name) {
        // Not used in Spring
    }

    @Override
    public void setPlayerVersion(String version) {
        // Not used in Spring
    }

    @Override
    public void setPlayerDelegate(PlayerDelegate playerDelegate) {
        // Not used in Spring
    }

    @Override
    public void setPlayerIsPopped(boolean isPopped) {
        // Not used in Spring
    }

    @Override
    public void setPlayerWindowState(WindowState windowState) {
        // Not used in Spring
    }

    @Override
    public void setPlayerVolume(int volumePercentage) {
        // Not used in Spring
    }

    @Override
    public void setPlayerIsSubtitled(boolean isSubtitled) {
        // Not used in Spring
    }

    /**
     * The stream is named by the media's version id, else its service id for live media.
     */
    @Override
    public void setMedia(Media media) {
        streamId = media.getVersionIdObject().isValueValid() ? media.getVersionId() : media.getServiceId();
    }

    @Override
    public void setMediaLength(long length) {
        // Not used in Spring
    }

    @Override
    public void setMediaBitrate(int bitrate) {
        // Not used in Spring
    }

    @Override
    public void clearMedia() {
        streamId = null;
    }
}
