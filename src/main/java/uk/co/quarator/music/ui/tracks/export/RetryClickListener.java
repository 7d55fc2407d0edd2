/*
 * Forwards a tap on the export bar's failure overlay to the data provider to retry loading.
 */
package uk.co.quarator.music.ui.tracks.export;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final ExportBarView exportBarView;

    RetryClickListener(ExportBarView exportBarView) {
        this.exportBarView = exportBarView;
    }

    @Override
    public void onClick(View v) {
        exportBarView.exportBarDataProvider.retryLoadingPartners();
    }
}
