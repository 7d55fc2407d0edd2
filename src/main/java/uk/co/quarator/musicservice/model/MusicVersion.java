/*
 * A clip version with a vpid, duration text and warnings; MusicClipBase.hasWarnings checks the
 * warnings list.
 */
package uk.co.quarator.musicservice.model;

import java.util.List;

public class MusicVersion extends MusicObject {
    private String vpid;
    /**
     * Held as text, unlike the long durations in MusicAudio and MusicClip.
     */
    private String duration;
    private List<String> warnings;

    public MusicVersion() {
    }

    public String getVpid() {
    	return vpid;
    }
    
    public String getDuration() {
    	return duration;
    }

	public List<String> getWarnings() {
		return warnings;
	}
}
