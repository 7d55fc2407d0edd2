/*
 * Detail screen for one linked third-party service, with an unlink button behind a confirmation
 * dialog. The service arrives as Gson JSON in the fragment arguments along with a display title,
 * and is rebuilt in onCreateView. While the view exists it observes the export controller: a
 * completed unlink for this service navigates back, and a failed one shows an error and re-enables
 * the button. The loading state is read from the controller on every view creation, so an unlink
 * still running after recreation keeps the spinner shown.
 */
package uk.co.quarator.music.ui.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.export.DefaultExportControllerListener;
import uk.co.quarator.music.engine.export.ExportControllerListener;
import uk.co.quarator.music.ui.BaseFragment;
import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.model.PulpExport3rdParty;

public class SettingsFragmentLinkedServiceDetails extends BaseFragment {

    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    private static final String PARTY_TITLE = "PARTY_TITLE";
    private static final String PARTY = "PARTY";

    PulpExport3rdParty thirdParty;
    String title;

    private ScrollView scrollView;

    private View spinner;
    private Button unlinkButton;

    /**
     * The party is stored as a JSON string because Bundle arguments hold strings; onCreateView
     * decodes it with Gson into the same class.
     */
    public static SettingsFragmentLinkedServiceDetails newInstance(String title, PulpExport3rdParty party) {
        Bundle args = new Bundle();
        args.putString(PARTY_TITLE, title);
        args.putString(PARTY, new Gson().toJson(party));

        SettingsFragmentLinkedServiceDetails fragment = new SettingsFragmentLinkedServiceDetails();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_linked_service_details, container, false);

        // Returning true consumes every touch on the root view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        view.findViewById(R.id.back_button).setOnClickListener(backListener);

        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        title = getArguments().getString(PARTY_TITLE);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        // Decoded afresh on each view creation, so the listener matches the controller's party to
        // it with equals, not by identity.
        thirdParty = new Gson().fromJson(getArguments().getString(PARTY), PulpExport3rdParty.class);

        spinner = view.findViewById(R.id.spinner);
        unlinkButton = (Button) view.findViewById(R.id.unlink_button);
        unlinkButton.setOnClickListener(unlinkListener);
        // Taken from the controller, not saved state, so the button matches an unlink request
        // still in flight.
        setLoading(Engine.getInstance().getExportController().isRequestingUnlinkOf3rdParty(thirdParty));

        if (savedInstanceState == null) {
            Engine.getInstance().getAnalyticsManager().viewEvent("music.settings.linked_services_details.page", null);
        }

        // Registered after the button and spinner exist because the callbacks call setLoading;
        // removed again in onDestroyView.
        Engine.getInstance().getExportController().addObserver(exportControllerListener);

        return view;
    }

    @Override
    public void onDestroyView() {
        Engine.getInstance().getExportController().removeObserver(exportControllerListener);
        super.onDestroyView();
    }


    /**
     * Loading disables the button, clears its text and shows the spinner; otherwise the button is
     * enabled with the unlink label and the spinner is GONE, taking no layout space.
     */
    final void setLoading(boolean loading) {
        // Disable button if loading
        unlinkButton.setEnabled(!loading);
        // Clear button text if loading
        if (loading) {
            unlinkButton.setText(null);
        } else {
            unlinkButton.setText(R.string.settings_linked_services_unlink);
        }
        spinner.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void offsetContentBottom(int offset) {
        // Adds offset to the existing bottom padding, so repeated calls add up.
        scrollView.setPadding(
                scrollView.getPaddingLeft(),
                scrollView.getPaddingTop(),
                scrollView.getPaddingRight(),
                scrollView.getPaddingBottom() + offset);
    }

    // region Animation (back)
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return enter ? AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_to_center) : AnimationUtils.loadAnimation(getContext(), R.anim.slide_center_to_left);
    }
    // endregion
    // region Listeners
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getNavigator().navigateBack();
        }
    };

    /**
     * Unlink starts only from the positive button; the negative button has no listener and just
     * closes the dialog. The message format string gets the title as its argument.
     */
    private View.OnClickListener unlinkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ask user if they really want to
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.settings_linked_services_unlink_title)
                    .setMessage(String.format(getString(R.string.settings_linked_services_unlink_message), title))
                    .setNegativeButton(R.string.alert_general_negative, null)
                    .setPositiveButton(R.string.settings_linked_services_unlink_positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Loading is set before the request, so the button is disabled and
                            // cannot start a second unlink while this one runs.
                            setLoading(true);
                            Engine.getInstance().getExportController().requestUnlinkOf3rdParty(thirdParty);
                        }
                    });
            dialog.create().show();
        }
    };

    private ExportControllerListener exportControllerListener = new DefaultExportControllerListener() {

        @Override
        public void exportControllerUnlinkOf3rdPartyComplete(PulpExport3rdParty party) {
            // Callbacks for other services are ignored; a match means this service is now
            // unlinked, so the screen closes.
            if (thirdParty.equals(party)) {
                // Dismiss after deletion
                getNavigator().navigateBack();
            }
        }

        @Override
        public void exportControllerUnlinkOf3rdPartyFailed(PulpExport3rdParty party, PulpException exception) {
            // Only for this service: the error is shown and the button restored so the user can
            // try again.
            if (thirdParty.equals(party)) {
                showGeneralError();
                setLoading(false);
            }
        }
    };
    // endregion
}
