/*
 * Activity callbacks that begin and end cold start; the fragment passes true when finishing.
 */
package uk.co.quarator.music.ui.coldstart;

public interface ColdStartInterface {
    void beginColdStart();
    void finishColdStart(boolean isColdStartFinished);
}
