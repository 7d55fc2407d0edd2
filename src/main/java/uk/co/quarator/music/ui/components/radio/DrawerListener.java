package uk.co.quarator.music.ui.components.radio;

/**
 * Callbacks for a drawer reaching its fully open or fully closed position.
 */
public interface DrawerListener {

    void onDrawerOpened();

    void onDrawerClosed();

}
