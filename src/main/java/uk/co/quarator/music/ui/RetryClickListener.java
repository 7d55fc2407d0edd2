/*
 * Dismisses the dialog and asks the sign-in activity to retry its authorization request, whichever
 * button index was pressed.
 */
package uk.co.quarator.music.ui;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

    final SignInActivity activity;

    RetryClickListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.retry();
    }
}
