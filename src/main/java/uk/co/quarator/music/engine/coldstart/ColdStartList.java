/*
 * Holds followed ids twice, as last known on the server and as edited locally, and computes what
 * must change to bring the server in line. setServerFollowed seeds both sides, the local methods
 * edit one, and moveLocalFollowToServerFollowed records the local list as synced.
 */
package uk.co.quarator.music.engine.coldstart;

import java.util.ArrayList;
import java.util.List;

public class ColdStartList {
    private List<String> localFollowed = new ArrayList<>();
    private List<String> serverFollowed = new ArrayList<>();

    public void clear() {
        localFollowed = new ArrayList<>();
        serverFollowed = new ArrayList<>();
    }

    public List<String> getLocalFollowed() {
        return localFollowed;
    }

    /**
     * For example local [a, b, c] and server [b, d] give [a, c] here and [d] from
     * getToBeUnfollowed; each server id removes one matching local entry.
     */
    public List<String> getToBeFollowed() {
        List<String> toBeFollowed = new ArrayList<>(localFollowed);
        for(String station: serverFollowed) {
            if(toBeFollowed.contains(station)) {
                toBeFollowed.remove(station);
            }
        }
        return toBeFollowed;
    }

    public List<String> getToBeUnfollowed() {
        List<String> toBeUnfollowed = new ArrayList<>();
        for(String station: serverFollowed) {
            if(!localFollowed.contains(station)) {
                toBeUnfollowed.add(station);
            }
        }
        return toBeUnfollowed;
    }

    /**
     * Keeps this list as the server side but copies its items into the local list, so local edits
     * leave it untouched.
     */
    public void setServerFollowed(List<String> serverFollowed) {
        this.serverFollowed = serverFollowed;
        localFollowed.clear();
        localFollowed.addAll(serverFollowed);
    }

    public void moveLocalFollowToServerFollowed() {
        serverFollowed= new ArrayList<>(localFollowed);
    }

    public void localFollow(String stationID) {
        localFollowed.add(stationID);
    }

    public void localUnfollow(String stationID) {
        localFollowed.remove(stationID);
    }

    public void serverUnfollow(String stationID) {
        serverFollowed.remove(stationID);
    }
}
