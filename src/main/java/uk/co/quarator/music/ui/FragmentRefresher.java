/*
 * Single-method contract for asking a fragment to refresh itself.
 */
package uk.co.quarator.music.ui;

public interface FragmentRefresher {

    void refreshFragment();
}
