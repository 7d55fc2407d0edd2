package uk.co.quarator.musicservice.model;

import java.util.List;

public class MusicObjectWithId extends MusicObject {
    private String id;
    /**
     * Transient, so Gson skips them: they come from the envelope, and MusicStation has its own
     * popularity flag.
     */
    private transient List<String> popularity;
    private transient int numberOfServicesToDisplay;

    public MusicObjectWithId() {
    }

	/**
	 * Null until an id is filled in, because there is no setter.
	 */
	public String getId() {
		return id;
	}

	public void setPopularity(List<String> popularity, int numberOfServicesToDisplay) {
		this.popularity = popularity;
		this.numberOfServicesToDisplay = numberOfServicesToDisplay;
	}
}
