/*
 * Recommendations paged by four separate offsets, for genres, playlists, stations and tracks, with
 * the offsets for the next request kept after each load.
 */
package uk.co.quarator.music.engine;

import android.support.annotation.NonNull;

import java.util.Collection;

import uk.co.quarator.musicservice.model.MusicNextOffsets;

public class RecommendationsList<T> extends PageableList<T> {
    private MusicNextOffsets nextOffsets = new MusicNextOffsets();

    @NonNull
    public MusicNextOffsets getNextOffsets() {
        return nextOffsets;
    }

    public void addData(
            @NonNull Collection<T> data,
            final boolean hasMore,
            @NonNull MusicNextOffsets currentOffsets,
            @NonNull MusicNextOffsets nextOffsets) {

        this.nextOffsets = nextOffsets;
        setHasMore(hasMore);

        // All four current offsets at zero marks a first-page load, which replaces the list; any
        // nonzero offset appends instead.
        if ((currentOffsets.getNextGenreOffset() == 0) &&
                (currentOffsets.getNextPlaylistOffset() == 0) &&
                (currentOffsets.getNextStationOffset() == 0) &&
                (currentOffsets.getNextTrackOffset() == 0)) {

            getData().clear();
        }

        getData().addAll(data);
    }

    @Override
    public void reset() {
        // Swaps in a new default offsets object before the base reset runs.
        nextOffsets = new MusicNextOffsets();
        super.reset();
    }
}
