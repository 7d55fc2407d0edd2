/*
 * A listener whose callbacks all do nothing, so a subclass can override only the export events it
 * needs and ignore the rest.
 */
package uk.co.quarator.music.engine.export;

import android.content.Intent;

import java.util.List;

import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.model.PulpExport3rdParty;
import uk.co.quarator.pulp.model.PulpParterExportInfo;

public class DefaultExportControllerListener implements ExportControllerListener {
    @Override
    public void exportController3rdPartyReceived(List<PulpExport3rdParty> export3rdParties) {

    }

    @Override
    public void exportController3rdPartyError(PulpException error) {

    }

    @Override
    public void exportControllerUnlinkOf3rdPartyComplete(PulpExport3rdParty thirdParty) {

    }

    @Override
    public void exportControllerUnlinkOf3rdPartyFailed(PulpExport3rdParty thirdParty, PulpException error) {

    }

    @Override
    public void exportControllerExportRequestStarted(PulpExport3rdParty thirdParty) {

    }

    @Override
    public void exportControllerExportStarted(PulpExport3rdParty thirdParty, PulpParterExportInfo info) {

    }

    @Override
    public void exportControllerFailedStartingExport(PulpExport3rdParty thirdParty, PulpException error) {

    }

    @Override
    public void exportControllerRequiresAuthentication(PulpExport3rdParty thirdParty, String authUrl) {

    }

    @Override
    public void exportControllerExportInfoUpdated(PulpParterExportInfo info) {

    }

    @Override
    public boolean exportControllerExportCompleted(PulpParterExportInfo info, String notificationTitle, String notificationText, Intent thirdPartyIntent, int tracksExported, int tracksFailed) {
        // Returns false. ExportControllerImp calls this on completion but never reads the result,
        // so the value has no effect there.
        return false;
    }

    @Override
    public void exportControllerFailedExportInfoUpdate() {

    }

}
