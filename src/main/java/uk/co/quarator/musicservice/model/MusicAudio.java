/*
 * Describes one audio resource of a track: its identifier, duration, audio type and a safe-audio
 * flag. The raw resource type text is turned into an enum when read.
 */
package uk.co.quarator.musicservice.model;

public class MusicAudio extends MusicObject {
    public enum ResourceType {
        UNKNOWN, MP3, VPID
    }

    private String identifier;
    private long duration;
    private String audioType;
    private String resourceType;
    private boolean safeAudio;

    public MusicAudio() {
    }

    public String getIdentifier() {
    	return identifier;
    }
       
    public long getDuration() {
    	return duration;
    }
    
    public String getAudioType() {
    	return audioType;
    }
    
    public boolean isSafeAudio() {
    	return safeAudio;
    }
    
    /**
     * The match ignores case, so "MP3" gives MP3 and "Clip" gives VPID. Null or any other text
     * gives UNKNOWN, because equalsIgnoreCase on a literal is false for null.
     */
    public ResourceType getResourceType() {
        return "mp3".equalsIgnoreCase(resourceType) ? ResourceType.MP3 :
            "clip".equalsIgnoreCase(resourceType) ? ResourceType.VPID :
            ResourceType.UNKNOWN;
    }


}
