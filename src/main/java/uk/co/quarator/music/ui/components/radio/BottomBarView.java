/*
 * Bottom bar with plain or animated showing, a live flag and its PacView.
 */
package uk.co.quarator.music.ui.components.radio;

import uk.co.quarator.music.ui.player.radio.interfaces.PacView;

public interface BottomBarView {

    void show();

    void showAnimated();

    void setIsLive(boolean isLive);

    PacView getPACView();
}
