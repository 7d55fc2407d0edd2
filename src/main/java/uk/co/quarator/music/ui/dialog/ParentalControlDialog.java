/*
 * Shows a PIN entry dialog. Its continue button checks the typed PIN through the engine's auth
 * controller. On a match the dialog dismisses itself and then calls the callback's success method;
 * otherwise it reveals an invalid-PIN message and announces it for accessibility. The constructor
 * inflates the layout and looks up the views, and onCreate attaches the click handler to the
 * continue view found there. A cancel is reported separately through setCancelListener.
 */
package uk.co.quarator.music.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;

public class ParentalControlDialog extends AlertDialog {
    ParentalControlDialogCallback callback;
    TextView invalidPinText;

    private TextView continueButton;
    EditText pinEntryEditText;

    public ParentalControlDialog(Context context, ParentalControlDialogCallback callback) {
        super(context, R.style.BaseDialogTheme_Alert_CompatAdapter);
        this.callback = callback;

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.parental_control_dialog, null);

        invalidPinText = (TextView) dialogView.findViewById(R.id.parental_invalid_pin_text);
        continueButton = (TextView) dialogView.findViewById(R.id.parental_continue_button);

        pinEntryEditText = (EditText) dialogView.findViewById(R.id.parental_pin_edit_text);

        setView(dialogView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isPinCorrect = Engine.getInstance().getAuthController().checkParentalPin(getContext(), pinEntryEditText.getText().toString());
                if (isPinCorrect) {
                    // Dismissal comes before success, so the callback runs with the dialog already
                    // closed.
                    ParentalControlDialog.this.dismiss();
                    callback.success();
                } else {
                    // A wrong PIN leaves the dialog open and the typed text untouched so the user
                    // can retry; nothing here hides the message again after later attempts.
                    invalidPinText.setVisibility(View.VISIBLE);
                    invalidPinText.announceForAccessibility(invalidPinText.getText());
                }
            }
        });
    }

    /**
     * Returns this so the call can be chained, e.g. new ParentalControlDialog(ctx,
     * cb).setCancelListener(l).show().
     */
    public ParentalControlDialog setCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
        return this;
    }

    public interface ParentalControlDialogCallback {

        void success();
    }

}
