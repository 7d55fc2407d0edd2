/*
 * Handles the open-playlist button of the export-complete dialog. It starts the playlist intent
 * through the controller's context, then logs an analytics event whose name comes from the export
 * status and the captured counts, followed by the service name.
 */
package uk.co.quarator.music.ui.tracks.export;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.HashMap;

import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.pulp.model.PulpParterExportInfo;

class CompleteDialogOpenListener implements DialogInterface.OnClickListener {

    final ExportUIController controller;
    final Intent intent;
    final PulpParterExportInfo exportInfo;
    final int complete;
    final int failed;
    final String serviceName;
    final HashMap values;

    CompleteDialogOpenListener(ExportUIController controller, Intent intent, PulpParterExportInfo exportInfo, int complete, int failed, String serviceName, HashMap values) {
        this.controller = controller;
        this.intent = intent;
        this.exportInfo = exportInfo;
        this.complete = complete;
        this.failed = failed;
        this.serviceName = serviceName;
        this.values = values;
    }

    @Override
    public void onClick(DialogInterface dialog,int which) {
        controller.context.startActivity(intent);

        String analyticsEvent;
        // Unlike the close listener, a failed status here uses its own prefix and still sends the
        // values map.
        if (exportInfo.getStatus().equals("failed")) {
            analyticsEvent = "export-no-tracks-found-open-";
        } else {
            // Example: complete 0 and failed 3 gives partial-success; only when both counts are
            // zero is the no-tracks prefix used.
            analyticsEvent = complete == 0 && failed == 0 ? "export-no-tracks-open-" :
                    failed == 0 ? "export-success-open-" : "export-partial-success-open-";
        }

        Engine.getInstance().getAnalyticsManager().clickActionEvent(analyticsEvent + serviceName, values);
    }
}
