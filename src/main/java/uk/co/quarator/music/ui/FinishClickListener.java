/*
 * Dismisses the dialog and finishes the sign-in activity whichever button was pressed, because the
 * button index is ignored.
 */
package uk.co.quarator.music.ui;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {

    final SignInActivity activity;

    FinishClickListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
