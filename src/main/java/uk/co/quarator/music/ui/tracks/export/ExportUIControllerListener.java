/*
 * Relays ExportController events to ExportUIController. Partner arrivals, export request starts
 * and export-info updates refresh the progress view. Failures either switch the bar to its failed
 * state or show the failure dialog. An authentication request opens the given URL, and completion
 * refreshes the bar and may show the completion dialog.
 */
package uk.co.quarator.music.ui.tracks.export;

import android.content.Intent;
import android.net.Uri;

import java.util.List;

import uk.co.quarator.music.engine.export.DefaultExportControllerListener;
import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.model.PulpExport3rdParty;
import uk.co.quarator.pulp.model.PulpParterExportInfo;

class ExportUIControllerListener extends DefaultExportControllerListener {

    final ExportUIController controller;

    ExportUIControllerListener(ExportUIController exportUIController) {
        super();
        controller = exportUIController;
    }

    @Override
    public void exportController3rdPartyReceived(List<PulpExport3rdParty> export3rdParties) {
        controller.updateExportProgress();
    }

    @Override
    public void exportController3rdPartyError(PulpException exception) {
        // If partners were loaded before, the error is handled like a fresh receive, so the bar
        // keeps showing the cached partners.
        if (controller.exportProgressListener != null) {
            if (controller.exportController.get3rdParties() == null) {
                controller.exportProgressListener.failedLoadingPartners();
            } else {
                exportController3rdPartyReceived(controller.exportController.get3rdParties());
            }
        }
    }

    @Override
    public void exportControllerExportRequestStarted(PulpExport3rdParty export3rdParty) {
        controller.updateExportProgress();
    }

    /**
     * Left empty; the bar refreshes on request start and on export-info updates instead.
     */
    @Override
    public void exportControllerExportStarted(PulpExport3rdParty export3rdParty, PulpParterExportInfo exportInfo) {
    }

    @Override
    public void exportControllerFailedStartingExport(PulpExport3rdParty export3rdParty, PulpException exception) {
        if (controller.exportProgressListener != null) {
            // Returns the bar to the vendor row before the failure dialog is shown.
            controller.exportProgressListener.loadedPartners();
        }
        controller.showFailureDialog(export3rdParty.getVendor());
    }

    @Override
    public void exportControllerRequiresAuthentication(PulpExport3rdParty export3rdParty, String url) {
        // Opens the authentication URL with whatever app handles ACTION_VIEW for it.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        controller.context.startActivity(intent);
    }

    @Override
    public void exportControllerExportInfoUpdated(PulpParterExportInfo exportInfo) {
        controller.updateExportProgress();
    }

    @Override
    public boolean exportControllerExportCompleted(PulpParterExportInfo parterExportInfo, String title, String message, Intent openPlaylistIntent, int successCount, int failCount) {
        controller.updateExportProgress();

        boolean dialogShown;
        if (controller.showDialogsInterface.shouldShowDialog()) {
            controller.showCompleteDialog(parterExportInfo, title, message, openPlaylistIntent, successCount, failCount);
            dialogShown = true;
        } else {
            dialogShown = false;
        }
        return dialogShown;
    }

    @Override
    public void exportControllerFailedExportInfoUpdate() {
        // A failed export-info update puts the bar into its failed state, whose overlay offers a
        // retry.
        if (controller.exportProgressListener != null) {
            controller.exportProgressListener.failedLoadingPartners();
        }
    }
}
