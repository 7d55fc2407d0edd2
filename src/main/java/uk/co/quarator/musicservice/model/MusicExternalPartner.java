/*
 * A type and value pair, listed among a MusicPlaylist's external partners.
 */
package uk.co.quarator.musicservice.model;

public class MusicExternalPartner extends MusicObject {
    private String type;
    private String value;

    public MusicExternalPartner() {
    }

    public String getType() {
    	return type;
    }
    
    public String getValue() {
    	return value;
    }

}
