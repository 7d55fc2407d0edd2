/*
 * Logs an analytics click event when the close button of the export-complete dialog is pressed.
 * The event name is chosen from the export status and from the success and failure counts captured
 * when the dialog was built.
 */
package uk.co.quarator.music.ui.tracks.export;

import android.content.DialogInterface;

import java.util.HashMap;

import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.pulp.model.PulpParterExportInfo;

class CompleteDialogCloseListener implements DialogInterface.OnClickListener {

    final PulpParterExportInfo exportInfo;
    final int complete;
    final int failed;
    final String serviceName;
    final HashMap values;

    CompleteDialogCloseListener(PulpParterExportInfo exportInfo, int complete, int failed, String serviceName, HashMap values) {
        this.exportInfo = exportInfo;
        this.complete = complete;
        this.failed = failed;
        this.serviceName = serviceName;
        this.values = values;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // A "failed" status wins over the counts and logs the error event with no values.
        if (exportInfo.getStatus().equals("failed")) {
            Engine.getInstance().getAnalyticsManager().clickActionEvent("export-error-close", null);
        } else {
            // Example: 0 and 0 picks the no-tracks name, 5 and 0 the success name, 5 and 2 the
            // partial-success name; the service name is appended.
            String analyticsEvent = complete == 0 && failed == 0 ? "export-no-tracks-in-partner-close-" :
                    failed == 0 ? "export-success-close-" : "export-partial-success-close-";

            Engine.getInstance().getAnalyticsManager().clickActionEvent(analyticsEvent + serviceName, values);
        }
    }
}
