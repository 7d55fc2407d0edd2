/*
 * The callbacks through which ExportControllerImp reports each stage of an export to its
 * observers. They cover the partner list loading or failing, an unlink finishing or failing, and
 * an export request being sent, started or failing to start. They also cover sign-in being
 * required, with the URL to open, as well as progress updates, failed progress polling, and
 * completion with ready-made notification text.
 */
package uk.co.quarator.music.engine.export;

import android.content.Intent;

import java.util.List;

import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.model.PulpExport3rdParty;
import uk.co.quarator.pulp.model.PulpParterExportInfo;

public interface ExportControllerListener {

    void exportController3rdPartyReceived(List<PulpExport3rdParty> export3rdParties);

    void exportController3rdPartyError(PulpException error);

    void exportControllerUnlinkOf3rdPartyComplete(PulpExport3rdParty thirdParty);

    void exportControllerUnlinkOf3rdPartyFailed(PulpExport3rdParty thirdParty, PulpException error);

    void exportControllerExportRequestStarted(PulpExport3rdParty thirdParty);

    void exportControllerExportStarted(PulpExport3rdParty thirdParty, PulpParterExportInfo info);

    void exportControllerFailedStartingExport(PulpExport3rdParty thirdParty, PulpException error);

    void exportControllerRequiresAuthentication(PulpExport3rdParty thirdParty, final String authUrl);

    void exportControllerExportInfoUpdated(PulpParterExportInfo info);

    /**
     * Both counts are zero for any failed export, and thirdPartyIntent may be null. The controller
     * does not read the returned boolean.
     */
    boolean exportControllerExportCompleted(PulpParterExportInfo info,
                                            String notificationTitle,
                                            String notificationText,
                                            Intent thirdPartyIntent,
                                            int tracksExported,
                                            int tracksFailed);

    void exportControllerFailedExportInfoUpdate();

}
