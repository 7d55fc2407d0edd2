/*
 * Hosts the sign-in screen. onCreate inflates the layout, finds the authorization client view and
 * immediately starts a request using the intent that launched the activity. As the view's progress
 * listener, the activity finishes on completion or cancel; on error it hides the view and shows a
 * dialog whose buttons either retry the request or finish the activity.
 */
package uk.co.quarator.music.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import uk.co.quarator.iDAuth.android.AuthorizationClientView;
import uk.co.quarator.iDAuth.android.ProgressListener;
import uk.co.quarator.music.R;
import uk.co.quarator.music.ui.utils.OrientationUtils;

public class SignInActivity extends AppCompatActivity implements ProgressListener {
    private AuthorizationClientView authorizationClientView;
    
    private View.OnClickListener cancelListener = new CancelClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        OrientationUtils.setOrientation(this);
        authorizationClientView = (AuthorizationClientView) findViewById(R.id.sign_in_client_view);
        // The view must be looked up before this call, because retry uses it both to make the
        // request and to show itself.
        retry();
        findViewById(R.id.btn_cancel_sign_in).setOnClickListener(cancelListener);
    }

    public void onComplete() {
        finish();
    }

    public void onCancel() {
        finish();
    }

    public void onError() {
        // The view stays hidden until retry makes it visible again.
        authorizationClientView.setVisibility(View.GONE);
        showDialog();
    }

    final void retry() {
        Intent startIntent = getIntent();
        authorizationClientView.makeRequest(this, startIntent);
        authorizationClientView.setVisibility(View.VISIBLE);
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.sign_in_error_title));
        builder.setMessage(getString(R.string.sign_in_error));
        builder.setPositiveButton(R.string.try_again, new RetryClickListener(this));
        builder.setNegativeButton(R.string.menu_cancel, new FinishClickListener(this));
        builder.setOnCancelListener(new FinishCancelListener(this));
        builder.create().show();
    }
}
