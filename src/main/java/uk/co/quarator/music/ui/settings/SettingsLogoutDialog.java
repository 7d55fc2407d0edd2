/*
 * Asks the user to confirm signing out. Confirming dismisses the dialog, logs a "sign-out" click
 * event and asks the hosting activity to log out; cancelling only dismisses.
 */
package uk.co.quarator.music.ui.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.ui.LogoutInterface;

public class SettingsLogoutDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(getActivity().getString(R.string.settings_logout_are_you_sure));
        builder.setPositiveButton(R.string.settings_logout_sign_out, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

                Engine.getInstance().getAnalyticsManager().clickActionEvent("sign-out", null);

                // If the activity does not implement LogoutInterface, only the analytics event
                // happens and the user stays signed in.
                if (getActivity() instanceof LogoutInterface) {
                    ((LogoutInterface) getActivity()).logout();
                }
            }
        });
        builder.setNegativeButton(R.string.settings_logout_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }

}
