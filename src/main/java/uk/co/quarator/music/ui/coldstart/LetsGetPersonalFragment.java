/*
 * Shows a progress view while the ColdStartController fetches the user's followed stations and
 * genres, then cross-fades to a "next" panel with success or error text. When both fetched lists
 * are non-empty, it asks the host activity to finish cold start instead. Each controller callback
 * re-runs checkRequests with animation. The initial check in onCreateView runs without animation,
 * for results that arrived earlier. The observer is added in onCreateView and removed in
 * onDestroyView. The one button either retries failed requests, fading back to progress, or asks
 * the activity to begin cold start.
 */
package uk.co.quarator.music.ui.coldstart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.coldstart.ColdStartController;
import uk.co.quarator.music.engine.coldstart.ColdStartControllerListener;
import uk.co.quarator.music.engine.coldstart.DefaultColdStartControllerListener;
import uk.co.quarator.pulp.PulpException;

public class LetsGetPersonalFragment extends Fragment {

    /**
     * Bound in onCreateView; setNextViewFailed and setNextViewSuccess write to these, so those
     * methods can only run once the view has been created.
     */
    private TextView buttonText;
    private TextView titleText;
    private TextView subTitleText;
    private View buttonArrow;

    /**
     * These two views cross-fade; showNextView and hideNextViewAndRetry set both alpha and
     * visibility on them.
     */
    View progressView;
    View nextView;

    /**
     * The button's role is decided from the controller's failure flags at click time, which match
     * whichever panel text checkRequests last set.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ColdStartController coldStartController = Engine.getInstance().getColdStartController();

            // A failure flag means the error panel is showing, so the click retries instead of
            // proceeding.
            if (coldStartController.hasFailedRequestingFollowedStations() || coldStartController.hasFailedRequestingFollowedGenres()) {
                hideNextViewAndRetry();
            } else {

                // The instanceof test is also false when getActivity() returns null, so a detached
                // fragment does nothing here.
                if (getActivity() instanceof ColdStartInterface) {
                    ((ColdStartInterface) getActivity()).beginColdStart();
                }

                // The analytics event is sent only on the proceed path, never on retry.
                Engine.getInstance().getAnalyticsManager().clickActionEvent("personalisation", null);
            }
        }
    };

    /**
     * Each success or error of either request re-runs checkRequests. Until neither request is in
     * flight, that returns early, so the first of two responses usually changes nothing.
     */
    private ColdStartControllerListener coldStartControllerListener = new DefaultColdStartControllerListener() {
        @Override
        public void followedGenresReceived(List<String> gnreIds) {
            checkRequests(true);
        }

        @Override
        public void followedGenresError(PulpException exception) {
            checkRequests(true);
        }

        @Override
        public void followedStationsReceived(List<String> stationIds) {
            checkRequests(true);
        }

        @Override
        public void followedStationsError(PulpException exception) {
            checkRequests(true);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_page_lets_get_personal, container, false);

        ImageView backgroundImage = (ImageView) view.findViewById(R.id.backgroundImage);
        Glide.with(this).load(R.drawable.backdrop_2).into(backgroundImage);

        View getMusicButton = view.findViewById(R.id.genesisButton);
        getMusicButton.setOnClickListener(onClickListener);

        progressView = view.findViewById(R.id.progressView);
        nextView = view.findViewById(R.id.nextView);
        titleText = (TextView) view.findViewById(R.id.titleText);
        subTitleText = (TextView) view.findViewById(R.id.subTitleText);
        buttonText = (TextView) view.findViewById(R.id.buttonText);
        buttonArrow = view.findViewById(R.id.buttonImage);

        // savedInstanceState is null only on first creation, so the page-view event is not sent
        // again when the view is restored.
        if (savedInstanceState == null) {
            Engine.getInstance().getAnalyticsManager().viewEvent("music.cold_start.page",
                    null);
        }

        // Results may already be in before this view exists. Checking without animation puts the
        // panel straight into its final state. This must come after the fields are bound, because
        // it may write to them.
        checkRequests(false);

        // Paired with removeObserver in onDestroyView, so callbacks stop reaching this fragment's
        // views once they are destroyed.
        Engine.getInstance().getColdStartController().addObserver(coldStartControllerListener);

        return view;
    }

    @Override
    public void onDestroyView() {
        Engine.getInstance().getColdStartController().removeObserver(coldStartControllerListener);
        super.onDestroyView();
    }

    /**
     * Decision order: any request in flight means wait. No failure but a request not yet made also
     * means wait. If both lists are non-empty, skip. Otherwise show the success panel, and any
     * failure shows the error panel. Example: genres ["g1"] and stations [] gives the success
     * panel.
     */
    final void checkRequests(boolean animate) {
        ColdStartController controller = Engine.getInstance().getColdStartController();

        if (controller.isRequestingFollowedStations() || controller.isRequestingFollowedGenres()) {
            // As yet, the responses have not come through
            return;
        }

        if (!controller.hasFailedRequestingFollowedStations() && !controller.hasFailedRequestingFollowedGenres()) {
            // We've had successful responses, but this may mean that user
            // has already followed some stuff ...

            if (!controller.hasRequestedFollowedStations() || !controller.hasRequestedFollowedGenres()) {
                // We've not finished requester ...
                return;
            }

            List<String> followedGenres = controller.followedGenres();
            List<String> followedStations = controller.followedStations();

            // Skipping needs both lists non-empty; if either list is empty, the success panel is
            // shown.
            if (!followedGenres.isEmpty() && !followedStations.isEmpty()) {
                // If they've already followed stuff, then don't even show us this page ...
                skipColdStart();

            } else {
                setNextViewSuccess();
                showNextView(animate);
            }

        } else {
            // We've had an error making one of the requests
            setNextViewFailed(controller.hadNetworkFailureRequestingFollowedStations() || controller.hadNetworkFailureRequestingFollowedGenres());
            // The error text is set before the panel appears. Its network variant is chosen when
            // either request had a network failure.
            showNextView(animate);
        }
    }

    /**
     * Content descriptions repeat the visible strings, except the button, which uses its own
     * accessibility string. The arrow is hidden in this state.
     */
    private void setNextViewFailed(boolean networkFailure) {
        titleText.setText(R.string.coldstart_screen4_error_header);
        titleText.setContentDescription(getString(R.string.coldstart_screen4_error_header));

        if (networkFailure) {
            subTitleText.setText(R.string.coldstart_screen4_error_content_network);
            subTitleText.setContentDescription(getString(R.string.coldstart_screen4_error_content_network));
        } else {
            subTitleText.setText(R.string.coldstart_screen4_error_content);
            subTitleText.setContentDescription(getString(R.string.coldstart_screen4_error_content));
        }

        buttonText.setText(R.string.coldstart_screen4_error_button);
        buttonText.setContentDescription(getString(R.string.coldstart_screen4_error_button_accessibility));
        buttonArrow.setVisibility(View.GONE);
    }

    private void setNextViewSuccess() {
        titleText.setText(R.string.coldstart_screen4_success_header);
        titleText.setContentDescription(getString(R.string.coldstart_screen4_success_header));
        subTitleText.setText(R.string.coldstart_screen4_success_content);
        subTitleText.setContentDescription(getString(R.string.coldstart_screen4_success_content));
        buttonText.setText(R.string.coldstart_screen4_success_button);
        buttonText.setContentDescription(getString(R.string.coldstart_screen4_success_button_accessibility));
        // The arrow is restored because an earlier failed attempt may have hidden it.
        buttonArrow.setVisibility(View.VISIBLE);
    }

    /**
     * Without a transition, the final state is applied at once. With one, nextView is made visible
     * at alpha 0 and animated to 1 over 200 ms while progressView goes from 1 to 0.
     */
    private void showNextView(boolean showTransition) {
        if (!showTransition) {
            progressView.setVisibility(View.GONE);
            nextView.setAlpha(1f);
            nextView.setVisibility(View.VISIBLE);

        } else {
            nextView.setAlpha(0f);
            nextView.setVisibility(View.VISIBLE);
            final ValueAnimator keyFrameAnimator = ValueAnimator.ofFloat(0, 1f);
            keyFrameAnimator.setDuration(200);

            keyFrameAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) keyFrameAnimator.getAnimatedValue();
                    nextView.setAlpha(value);
                    progressView.setAlpha(1f - value);
                }
            });

            keyFrameAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // progressView stays VISIBLE throughout its fade and becomes GONE only after
                    // the animation ends.
                    progressView.setVisibility(View.GONE);
                }
            });

            keyFrameAnimator.start();
        }
    }

    /**
     * The reverse of showNextView: progressView is made visible at alpha 0, and the animator runs
     * from 1 to 0. nextView therefore fades out while progress fades in, over 200 ms.
     */
    final void hideNextViewAndRetry() {

        progressView.setAlpha(0f);
        progressView.setVisibility(View.VISIBLE);

        final ValueAnimator keyFrameAnimator = ValueAnimator.ofFloat(1f, 0);
        keyFrameAnimator.setDuration(200);

        keyFrameAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) keyFrameAnimator.getAnimatedValue();
                nextView.setAlpha(value);
                progressView.setAlpha(1f - value);
            }
        });

        keyFrameAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Requests are re-issued only after the fade-out ends and nextView is GONE.
                nextView.setVisibility(View.GONE);

                // .. try requesting data again ...
                ColdStartController controller = Engine.getInstance().getColdStartController();

                // Only requests whose failure flag is set are re-issued; a request that succeeded
                // keeps its earlier result.
                if (controller.hasFailedRequestingFollowedStations()) {
                    controller.requestFollowedStations();
                }

                if (controller.hasFailedRequestingFollowedGenres()) {
                    controller.requestFollowedGenres();
                }
            }
        });

        keyFrameAnimator.start();
    }

    /**
     * Does nothing when the host activity does not implement ColdStartInterface.
     */
    private void skipColdStart() {

        if (getActivity() instanceof ColdStartInterface) {
            ((ColdStartInterface) getActivity()).finishColdStart(true);
        }

    }
}
