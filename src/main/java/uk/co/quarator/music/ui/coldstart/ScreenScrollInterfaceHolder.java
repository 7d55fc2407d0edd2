/*
 * Gets and sets the ScreenScrollInterface an object holds.
 */
package uk.co.quarator.music.ui.coldstart;

public interface ScreenScrollInterfaceHolder {
    ScreenScrollInterface getScreenScrollInterface();
    void setScreenScrollInterface(ScreenScrollInterface screenScrollInterface);
}
