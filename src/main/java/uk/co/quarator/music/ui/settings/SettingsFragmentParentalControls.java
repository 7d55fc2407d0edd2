/*
 * Builds the PIN page, whose mode comes from AuthController.isParentalPinSet. With no PIN stored,
 * the button saves the entry as the PIN; with one stored, it clears the PIN only when the entry
 * matches. The button is enabled only while the entry holds text. After each successful change,
 * updateState resets the button label and empties the entry. A wrong PIN instead keeps the entry,
 * then shows and announces an error.
 */
package uk.co.quarator.music.ui.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.auth.AuthController;
import uk.co.quarator.music.ui.BaseFragment;

/**
 * Sets the parental PIN that AuthController keeps, or clears it once the same PIN is entered
 * again. ParentalControlDialog asks for it while it is set.
 */
public class SettingsFragmentParentalControls extends BaseFragment {

    private ScrollView scrollView;
    private EditText pinEntry;
    private TextView incorrectPin;
    private Button button;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_parental_controls, container, false);

        // Consuming every touch on the root stops touches reaching views behind this page.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        view.findViewById(R.id.back_button).setOnClickListener(backListener);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        pinEntry = (EditText) view.findViewById(R.id.parental_pin_entry);
        // The watcher enables the button, so it must be attached before updateState clears the
        // text.
        pinEntry.addTextChangedListener(pinWatcher);
        incorrectPin = (TextView) view.findViewById(R.id.parental_incorrect_pin);
        button = (Button) view.findViewById(R.id.parental_button);
        button.setOnClickListener(buttonListener);
        // updateState uses button and pinEntry, so it can only run once both have been found.
        updateState();

        return view;
    }

    final void updateState() {
        // The label is chosen from the stored PIN state each time, so it always offers the
        // opposite action.
        boolean pinSet = Engine.getInstance().getAuthController().isParentalPinSet(getContext());
        button.setText(pinSet ? R.string.settings_parental_deactivate : R.string.settings_parental_activate);
        // Clearing the text fires pinWatcher with length zero, which disables the button as the
        // next line also does.
        pinEntry.setText(null);
        button.setEnabled(false);
    }

    @Override
    public void offsetContentBottom(int offset) {
        scrollView.setPadding(
                scrollView.getPaddingLeft(),
                scrollView.getPaddingTop(),
                scrollView.getPaddingRight(),
                scrollView.getPaddingBottom() + offset);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The enter flag alone picks between the two slide animations; transit and nextAnim are
        // ignored.
        return enter ? AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_to_center) : AnimationUtils.loadAnimation(getContext(), R.anim.slide_center_to_left);
    }

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getNavigator().navigateBack();
        }
    };

    private TextWatcher pinWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only non-empty text enables the button, so a click never submits an empty PIN.
            button.setEnabled(s.length() > 0);
        }
    };

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AuthController authController = Engine.getInstance().getAuthController();
            String pin = pinEntry.getText().toString();
            int message;
            // The PIN state is read again at click time, so the action matches what is stored now,
            // not what updateState saw.
            if (!authController.isParentalPinSet(getContext())) {
                authController.setParentalPin(getContext(), pin);
                message = R.string.settings_parental_activated;
            } else if (authController.checkParentalPin(getContext(), pin)) {
                authController.clearParentalPin(getContext());
                message = R.string.settings_parental_deactivated;
            } else {
                // A wrong PIN returns early: the entry keeps its text and the error stays visible
                // until a later success hides it.
                incorrectPin.setVisibility(View.VISIBLE);
                // Announcing lets screen reader users hear the error even though focus stays on
                // the entry.
                incorrectPin.announceForAccessibility(incorrectPin.getText());
                return;
            }
            // Reached only after a PIN was set or cleared, so any earlier wrong-PIN message is
            // hidden.
            incorrectPin.setVisibility(View.GONE);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            // Refreshes the label for the new state and empties the entry; for example, after
            // activating, the button offers deactivation.
            updateState();
        }
    };
}
