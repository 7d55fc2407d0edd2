/*
 * Contract for recording analytics: a persisted on/off switch, view, user-action and click events,
 * audio play, pause and end at a position offset, and logged-in state changes. Labels travel as
 * string maps.
 */
package uk.co.quarator.music.engine.analytics;

import java.util.HashMap;

public interface AnalyticsManager {
    void setShareStatisticsEnabled(boolean enabled);

    boolean areShareStatisticsEnabled();

    void viewEvent(String view, HashMap<String, String> labels);

    void userActionEvent(String name, String category, HashMap<String, String> labels);

    void clickActionEvent(String name, HashMap<String, String> labels);

    void play(long offset, HashMap<String, String> labels);

    void pause(long offset, HashMap<String, String> labels);

    void end(long offset, HashMap<String, String> labels);

    void logIn();

    void logOut();
}
