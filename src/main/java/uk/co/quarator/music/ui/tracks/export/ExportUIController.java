/*
 * Connects the export bar to ExportController. The constructor starts a partner request if needed.
 * startObserving registers an ExportUIControllerListener that calls back into updateExportProgress
 * and the dialog methods. When the bar registers as progress listener it is told the current state
 * at once. Deezer and Spotify taps either export directly or push the terms screen; a YouTube tap
 * shows an information dialog.
 */
package uk.co.quarator.music.ui.tracks.export;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import java.util.HashMap;
import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.config.RemoteConfigExport;
import uk.co.quarator.music.engine.config.RemoteConfigProvider;
import uk.co.quarator.music.engine.export.ExportController;
import uk.co.quarator.music.engine.export.ExportControllerListener;
import uk.co.quarator.music.ui.Navigator;
import uk.co.quarator.pulp.model.PulpExport3rdParty;
import uk.co.quarator.pulp.model.PulpParterExportInfo;

public class ExportUIController implements ExportBarView.ExportBarDataProvider, ExportBarView.ExportBarListener {

    /**
     * Lets the host decide whether the completion dialog may be shown right now.
     */
    public interface ShowDialogsInterface {

        boolean shouldShowDialog();
    }

    /**
     * Vendor keys, matched case-insensitively against each partner's vendor string.
     */
    private static final String DEEZER = "deezer";
    private static final String SPOTIFY = "spotify";
    private static final String YOUTUBE = "youtube";

    /**
     * Set by the bar view and null until then; package-visible because ExportUIControllerListener
     * reads it.
     */
    ExportProgressListener exportProgressListener;

    final ExportController exportController;

    /**
     * One instance per controller, so stopObserving removes the same object that startObserving
     * added.
     */
    private ExportControllerListener exportControllerListener = new ExportUIControllerListener(this);

    private final Navigator navigator;
    private final RemoteConfigExport remoteConfigExport;
    final Context context;
    final ShowDialogsInterface showDialogsInterface;

    public ExportUIController(Navigator navigator, ExportController exportController, RemoteConfigExport remoteConfigExport, Context context, boolean reloadVendors, ShowDialogsInterface showDialogsInterface) {
        this.navigator = navigator;
        this.exportController = exportController;
        this.remoteConfigExport = remoteConfigExport;
        this.context = context;
        this.showDialogsInterface = showDialogsInterface;

        // Requests partners when none are cached or a reload is asked for, but not while a request
        // is already running.
        if ((exportController.get3rdParties() == null || reloadVendors) && !exportController.isRequesting3rdParties()) {
            exportController.request3rdParties();
        }
    }

    /**
     * Callbacks reach this controller only between startObserving and stopObserving.
     */
    public void startObserving() {
        exportController.addObserver(exportControllerListener);
    }

    public void stopObserving() {
        exportController.removeObserver(exportControllerListener);
    }

    @Override
    public void exportViaDeezer() {
        startExport(R.drawable.ic_deezer_export_header, DEEZER, remoteConfigExport.getDeezer());
    }

    @Override
    public void exportViaSpotify() {
        startExport(R.drawable.ic_spotify_export_header, SPOTIFY, remoteConfigExport.getSpotify());
    }

    @Override
    public void exportViaYouTube() {
        // The dialog's only button has no listener, so it just dismisses.
        Dialog dialog = new AlertDialog.Builder(context)
            .setTitle(R.string.export_youtube_under_development_dialog_title)
            .setMessage(R.string.export_youtube_under_development_dialog_content)
             .setNegativeButton(R.string.export_youtube_under_development_dialog_button, null)
            .create();
        showDialog(dialog);
    }

    // Exports straight away once the vendor's terms are agreed, otherwise shows the terms first.
    private void startExport(int headerIconResId, String vendor, RemoteConfigProvider remoteConfigProvider) {
        PulpExport3rdParty export3rdParty = find(exportController.get3rdParties(), vendor);

        // A vendor missing from the partner list, or whose terms are not agreed, leads to the
        // terms screen.
        if (export3rdParty != null && export3rdParty.areTermsAgreed()) {
            exportController.requestExportTo3rdParty(export3rdParty);
            Engine.getInstance().getAnalyticsManager().clickActionEvent("export-requested-" + nameForVendor(vendor), null);
        } else {
            navigator.pushDetailsFragment(ExportTermsFragment.newInstance(headerIconResId, vendor, remoteConfigProvider), "ExportTermsFragment", false);
            Engine.getInstance().getAnalyticsManager().clickActionEvent("export-tandcs-" + nameForVendor(vendor), null);
        }
    }

    /**
     * Retries only the steps that failed; both run when both failed.
     */
    public void retryLoadingPartners() {
        if (exportController.hasFailedRequesting3rdParties()) {
            exportController.request3rdParties();
        }
        if (exportController.hasFailedUpdatingExportInfo()) {
            exportController.updateExportInfo();
        }
    }

    /**
     * Reports the current state right away. Partners missing gives started, or failed if their
     * request failed. Partners loaded without export info starts an export-info update and reports
     * started, or failed if the last update failed. When export info exists, updateExportProgress
     * reports it instead.
     */
    public void setExportProgressListener(ExportProgressListener exportProgressListener) {
        this.exportProgressListener = exportProgressListener;

        boolean updatingExportInfo;
        if (exportController.get3rdParties() == null) {
            // With no partners yet, a request is assumed to be running unless it has failed.
            updatingExportInfo = !exportController.hasFailedRequesting3rdParties();
        } else {
            if (exportController.getExportInfo() == null) {
                updatingExportInfo = !exportController.hasFailedUpdatingExportInfo();
                if (updatingExportInfo) {
                    exportController.updateExportInfo();
                }
            } else {
                updateExportProgress();
                return;
            }
        }

        if (updatingExportInfo) {
            exportProgressListener.startedLoadingPartners();
        } else {
            exportProgressListener.failedLoadingPartners();
        }

    }

    /**
     * Linked means the vendor appears in the loaded partner list.
     */
    @Override
    public boolean isDeezerLinked() {
        return contains(exportController.get3rdParties(), DEEZER);
    }

    @Override
    public boolean isSpotifyLinked() {
        return contains(exportController.get3rdParties(), SPOTIFY);
    }

    @Override
    public boolean isYouTubeLinked() {
        return contains(exportController.get3rdParties(), YOUTUBE);
    }

    private boolean contains(List<PulpExport3rdParty> export3rdParties, String vendor) {
        return find(export3rdParties, vendor) != null;
    }

    /**
     * Returns the first partner whose vendor equals the key ignoring case, or null when none
     * match.
     */
    private PulpExport3rdParty find(List<PulpExport3rdParty> export3rdParties, String vendor) {
        for (PulpExport3rdParty export3rdParty : export3rdParties) {
            if (export3rdParty.getVendor().equalsIgnoreCase(vendor)) {
                return export3rdParty;
            }
        }
        return null;
    }

    /**
     * Does nothing until a progress listener is set. Without export info, the bar shows the loaded
     * vendor row. While an export request runs, the start is reported; otherwise the latest export
     * info is forwarded.
     */
    final void updateExportProgress() {
        if (exportProgressListener != null) {
            if (exportController.getExportInfo() == null) {
                exportProgressListener.loadedPartners();
            } else {
                if (exportController.isRequestingExportTo3rdParty()) {
                    PulpExport3rdParty export3rdParty = exportController.getExportingThirdParty();

                    exportProgressListener.exportProgressStarted(export3rdParty, nameForVendor(export3rdParty));
                } else {
                    PulpExport3rdParty export3rdParty = exportController.getExportingThirdParty();

                    exportProgressListener.exportProgressUpdated(exportController.getExportInfo(), nameForVendor(export3rdParty));
                }
            }
        }
    }

    /**
     * Title uses the vendor's display name; the close button logs the export-error event.
     */
    final void showFailureDialog(String vendor) {
         Dialog dialog = new AlertDialog.Builder(context)
                .setTitle(String.format(context.getString(R.string.requesting_export_to_failure_title), nameForVendor(vendor)))
                .setMessage(R.string.requesting_export_to_failure_message)
                .setNegativeButton(R.string.close, new ErrorDialogCloseListener())
                .create();
         showDialog(dialog);
     }

    final void showCompleteDialog(final PulpParterExportInfo parterExportInfo, String title, String message, final Intent openPlaylistIntent, int successCount, int failCount) {
        // Shared by both buttons so their events carry the same values; track_count appears only
        // when at least one track succeeded, e.g. 3 becomes "3".
        final HashMap values = new HashMap();

        if (successCount > 0) {
            values.put("track_count", Integer.toString(successCount));
        }
        String serviceName = nameForVendor(parterExportInfo.getVendor());
        String openPlaylistTitle = String.format(context.getString(R.string.open_export_playlist), serviceName);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(R.string.close, new CompleteDialogCloseListener(parterExportInfo, successCount, failCount, serviceName, values));

        // Without a playlist intent the dialog has only the close button.
        if (openPlaylistIntent != null) {
            builder.setPositiveButton(openPlaylistTitle, new CompleteDialogOpenListener(this, openPlaylistIntent, parterExportInfo, successCount, failCount, serviceName, values));
        }

        Dialog dialog = builder.create();
        showDialog(dialog);
     }

    private void showDialog(Dialog dialog) {
        dialog.show();
    }

    /**
     * Returns null when there is no partner or it has no vendor string; otherwise the display
     * name.
     */
    private String nameForVendor(PulpExport3rdParty export3rdParty) {
        return export3rdParty != null && export3rdParty.getVendor() != null ? nameForVendor(export3rdParty.getVendor()) : null;
    }

    /**
     * Display name comes from the remote config's export provider for this vendor key.
     */
    private String nameForVendor(String vendor) {
        return Engine.getInstance().getConfigManager().getRemoteConfig().exportProviderForVendor(vendor).getDisplayName();
    }
}
