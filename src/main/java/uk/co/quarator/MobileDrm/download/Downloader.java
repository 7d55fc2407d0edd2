package uk.co.quarator.MobileDrm.download;

import java.io.IOException;

/**
 * Interface for downloaders.
 */
public interface Downloader {
	/**
	 * Callback for being told that a download now holds all of its data.
	 */
	public interface Listener {
		void downloadIsFullyDownloaded();
	}
	void	addListener(Listener listener);
	void 	removeListener(Listener listener);
	boolean downloadIsComplete();
	void 	download() throws IOException;
	void 	cancelDownload();
}
