/*
 * Contract for a drawer hosting the player's bottom bar: enable it, show the bar with or without
 * animation, open or close it, set its top inset and live flag, and reach its PacView and
 * PacExpandedView.
 */
package uk.co.quarator.music.ui.player.radio.interfaces;

import uk.co.quarator.music.ui.components.radio.DrawerListener;

public interface BottomBarDrawer {

    boolean isDrawerEnable();

    void enableDrawer();

    void setTopInset(int insetTop);

    void setIsLive(boolean live);

    void showBottomBar();

    void openAnimated();

    void close();

    boolean isOpen();

    PacView getPACView();

    void setDrawerListener(DrawerListener listener);

    PacExpandedView getPacExpandedView();

    void showBottomBarAnimated();

}
