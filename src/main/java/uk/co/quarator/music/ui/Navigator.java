/*
 * Navigation operations that fragments call on their host; MainActivity implements them over its
 * back stack.
 */
package uk.co.quarator.music.ui;

import android.support.v4.app.Fragment;

public interface Navigator {

    void pushRootFragment(Fragment fragment);
    void replaceRootFragment(Fragment fragment);
    void pushDetailsFragment(Fragment fragment, String tag, boolean withAnimation);
    void navigateBack();

}
