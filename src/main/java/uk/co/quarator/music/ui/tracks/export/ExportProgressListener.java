/*
 * Callbacks through which a view learns that partner loading started, finished or failed, and that
 * an export started or advanced, each export callback carrying the vendor's display name.
 */
package uk.co.quarator.music.ui.tracks.export;

import uk.co.quarator.pulp.model.PulpExport3rdParty;
import uk.co.quarator.pulp.model.PulpParterExportInfo;

public interface ExportProgressListener {

    void startedLoadingPartners();

    void loadedPartners();

    void failedLoadingPartners();

    void exportProgressStarted(PulpExport3rdParty export3rdParty, String vendorName);

    void exportProgressUpdated(PulpParterExportInfo exportInfo, String vendorName);

}
