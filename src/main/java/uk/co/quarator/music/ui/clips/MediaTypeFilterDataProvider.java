/*
 * Supplies the media type filter choices from the PulpClipMediaType enum without any network
 * fetch. fetchData builds one localised label per enum constant, in declaration order, and reports
 * them synchronously along with the label of the clips controller's current media type. When the
 * user selects a label, it is matched back to an enum value and stored on the controller.
 */
package uk.co.quarator.music.ui.clips;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.ui.filter.FilterDataProvider;
import uk.co.quarator.pulp.model.PulpClipMediaType;

public class MediaTypeFilterDataProvider extends FilterDataProvider {
    Context context;

    public MediaTypeFilterDataProvider(Listener listener, Context context) {
        super(listener);

        this.context = context;
    }

    @Override
    public void fetchData() {
        List<String> mediaTypeStrings = new ArrayList<>();

        for (int mediaTypeIndex = 0; mediaTypeIndex < PulpClipMediaType.values().length; ++mediaTypeIndex) {
            mediaTypeStrings.add(filterToString(PulpClipMediaType.values()[mediaTypeIndex]));
        }

        final String selectedMediaType = filterToString(Engine.getInstance().getClipsController().getUserClipsFilterMediaType());

        dataReceived(mediaTypeStrings, selectedMediaType);
    }

    /**
     * The data is built locally and delivered during fetchData, so this provider never reports
     * loading, errors or network failures.
     */
    @Override
    public boolean isFetchingData() {
        return false;
    }

    @Override
    public boolean isError() {
        return false;
    }

    @Override
    public boolean hadNetworkError() {
        return false;
    }

    @Override
    public void onFilterSelect(int index, String filter) {
        Engine.getInstance().getClipsController().setUserClipsFilterMediaType(filterFromString(filter));
    }

    /**
     * Maps each handled constant to its localised label; a constant without a case here returns
     * null.
     */
    private String filterToString(PulpClipMediaType mediaType) {
        String typeString = null;

        switch (mediaType) {
            case NONE: typeString = context.getResources().getString(R.string.all_types_filter_title);
                break;

            case AUDIO: typeString = context.getResources().getString(R.string.audio_filter_title);
                break;

            case VIDEO: typeString = context.getResources().getString(R.string.video_filter_title);
                break;
        }

        return typeString;
    }

    /**
     * Compares against the same localised strings that filterToString produces, so the two stay
     * inverse only while both use the same resources. A label that matches none of them returns
     * null, and that null is passed to the clips controller on selection.
     */
    private PulpClipMediaType filterFromString(String filter) {
        PulpClipMediaType mediaType = null;

        if (filter.equals(context.getResources().getString(R.string.all_types_filter_title))) {
            mediaType = PulpClipMediaType.NONE;
        }
        else if (filter.equals(context.getResources().getString(R.string.audio_filter_title))) {
            mediaType = PulpClipMediaType.AUDIO;
        }
        else if (filter.equals(context.getResources().getString(R.string.video_filter_title))) {
            mediaType = PulpClipMediaType.VIDEO;
        }

        return mediaType;
    }
}
