/*
 * The operations a caller uses to drive exports. It can load the partner list, unlink a partner,
 * and start an export, which may first need sign-in that authenticationReceiver resumes from the
 * callback URI. It can also refresh progress. The is/has methods report request state between
 * calls, and results reach the registered ExportControllerListener observers.
 */
package uk.co.quarator.music.engine.export;

import android.net.Uri;

import java.util.List;

import uk.co.quarator.music.engine.ControllerBase;
import uk.co.quarator.pulp.model.PulpExport3rdParty;
import uk.co.quarator.pulp.model.PulpParterExportInfo;

public interface ExportController extends ControllerBase<ExportControllerListener> {

    List<PulpExport3rdParty> get3rdParties();

    boolean isRequesting3rdParties();

    boolean hasFailedRequesting3rdParties();

    boolean hadNetworkFailureRequesting3rdParties();

    void request3rdParties();

    void requestUnlinkOf3rdParty(PulpExport3rdParty thirdParty);

    boolean isRequestingUnlinkOf3rdParty(PulpExport3rdParty thirdParty);

    void requestExportTo3rdParty(PulpExport3rdParty thirdParty);

    boolean isRequestingExportTo3rdParty();

    PulpParterExportInfo getExportInfo();

    void updateExportInfo();

    boolean hasFailedUpdatingExportInfo();

    void authenticationReceiver(String vendor, Uri uri);

    PulpExport3rdParty getExportingThirdParty();


}
