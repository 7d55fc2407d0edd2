/*
 * Held by the activity so pages reach the host's next control; ColdStartFragment sets and clears
 * it.
 */
package uk.co.quarator.music.ui.coldstart;

public interface ColdStartPageInterfaceHolder {
    void setColdStartPageInterface(ColdStartPageInterface coldStartPageInterface);
    ColdStartPageInterface getColdStartPageInterface();
}
