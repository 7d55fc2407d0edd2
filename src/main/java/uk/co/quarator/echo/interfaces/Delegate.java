/*
 * Declares every call an analytics output must accept: cache control, sign-in state, persistent
 * labels, app lifecycle, page views and user actions, playback events with a seek position, player
 * properties and the current media. Implementations may leave calls empty; SpringDelegate handles
 * little beyond playback and media, while ComScoreDelegate forwards most.
 */
package uk.co.quarator.echo.interfaces;

import java.util.HashMap;
import java.util.Set;

import uk.co.quarator.echo.Media;
import uk.co.quarator.echo.enumerations.EchoCacheMode;
import uk.co.quarator.echo.enumerations.ManagedLabel;
import uk.co.quarator.echo.enumerations.WindowState;

/**
 * One analytics output. EchoClient hands each call, with its labels already cleansed, to every
 * delegate the factory made.
 */
public interface Delegate {
    void setCacheMode(EchoCacheMode cacheMode);

    /**
     * In the implementations shown, returns whatever setCacheMode last stored, or null before
     * that.
     */
    EchoCacheMode getCacheMode();

    void flushCache();

    void setContentLanguage(String lang);

    void setLoggedInToBBCId();

    void setLoggedInToBBCId(String accountId);

    void setLoggedOutOfBBCId();

    void addManagedLabel(ManagedLabel key, String value);

    void addLabels(HashMap<String, String> labels);

    void addLabel(String key, String value);

    void removeLabels(Set<String> labels);

    void removeLabel(String key);

    void appForegrounded(HashMap<String, String> userDefinedLabels);

    void appBackgrounded(HashMap<String, String> userDefinedLabels);

    /**
     * Sets the name later events carry without sending anything itself.
     */
    void setCounterName(String counterName);

    /**
     * Also replaces the stored counter name in ComScoreDelegate, so later events carry it too.
     */
    void viewEvent(String counterName, HashMap<String, String> userDefinedLabels);

    void userActionEvent(String type, String name, HashMap<String, String> userDefinedLabels);

    void errorEvent(Exception e, HashMap<String, String> userDefinedLabels);

    void avPlayEvent(long seekPosition, HashMap<String, String> userDefinedLabels);

    void avPauseEvent(long seekPosition, HashMap<String, String> userDefinedLabels);

    void avBufferEvent(long seekPosition, HashMap<String, String> userDefinedLabels);

    void avEndEvent(long seekPosition, HashMap<String, String> userDefinedLabels);

    /**
     * Implementations shown ignore the rate and use only the position; the fast-forward event
     * likewise.
     */
    void avRewindEvent(long seekPosition, int rate, HashMap<String, String> userDefinedLabels);

    void avFastForwardEvent(long seekPosition, int rate, HashMap<String, String> userDefinedLabels);

    void avSeekEvent(long seekPosition, HashMap<String, String> userDefinedLabels);

    void avUserActionEvent(String actionType, String actionName, long seekPosition, HashMap<String, String> userDefinedLabels);

    void setPlayerName(String name);

    void setPlayerVersion(String version);

    void setPlayerDelegate(PlayerDelegate playerDelegate);

    void setPlayerIsPopped(boolean isPopped);

    void setPlayerWindowState(WindowState windowState);

    void setPlayerVolume(int volumePercentage);

    void setPlayerIsSubtitled(boolean isSubtitled);

    /**
     * EchoClient passes one clone to every delegate; implementations read their ids from it.
     */
    void setMedia(Media media);

    void setMediaLength(long length);

    void setMediaBitrate(int bitrate);

    /**
     * Implementations shown drop their current stream or clip state here.
     */
    void clearMedia();
}
