package uk.co.quarator.musicservice.networkmodel;

import java.util.List;

import uk.co.quarator.musicservice.model.MusicObject;

/**
 * The model object which is returned from get verbs which
 * return a list. The data object will be parsed as json
 *
 * @param <T> The type of the data objects contained within the list
 */

public class MusicListGet<T> extends MusicObject {

    private List<T> data;
    private int totalItems;

    /**
     * Returns null if parsing never set the data list, so check before iterating.
     */
    public List<T> getData() {
        return data;
    }

    /**
     * The count of all items on the server, not just this page; 0 when absent.
     */
    public int getTotalItems() {
        return totalItems;
    }
}
