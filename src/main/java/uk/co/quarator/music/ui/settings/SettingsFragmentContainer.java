/*
 * Hosts SettingsFragment in its own child fragment manager and handles back presses for the
 * settings screens stacked on top of it. The settings fragment is the first back-stack entry.
 * Deeper entries are popped here after SettingsFragment has been given the popped entry's name for
 * analytics.
 */
package uk.co.quarator.music.ui.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import uk.co.quarator.music.R;
import uk.co.quarator.music.ui.details.DetailsFragmentBase;

public class SettingsFragmentContainer extends DetailsFragmentBase {

    private static final String SETTINGS_FRAGMENT = "SETTINGS_FRAGMENT";

    public static final String TAG = "SettingsFragmentContainer";

    private SettingsFragment settingsFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details_container, container, false);

        // On recreation the fragment manager restores the child itself, so it is found by tag
        // instead of being added a second time.
        if (savedInstanceState == null) {
            settingsFragment = new SettingsFragment();
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.coordinator_layout, settingsFragment, SETTINGS_FRAGMENT)
                    .addToBackStack(null)
                    .commit();
        } else {
            settingsFragment = (SettingsFragment) getChildFragmentManager().findFragmentByTag(SETTINGS_FRAGMENT);
        }

        return view;
    }

    @Override
    public void offsetContentBottom(int offset) {
    }

    @Override
    public boolean consumeBack() {
        boolean consumed;
        FragmentManager manager = getChildFragmentManager();

        // More than one entry means a child screen sits above the settings list. With only the
        // list left, the back press goes to the base class instead of emptying the container. The
        // top entry's name is read before popping, so onBackPressed sees the screen being left.
        if (manager.getBackStackEntryCount() > 1) {
            String backStackName = manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName();
            settingsFragment.onBackPressed(backStackName);
            getChildFragmentManager().popBackStack();
            consumed = true;
        } else {
            consumed = super.consumeBack();
        }

        return consumed;
    }
}
