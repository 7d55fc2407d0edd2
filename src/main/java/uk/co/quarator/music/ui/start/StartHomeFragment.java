/*
 * Runs the start-up loading screen: it fetches the remote config, then makes a start-up request
 * for stations and genres, and finally tells a LaunchActivity host that loading is done. onAttach
 * creates the request helper before onCreateView needs it, and onCreateView registers this
 * fragment as listener for both the config manager and the helper. Results come back through the
 * config listener and the startUpComplete and startUpFailed callbacks. Failures swap the content
 * for an error view, and Retry swaps it back and requests again.
 */
package uk.co.quarator.music.ui.start;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.StartUpRequestHelper;
import uk.co.quarator.music.engine.config.ConfigManager;
import uk.co.quarator.music.engine.config.ConfigManagerListener;
import uk.co.quarator.music.engine.config.RemoteConfig;
import uk.co.quarator.music.ui.FragmentRefresher;
import uk.co.quarator.music.ui.LaunchActivity;
import uk.co.quarator.music.ui.SignInActivity;
import uk.co.quarator.musicservice.model.MusicGenre;

public class StartHomeFragment extends Fragment implements StartUpRequestHelper.StartUpListener {

    View content;
    View errorView;
    private TextView errorHeaderText;
    private TextView errorBodyText;
    View spinner;

    private static final String  JUST_LOGGED_IN   = "JUST_LOGGED_IN";
    /**
     * A new helper is created in each onAttach and detached in onDetach; onCreateView relies on it
     * existing, which holds because attach comes before view creation.
     */
    StartUpRequestHelper startUpRequestHelper;

    /**
     * This listener is registered in onCreateView and removed in onDestroyView, so its lifetime
     * matches the views it updates.
     */
    private final ConfigManagerListener configManagerListener = new ConfigManagerListener() {
        @Override
        public void configManagerFailedDownloadingRemoteConfig(Integer statusCode) {
            // A network failure from either source picks the connectivity message; any other
            // failure picks the generic one.
            showError(Engine.getInstance().getConfigManager().hadNetworkFailureRequestingRemoteConfig() || startUpRequestHelper.hadNetworkError());
        }

        @Override
        public void configManagerDownloadedRemoteConfig(RemoteConfig remoteConfig_) {
            // The start-up request goes ahead only when the user is signed in with an OAuth token,
            // the config marks the app active, and cold start is done. Otherwise a
            // FragmentRefresher host is asked to rebuild the fragment.
            if (Engine.getInstance().getAuthController().isSignedIn(SignInActivity.class) && Engine.getInstance().getCommsContext().getBbcIdOAuthToken() != null && remoteConfig_.isAppActive() && Engine.getInstance().getColdStartController().coldStartDone()) {
                doRequest();
            } else if (getActivity() instanceof FragmentRefresher) {
                ((FragmentRefresher) getActivity()).refreshFragment();
            }
        }
    };

    /**
     * Retry fades the error out and the content in, and sends the new request only when the
     * content fade-in ends.
     */
    private final View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideError(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    doRequest();
                }
            });
        }
    };

    /**
     * Storing the flag in the arguments keeps it across recreation of the fragment.
     */
    public static StartHomeFragment newInstance(boolean justLoggedIn_) {
        final Bundle arguments = new Bundle();
        arguments.putBoolean(JUST_LOGGED_IN,justLoggedIn_);
        final StartHomeFragment frag = new StartHomeFragment();
        frag.setArguments(arguments);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater_, @Nullable ViewGroup container_, @Nullable Bundle savedInstanceState_) {
        final View v = inflater_.inflate(R.layout.start_home, container_, false);
        content = v.findViewById(R.id.content);
        errorView = v.findViewById(R.id.error_view);
        errorHeaderText = (TextView) v.findViewById(R.id.error_header_text);
        errorBodyText = (TextView) v.findViewById(R.id.error_body_text);
        spinner = v.findViewById(R.id.progress_bar);

        v.findViewById(R.id.retry).setOnClickListener(retryListener);

        ConfigManager configManager = Engine.getInstance().getConfigManager();
        // The observer is registered before the state checks below, so a download that finishes
        // after them is still delivered.
        configManager.addObserver(configManagerListener);
        startUpRequestHelper.setListener(this);

        // After a fresh login, the signed-out label is swapped for the signed-in and welcome-back
        // labels.
        if(getArguments().getBoolean(JUST_LOGGED_IN)) {
            v.findViewById(R.id.signed_in_label).setVisibility(View.VISIBLE);
            v.findViewById(R.id.welcome_back_label).setVisibility(View.VISIBLE);
            v.findViewById(R.id.signed_out_label).setVisibility(View.GONE);
        }

        // An earlier failure in either request shows the error. If neither request is running,
        // data the helper already holds completes at once; otherwise a new request starts. If a
        // request is still running, nothing happens here and the listeners finish the work.
        if (configManager.hasFailedRequestingRemoteConfig() || startUpRequestHelper.hasFailed()) {
            showError(configManager.hadNetworkFailureRequestingRemoteConfig() || startUpRequestHelper.hadNetworkError());
        } else if (!configManager.isRequestingRemoteConfig() && !startUpRequestHelper.isRequesting()) {
            if (startUpRequestHelper.hasData()) {
                complete();
            } else {
                doRequest();
            }
        }

        // Analytics and the accessibility announcement fire only on first creation after login,
        // not on recreation from saved state. The announcement is posted so that it runs once the
        // view is attached.
        if(savedInstanceState_ == null && getArguments().getBoolean(JUST_LOGGED_IN)) {
            Engine.getInstance().getAnalyticsManager().viewEvent("music.home_load.page", null);
            final String accessibilityText = getString(R.string.pagechange_home);
            content.post(new Runnable() {
                @Override
                public void run() {
                    content.announceForAccessibility(accessibilityText);
                }
            });
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        Engine.getInstance().getConfigManager().removeObserver(configManagerListener);
        super.onDestroyView();
    }

    /**
     * With no remote config, only the config is fetched. configManagerDownloadedRemoteConfig then
     * calls back here to make the start-up request once the config arrives.
     */
    final void doRequest() {
        if (Engine.getInstance().getConfigManager().getRemoteConfig() == null) {
            Engine.getInstance().getConfigManager().requestRemoteConfig();
        } else {
            startUpRequestHelper.request();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The helper is built from the engine's stations provider, genres provider and cold start
        // controller.
        startUpRequestHelper = new StartUpRequestHelper(Engine.getInstance().getStationsProvider(), Engine.getInstance().getGenresProvider(), Engine.getInstance().getColdStartController());
        startUpRequestHelper.attach();
    }

    @Override
    public void onDetach() {
        startUpRequestHelper.detach();
        super.onDetach();
    }

    @Override
    public void startUpComplete(List<String> genreIds, List<MusicGenre> allGenres) {
        // The spinner fades out over 200 ms, is then hidden, and control passes to complete().
        AlphaAnimation fadeoutAnimation;
        fadeoutAnimation = new AlphaAnimation(1f, 0f);
        fadeoutAnimation.setDuration(200L);
        fadeoutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                spinner.setVisibility(View.INVISIBLE);
                complete();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        spinner.startAnimation(fadeoutAnimation);
    }

    @Override
    public void startUpFailed() {
        showError(Engine.getInstance().getConfigManager().hadNetworkFailureRequestingRemoteConfig() || startUpRequestHelper.hadNetworkError());
    }

    /**
     * The text is set by error kind, then both views fade over 200 ms: the error view from alpha 0
     * to 1, and the content to 0 and then GONE. setListener(null) clears any listener that
     * hideError left on the error view's animator.
     */
    final void showError(boolean isNetworkError) {
        if (isNetworkError) {
            errorHeaderText.setText(getString(R.string.error_connectivity));
            errorBodyText.setText(getString(R.string.error_connectivity_message));
        } else {
            errorHeaderText.setText(getString(R.string.error_other));
            errorBodyText.setText(getString(R.string.error_other_message));
        }

        errorView.setVisibility(View.VISIBLE);
        errorView.setAlpha(0.0f);
        errorView.animate().alpha(1.0f).setDuration(200L).setListener(null).start();
        content.animate().alpha(0.0f).setDuration(200L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        content.setVisibility(View.GONE);
                    }
                }).start();

    }

    /**
     * This is the reverse of showError. The caller's listener runs when the content fade-in ends,
     * not when the error fade-out ends, although both take 200 ms.
     */
    final void hideError(final AnimatorListenerAdapter listener) {
        errorView.animate().alpha(0).setDuration(200L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        errorView.setVisibility(View.GONE);
                    }
                }).start();
        content.setAlpha(0.0f);
        content.setVisibility(View.VISIBLE);
        content.animate().alpha(1.0f).setDuration(200L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.onAnimationEnd(animation);
            }
        }).start();

    }

    /**
     * Only a LaunchActivity host is told that start-up finished; any other host gets no signal.
     */
    final void complete() {
       if(getActivity() instanceof LaunchActivity) {
           ((LaunchActivity) getActivity()).launchActivitiesComplete();
       }
    }
}
