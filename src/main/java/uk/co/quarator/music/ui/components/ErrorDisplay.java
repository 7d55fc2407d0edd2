/*
 * Covers content with a banner that shows nothing, a loading spinner, or a general or connection
 * error with a retry button. setState switches the spinner and error container, picks the body
 * text and announces errors for accessibility. Changes can be made at once or with a 200 ms fade.
 * Tapping retry fades the banner out, marks the state NONE and then runs the caller's listener.
 */
package uk.co.quarator.music.ui.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import uk.co.quarator.music.R;

public class ErrorDisplay extends FrameLayout {
    public enum State {
        NONE,
        LOADING,
        GENERAL_ERROR,
        CONNECTION_ERROR
    }

    public static final int DURATION = 200;
    private TextView headingText;
    private TextView bodyText;
    Button button;
    private ProgressBar loadingSpinner;
    private View errorContainer;
    /**
     * Starts as null, so the first setState call always applies, even for NONE.
     */
    State state;

    public ErrorDisplay(Context context) {
        super(context);
        initialise(context, null);
    }

    public ErrorDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise(context, attrs);
    }

    public ErrorDisplay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialise(context, attrs);
    }

    private void initialise(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.layout_error_banner, this);

        headingText = (TextView) view.findViewById(R.id.text_heading);
        bodyText = (TextView) view.findViewById(R.id.text_body);
        button = (Button) view.findViewById(R.id.retry_button);
        errorContainer = view.findViewById(R.id.error_container);
        loadingSpinner = (ProgressBar) view.findViewById(R.id.loading_spinner);

        // These are only starting values: setState later replaces the body text, but never the
        // heading or the button caption.
        setHeadingText(getResources().getString(R.string.playerror_generalerrorheading));
        setBodyText(getResources().getString(R.string.playerror_generalerrorbody));
        setButtonCaption(getResources().getString(R.string.playerror_generalerrorlink1));
    }

    public void setHeadingText(String value) {
        headingText.setText(value);
    }

    public void setBodyText(String value) {
        bodyText.setText(value);
    }

    public void setButtonCaption(String value) {
        button.setText(value);
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        // Listeners set on this view go to the retry button, not the banner itself, and by default
        // they wait for the fade-out.
        setOnClickListener(listener, true);
    }

    public void setOnClickListener(final OnClickListener listener, boolean animate) {
        if (animate) {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateOut(listener);
                }
            });
        } else {
            button.setOnClickListener(listener);
        }
    }

    final void animateOut(final OnClickListener listener) {
        ViewPropertyAnimator animator = animate().alpha(0).setDuration(DURATION);
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha goes back to 1 while the view is hidden, so a later non-animated show
                // appears at full opacity.
                setAlpha(1);
                // The state is reset here as well, so that setting the same error again after a
                // retry is not skipped by the check in setState.
                state = State.NONE;
                // INVISIBLE rather than GONE keeps the banner's space in the layout.
                setVisibility(INVISIBLE);
                if (listener != null) {
                    listener.onClick(button);
                }
            }
        });
        animator.start();
    }

    private void animateIn(){
        // Skipped while a view Animation is running. Otherwise the view starts at alpha 0 and
        // fades to 1.
        if (getAnimation() == null || !getAnimation().hasStarted()) {
            setAlpha(0);
            setVisibility(View.VISIBLE);
            // Clearing the listener stops an earlier fade-out's end callback from hiding the view
            // or resetting the state once this fade-in runs.
            ViewPropertyAnimator animator = animate().alpha(1).setDuration(DURATION).setListener(null);
            animator.start();
        }
    }

    public void setErrorState(boolean isConnectionError, boolean withAnimation) {
        setState(isConnectionError ? State.CONNECTION_ERROR : State.GENERAL_ERROR, withAnimation);
    }

    public void setState(State state) {
        setState(state, false);
    }

    public void setState(State state, boolean withAnimation) {
        // Setting the current state again does nothing, including the accessibility announcement.
        if (this.state != state) {
            this.state = state;

            if (state ==State.NONE) {
                if (withAnimation) {
                    animateOut(null);
                } else {
                    setVisibility(INVISIBLE);
                }
            } else {
                if (withAnimation) {
                    animateIn();
                } else {
                    // The listener is cleared before cancel, so a pending fade-out does not run
                    // its end callback and hide the view just shown.
                    animate().setListener(null).cancel();
                    setAlpha(1);
                    setVisibility(VISIBLE);
                }
            }

            // Every state other than CONNECTION_ERROR, even NONE and LOADING, gets the general
            // error body.
            bodyText.setText(getResources().getString(state == State.CONNECTION_ERROR ? R.string.playerror_connectionerrorbody : R.string.playerror_generalerrorbody));
            errorContainer.setVisibility((state == State.GENERAL_ERROR || state == State.CONNECTION_ERROR) ? VISIBLE : GONE);
            loadingSpinner.setVisibility(state == State.LOADING ? VISIBLE : GONE);

            if (state == State.GENERAL_ERROR) {
                errorContainer.announceForAccessibility(getResources().getString(R.string.playerror_generalerrorbody));
            } else if (state == State.CONNECTION_ERROR) {
                errorContainer.announceForAccessibility(getResources().getString(R.string.playerror_connectionerrorbody));
            }
        }
    }
}
