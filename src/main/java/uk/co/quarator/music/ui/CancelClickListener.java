/*
 * Forwards a click on a view to the sign-in activity's onCancel, which in turn finishes that
 * activity.
 */
package uk.co.quarator.music.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final SignInActivity activity;

    CancelClickListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onCancel();
    }
}
