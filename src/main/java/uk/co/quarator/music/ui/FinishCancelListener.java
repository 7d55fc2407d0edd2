/*
 * When a dialog is cancelled, such as by the back button, dismisses it and then finishes the
 * sign-in activity.
 */
package uk.co.quarator.music.ui;

import android.content.DialogInterface;

class FinishCancelListener implements DialogInterface.OnCancelListener {

    final SignInActivity activity;

    FinishCancelListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        activity.finish();
    }
}
