package uk.co.quarator.MobileDrm.download;

import java.io.IOException;

/**
 * Interface for downloaders.
 */
public interface Downloader {
	/**
	 * Callbacks for the course of a download; downloadComplete tells that it now holds all of its data.
	 */
	public interface Listener {
		void downloadStarted();
		void downloadProgress(long offset, long length);
		void downloadComplete();
		void downloadCancelled();
		void downloadError();
	}
	void	addListener(Listener listener);
	void 	removeListener(Listener listener);
	boolean downloadIsComplete();
	void 	download() throws IOException;
	void 	cancelDownload();
}
