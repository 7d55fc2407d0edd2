/*
 * Sends analytics through the EchoClient taken from the CommsContext, gated by a switch kept in
 * app-private shared preferences. The switch is loaded once at construction and then held in
 * memory, and every event method checks it before forwarding. Playback events share a current
 * Media: play creates it, pause and end need it, and end clears it.
 */
package uk.co.quarator.music.engine.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import uk.co.quarator.echo.EchoClient;
import uk.co.quarator.echo.Media;
import uk.co.quarator.echo.enumerations.MediaAvType;
import uk.co.quarator.echo.enumerations.MediaConsumptionMode;
import uk.co.quarator.music.engine.comms.CommsContext;

public class AnalyticsManagerImp implements AnalyticsManager {

    private static final String ANALYTICS_PREFERENCES = "ANALYTICS_PREFERENCES";
    private static final String SEND_ANALYTICS_KEY = "SEND_ANALYTICS_KEY";

    private final EchoClient echoClient;

    private boolean analyticsEnabled;
    private Media currentMedia;
    private final Context context;

    public AnalyticsManagerImp(CommsContext commsContext, Context context) {
        this.context = context;
        echoClient = commsContext.getEchoClient();

        // With nothing stored yet the default is true, so analytics are sent until the user turns
        // them off.
        analyticsEnabled = context.getSharedPreferences(ANALYTICS_PREFERENCES,
                Context.MODE_PRIVATE).getBoolean(SEND_ANALYTICS_KEY, true);
    }

    @Override
    public void setShareStatisticsEnabled(boolean enabled) {
        // The in-memory flag changes at once, so the very next event already obeys the new value;
        // apply then persists it for later launches.
        analyticsEnabled = enabled;

        SharedPreferences.Editor editor = context.getSharedPreferences(ANALYTICS_PREFERENCES,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(SEND_ANALYTICS_KEY, enabled);
        editor.apply();
    }

    @Override
    public boolean areShareStatisticsEnabled() {
        return analyticsEnabled;
    }

    @Override
    public void viewEvent(String view, HashMap<String, String> labels) {
        if (analyticsEnabled) {
            echoClient.viewEvent(view, labels);
        }
    }

    @Override
    public void userActionEvent(String name, String category, HashMap<String, String> labels) {
        if (analyticsEnabled) {
            echoClient.userActionEvent(name, category, labels);
        }
    }

    @Override
    public void clickActionEvent(String name, HashMap<String, String> labels) {
        if (analyticsEnabled) {
            // Clicks go out as user actions with the fixed name "click" and the caller's name as
            // the category.
            echoClient.userActionEvent("click", name, labels);
        }
    }

    @Override
    public void play(long offset, HashMap<String, String> labels) {
        if (analyticsEnabled) {
            // A fresh Media is set on the client before each play event, so resuming after a pause
            // also replaces it.
            currentMedia = new Media(MediaAvType.AUDIO, MediaConsumptionMode.ON_DEMAND);
            echoClient.setMedia(currentMedia);
            echoClient.avPlayEvent(offset, labels);
        }
    }

    @Override
    public void pause(long offset, HashMap<String, String> labels) {
        // With no play since the last end there is no current media and the pause is dropped. For
        // example, the sequence play, end, pause sends only the first two events.
        if (analyticsEnabled && currentMedia != null) {
            echoClient.avPauseEvent(offset, labels);
        }
    }

    @Override
    public void end(long offset, HashMap<String, String> labels) {
        if (analyticsEnabled && currentMedia != null) {
            // Clearing after the end event makes any later pause or end a no-op until play runs
            // again.
            echoClient.avEndEvent(offset, labels);
            currentMedia = null;
        }
    }

    @Override
    public void logIn() {
        // Login and logout are passed on whether or not analytics are enabled.
        echoClient.setLoggedInToBBCId();
    }

    @Override
    public void logOut() {
        echoClient.setLoggedOutOfBBCId();
    }
}
