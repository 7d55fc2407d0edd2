/*
 * Partner details attached to a MusicPlaylist: a name, a playlist identifier and two dates.
 */
package uk.co.quarator.musicservice.model;

import java.util.Date;

public class MusicPartner extends MusicObject {
    private String name;
    private Date updatedAt;
    private String playlistIdentifier;
    private Date lastPublished;

    public MusicPartner() {
    }

}
