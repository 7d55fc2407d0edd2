/*
 * Callbacks a navigation bar sends to its host when each of its buttons or icons is pressed.
 */
package uk.co.quarator.music.ui.navigation;

public interface NavigationBarListener {
    void onFindTrackPressed();
    void onHomeBarIconPressed();
    void onTracksBarIconPressed();
    void onClipsBarIconPressed();
    void onPlaylisterBarIconPressed();
    void onFeedbackBarIconPressed();
    void onInformationBarIconPressed();
    void onSettingsPressed();
}
