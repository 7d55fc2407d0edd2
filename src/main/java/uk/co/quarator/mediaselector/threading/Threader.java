/*
 * Hands a Runnable off to be run in the background.
 */
package uk.co.quarator.mediaselector.threading;

public interface Threader {

    void inBackground(Runnable runnable);
}
