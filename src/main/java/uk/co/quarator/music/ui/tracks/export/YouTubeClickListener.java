/*
 * Forwards a tap on the YouTube entry of the export bar to the bar's listener, and does nothing
 * while no listener is set.
 */
package uk.co.quarator.music.ui.tracks.export;

import android.view.View;

class YouTubeClickListener implements View.OnClickListener {

    final ExportBarView exportBarView;

    YouTubeClickListener(ExportBarView exportBarView) {
        this.exportBarView = exportBarView;
    }

    @Override
    public void onClick(View v) {
        if (exportBarView.exportBarListener != null) {
            exportBarView.exportBarListener.exportViaYouTube();
        }
    }
}
