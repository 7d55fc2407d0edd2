/*
 * Base for cold-start pages that show a recycler list under a header and subheader. When its view
 * is created, each page registers on the host's scroll interface, found through the activity,
 * using the index from its INDEX argument. It reports completion through the activity's page
 * interface so the host can enable next. It also provides shared helpers for error dialogs and for
 * clearing recommended content.
 */
package uk.co.quarator.music.ui.coldstart;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.ui.components.viewbase.BaseRecyclerViewAdapter;
import uk.co.quarator.music.ui.components.viewbase.RecyclerViewFragment;

public abstract class ColdStartFragmentPageBase<ADAPTER extends BaseRecyclerViewAdapter, LAYOUT_MANAGER extends RecyclerView.LayoutManager> extends RecyclerViewFragment<ADAPTER, LAYOUT_MANAGER> implements ScreenScrollInterface.ScreenPageInterface {

    /**
     * Argument key for the page's pager position. viewCreated reads it whenever the activity is a
     * ScreenScrollInterfaceHolder, so the arguments must contain it.
     */
    public static final String INDEX = "INDEX";

    private TextView header;
    private TextView subheader;


    @Override
    public void viewCreated(final View itemView, final Bundle savedInstanceState) {
        header = (TextView) itemView.findViewById(R.id.coldstart_header);
        subheader = (TextView) itemView.findViewById(R.id.coldstart_subheader);
        super.viewCreated(itemView, savedInstanceState);
        // Registration comes after the views are found, so the host's immediate onPageReady call
        // for a page that is already current sees them set.
        if (getActivity() instanceof ScreenScrollInterfaceHolder) {
            ((ScreenScrollInterfaceHolder) getActivity()).getScreenScrollInterface().registerPageInterface(this, getArguments().getInt(INDEX));
        }
    }

    public void setHeaderText(String text) {
        header.setText(text);
        // The content description is the text with newlines replaced by spaces, so a screen reader
        // reads a multi-line header as one line. Reading back getText makes the resource-id
        // overloads behave the same way.
        header.setContentDescription(header.getText().toString().replaceAll("\n", " "));
    }

    public void setSubheaderText(String text) {
        subheader.setText(text);
        subheader.setContentDescription(subheader.getText().toString().replaceAll("\n", " "));
    }

    public void setHeaderText(int string) {
        header.setText(string);
        header.setContentDescription(header.getText().toString().replaceAll("\n", " "));
    }

    public void setSubheaderText(int string) {
        subheader.setText(string);
        subheader.setContentDescription(subheader.getText().toString().replaceAll("\n", " "));
    }

    /**
     * Forwards to the host's setNextEnabled, which ignores the call unless page is the one on
     * screen.
     */
    public void setPageCompleted(int page, boolean isCompleted) {
        if (getActivity() instanceof ColdStartPageInterfaceHolder) {
            ((ColdStartPageInterfaceHolder) getActivity()).getColdStartPageInterface().setNextEnabled(page, isCompleted);
        }
    }

    @Override
    public void onPageScrolled(final float offset) {

    }

    /**
     * Empties the recommended clips, tracks and playlists held by three engine controllers.
     */
    public void clearRecommendations() {
        Engine.getInstance().getClipsController().clearRecommendedClips();
        Engine.getInstance().getTracksController().clearRecommendedTracks();
        Engine.getInstance().getPlaylistsController().clearRecommendedPlaylists();
    }

    /**
     * Uses getContext, so the fragment must be attached. The dismiss button simply closes the
     * alert.
     */
    public void displayErrorDialog(int messageStringId) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        alertDialogBuilder
                .setTitle(getString(R.string.coldStart_error_title))
                .setMessage(getString(messageStringId))
                .setPositiveButton(getString(R.string.coldStart_error_dismiss), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
