/*
 * Logs the export-error close event, with no values, when the failure dialog's close button is
 * pressed.
 */
package uk.co.quarator.music.ui.tracks.export;

import android.content.DialogInterface;

import uk.co.quarator.music.engine.Engine;

class ErrorDialogCloseListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Engine.getInstance().getAnalyticsManager().clickActionEvent("export-error-close", null);
    }
}
