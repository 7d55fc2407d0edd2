package uk.co.quarator.iDAuth.android;

/*
 *  The class that UiLauncher will launch when authorisation is
 *  needed to get a valid token
 */
public class AuthorizationLauncherTarget {

    Class mActivity;

    /**
     * The class is passed to Intent.setClass and started, so it must be an Activity declared in
     * the manifest.
     */
    public AuthorizationLauncherTarget(Class activity) {
        this.mActivity = activity;
    }

    public Class getActivity() {
        return mActivity;
    }

}
