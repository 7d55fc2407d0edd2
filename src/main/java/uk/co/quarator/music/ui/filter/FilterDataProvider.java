/*
 * Serves as the base for filter data sources. Subclasses fetch data and report it through one of
 * the dataReceived overloads or errorReceiving. The base stores what arrived and forwards it to
 * the Listener, so a view can later read the stored copies without a new fetch. newInstance maps a
 * filter-type string to one of five concrete providers. The class implements the selection
 * listener but leaves onFilterSelect to subclasses. destroy drops the listener, so later results
 * are still stored but no longer delivered.
 */
package uk.co.quarator.music.ui.filter;

import android.content.Context;

import java.util.List;

import uk.co.quarator.music.ui.clips.GenreFilterDataProvider;
import uk.co.quarator.music.ui.clips.MediaTypeFilterDataProvider;
import uk.co.quarator.music.ui.tracks.TracksFindDateDataProvider;
import uk.co.quarator.music.ui.tracks.TracksFindStationsDataProvider;
import uk.co.quarator.music.ui.tracks.TracksFindTimeDataProvider;

public abstract class FilterDataProvider implements FilterAdapter.OnFilterSelectionListener {

    /**
     * These keys are the values FilterFragment passes through its ARGUMENT_TYPE argument and
     * newInstance matches.
     */
    public static final String FILTER_TYPE_GENRE = "FILTER_TYPE_GENRE";
    public static final String FIND_A_TRACK_TIME = "FIND_A_TRACK_TIME";
    public static final String FIND_A_TRACK_DATE = "FIND_A_TRACK_DATE";
    public static final String FIND_A_TRACK_STATION = "FIND_A_TRACK_STATION";
    public static final String FILTER_TYPE_MEDIA_TYPE = "FILTER_TYPE_MEDIA_TYPE";

    private Listener listener;
    private List<String> data;
    private List<String> contentDescriptions;
    private List<Integer> images;
    private List<Integer> selectedImages;
    private String selected;

    public FilterDataProvider(Listener listener) {
        this.listener = listener;
    }

    public abstract boolean isFetchingData();

    public abstract boolean hadNetworkError();


    public List<String> getData() {
        return this.data;
    }

    public abstract boolean isError();

    public abstract void fetchData();

    /**
     * Each overload overwrites only the fields it takes and keeps the others from earlier calls,
     * though the listener gets null for them. Calling the images overload and then this one leaves
     * getImages returning the old list while the listener received null images.
     */
    public void dataReceived(List<String> data, String selected) {
        this.data = data;
        this.selected = selected;
        didReceiveData(data, null, null, null, selected);
    }

    public void dataReceived(List<String> data, List<Integer> images, List<Integer> selectedImages, String selected) {
        this.data = data;
        this.images = images;
        this.selectedImages = selectedImages;
        this.selected = selected;
        didReceiveData(data, null, images, selectedImages, selected);
    }

    public void dataReceived(List<String> data, List<String> contentDescriptions, String selected) {
        this.data = data;
        this.selected = selected;
        this.contentDescriptions = contentDescriptions;
        didReceiveData(data, contentDescriptions, null, null, selected);
    }

    /**
     * Delivery is skipped once destroy has cleared the listener.
     */
    private void didReceiveData(List<String> data, List<String> contentDescriptions, List<Integer> images, List<Integer> selectedImages, String selected) {
        if (listener != null) {
            listener.didReceiveData(data, contentDescriptions, images, selectedImages, selected);
        }
    }

    /**
     * No error flag is stored here; isError and hadNetworkError are left to subclasses.
     */
    public void errorReceiving() {
        if (listener != null) {
            listener.errorReceivingData();
        }
    }

    public void destroy() {
        this.listener = null;
    }

    public List<String> getContentDescriptions() {
        return contentDescriptions;
    }

    public List<Integer> getImages() {
        return images;
    }

    public List<Integer> getSelectedImages() {
        return selectedImages;
    }

    public String getSelected() {
        return selected;
    }

    /**
     * An unknown filter type matches no case and returns null, and a null filterType makes the
     * String switch throw NullPointerException.
     */
    public static FilterDataProvider newInstance(String filterType, Listener listener, Context context) {
        FilterDataProvider provider = null;
        switch (filterType) {
            case FILTER_TYPE_GENRE:
                provider = new GenreFilterDataProvider(listener, context);
                break;
            case FILTER_TYPE_MEDIA_TYPE:
                provider = new MediaTypeFilterDataProvider(listener, context);
                break;
            case FIND_A_TRACK_TIME:
                provider = new TracksFindTimeDataProvider(listener, context);
                break;
            case FIND_A_TRACK_DATE:
                provider = new TracksFindDateDataProvider(listener, context);
                break;
            case FIND_A_TRACK_STATION:
                provider = new TracksFindStationsDataProvider(listener, context);
                break;
        }

        return provider;
    }

    /**
     * Receives results from the provider; contentDescriptions, images and selectedImages arrive as
     * null when the overload used did not supply them.
     */
    public interface Listener {

        void didReceiveData(List<String> data, List<String> contentDescriptions, List<Integer> images, List<Integer> selectedImages, String selected);

        void errorReceivingData();
    }

}
