package uk.co.quarator.android.iplayerradio.m3u8;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class M3u8LineReader {

	BufferedReader mBufferedReader;

	public M3u8LineReader(InputStream inputStream) {
		// The reader decodes the stream with the platform default charset.
		mBufferedReader = new BufferedReader(new InputStreamReader(inputStream));
	}

	/**
	 * <p>
	 * Gets the next M3u8 line.
	 * </p>
	 * <p>
	 * Will not return blank lines or any comment lines other than those
	 * starting with '#EXT' e.g. "#X-EXT-BLANK-COMMENT-TAG" will not be
	 * returned, "#EXTINF" will be returned.
	 * </p>
	 * 
	 * @return the next line, or null if the end of the file is reached.
	 * @throws IOException
	 *             if the file cannot be read
	 */
	public String readLine() throws IOException {

		// This remains null when the end of the stream comes before a kept line.
		String preparedLine = null;

		boolean lineObtained = false;

		// Read each line in turn until one is found that is legal then return
		while (!lineObtained) {
			String line = mBufferedReader.readLine();

			// If the end of the file is reached
			if (line == null) {
				break;
			}

			// Cut blank lines
			if (line.isEmpty()) {
				continue;
			}

			// Allow through ext commands
			if (line.startsWith("#EXT")) {
				preparedLine = line;
				lineObtained = true;
				continue;
			}

			// Block through other comments
			if (line.startsWith("#")) {
				continue;
			}

			// Allow through all else
			preparedLine = line;
			lineObtained = true;
		}
		return preparedLine;
	}
}
