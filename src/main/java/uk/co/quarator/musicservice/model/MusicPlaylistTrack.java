/*
 * One entry in a playlist's track listing: the MusicTrack itself, plus its position, weeks in
 * chart and status.
 */
package uk.co.quarator.musicservice.model;

public class MusicPlaylistTrack extends MusicObject {
    private MusicTrack item;
    private int position;
    private int weeksInChart;
    private String status;

    public MusicPlaylistTrack() {
    }

    public MusicTrack getItem() {
        return item;
    }
    
    public int getPosition() {
    	return position;
    }
    
    public int getWeeksInChart() {
    	return weeksInChart;
    }
    
    public String getStatus() {
    	return status;
    }
}
