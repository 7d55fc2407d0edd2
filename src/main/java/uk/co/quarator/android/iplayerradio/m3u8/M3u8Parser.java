package uk.co.quarator.android.iplayerradio.m3u8;

import java.io.IOException;
import java.io.InputStream;

public class M3u8Parser {

	/**
	 * Parses an M3u8 Playlist. If it is a master, it will contain a list of
	 * stream URLs in playlist order, otherwise it will contain a list of
	 * segments in order.
	 * 
	 * @param inputStream
	 * @return the parsed M3u8 file
	 * @throws M3u8ParserException
	 *             If the M3u8 file is invalid or the stream is null or otherwise
	 *             inaccessible.
	 */
	public static M3u8 parseInputStream(InputStream inputStream) throws M3u8ParserException {

		M3u8LineReader configReader;
		try {
			// The reader constructor throws NullPointerException for a null stream. Catching it
			// here reports that case as a parse failure.
			configReader = new M3u8LineReader(inputStream);
		} catch (NullPointerException e) {
			throw new M3u8ParserException(e);
		}
		M3u8 m3u8 = new M3u8();

		String line;
		try {
			line = configReader.readLine();
		} catch (IOException e) {
			throw new M3u8ParserException(e);
		}

		// Check first line. Must be #EXTM3U
		if (line == null || !line.equals(M3u8.EXTM3U)) {
			throw new M3u8ParserException();
		}

		boolean foundMaster = false;
		boolean foundSegment = false;

		// Read the subsequent lines for tags
		while (true) {
			try {
				line = configReader.readLine();
			} catch (IOException e) {
				throw new M3u8ParserException(e);
			}

			if (line == null) {
				break;
			}

			// Check all known Tags
			for (M3u8.Tag tag : M3u8.Tag.values()) {

				// Neither pattern is a prefix of the other, so a line matches at most one tag.
				if (line.startsWith(tag.getPattern())) {

					// Tag matched so get next line (and any subsequent tag data)
					String urlLine;
					try {
						// The next kept line is taken as the URL. It is null when the tag is the
						// last line, and then no URL is stored.
						urlLine = configReader.readLine();
					} catch (IOException e) {
						throw new M3u8ParserException(e);
					}
					if (urlLine != null) {
						m3u8.addUrl(urlLine);
					}

					if (tag.equals(M3u8.Tag.EXT_X_STREAM_INF)) {
						foundMaster = true;
					} else {
						foundSegment = true;
					}
				}
			}

		}

		//If it contains streams without segments it is a master
		m3u8.setIsMaster(!foundSegment && foundMaster);

		// Master is true only when a stream tag was found and no #EXTINF was. A playlist with no
		// tags, or with both kinds of tag, is therefore not a master.
		return m3u8;

	}

	public static class M3u8ParserException extends Exception {

		public M3u8ParserException() {
			super();
		}

		public M3u8ParserException(String detailMessage) {
			super(detailMessage);
		}
		
		public M3u8ParserException(Throwable throwable){
			super(throwable);
		}

	}

}
