package uk.co.quarator.android.iplayerradio.mediaselector;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class MediaSelectorResponse {
	// /////////////////////////////////////////////////////////////////////
	// Fields
	// /////////////////////////////////////////////////////////////////////

	@SerializedName("media")
	private List<Media> mMedia;

	// /////////////////////////////////////////////////////////////////////
	// Public Methods
	// /////////////////////////////////////////////////////////////////////

	public MediaSelector createMediaSelector() {
		// Without a "media" array there is no selector to make.
		if (mMedia == null) {
			return null;
		}
		MediaSelector mediaSelector = new MediaSelector();

		for (Media media : mMedia) {
			// Bitrate must be a decimal string: Integer.valueOf throws NumberFormatException when
			// it is missing or non-numeric.
			MediaSelector.Media mediaElement = mediaSelector
					.addMedia(Integer.valueOf(media.mBitrate), media.mExpires,
							media.mService);

			// The JSON must carry a "connection" array for each media item, or this loop gets null
			// and throws.
			for (Connection connection : media.mConnections) {
				// missing dpw defaults to 0, missing priority to 255
				mediaElement.addConnection(
						connection.mDpw == null ? 0 : Integer
								.valueOf(connection.mDpw),
						connection.mPriority == null ? 255 : Integer
								.valueOf(connection.mPriority),
						connection.mProtocol, connection.mHref,
						connection.mTransferFormat);
			}

			// Runs only after every connection of this item has been added.
			mediaElement.freeze();
		}

		return mediaSelector;
	}

	// /////////////////////////////////////////////////////////////////////
	// Nested Classes
	// /////////////////////////////////////////////////////////////////////

	static class Media {
		@SerializedName("bitrate")
		String mBitrate;

		@SerializedName("expires")
		Date mExpires;

		@SerializedName("service")
		String mService;

		@SerializedName("connection")
		List<Connection> mConnections;

		/**
		 * Gson fills instances by reflection, so no caller constructs one.
		 */
		private Media() {

		}
	}

	static class Connection {
		@SerializedName("dpw")
		String mDpw;

		@SerializedName("priority")
		String mPriority;

		@SerializedName("protocol")
		String mProtocol;

		@SerializedName("href")
		String mHref;

		@SerializedName("transferFormat")
		String mTransferFormat;

		private Connection() {
			// no need to be constructed
		}
	}

}
