package uk.co.quarator.musicservice.model;

public class MusicObjectWithId extends MusicObject {
    private String id;

    public MusicObjectWithId() {
    }

	/**
	 * Null until an id is filled in, because there is no setter.
	 */
	public String getId() {
		return id;
	}
}
