/*
 * Shows a one-button alert that authentication failed during cold start. The title and message
 * come from string resources. The OK button has a null listener, so pressing it only dismisses the
 * dialog.
 */
package uk.co.quarator.music.ui.coldstart;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import uk.co.quarator.music.R;

public class AuthenticationErrorDialog extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getActivity().getString(R.string.coldStart_authentication_error_title));
        builder.setMessage(getActivity().getString(R.string.coldStart_authentication_error_message));
        builder.setPositiveButton(R.string.ok, null);

        return builder.create();
    }
}
