/*
 * Builds a continuous-play queue of the user's tracks, starting from one track. newInstance seeds
 * a one-item list, and the constructor requests the first page. The callback either hands the data
 * to loaded or asks again using the total. loaded keeps only tracks that can be played, wraps each
 * one and replaces the list through updatePlayablesRetainState. The latest request is kept so that
 * cancel can abort it.
 */
package uk.co.quarator.music.player.playables;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.music.engine.tracks.TracksController;
import uk.co.quarator.pulp.PulpApi;
import uk.co.quarator.pulp.PulpCallback;
import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.PulpRequest;
import uk.co.quarator.pulp.model.PalList;
import uk.co.quarator.pulp.model.PulpTrack;

public class MyTracksContinuousPlayMediaItem extends ContinuousPlayMediaItem {

    private final Context context;
    private final PulpApi pulpApi;
    private final TracksController tracksController;
    private final String playingFromArea;
    /**
     * Only the most recent request is held, because each load overwrites it.
     */
    private PulpRequest request;

    /**
     * Returns a new list in the input order, made of the tracks that pass canPlay.
     */
    public static List<PulpTrack> getPlayableTracks(List<PulpTrack> tracks) {
        List<PulpTrack> playableTracks = new ArrayList<>();
        for (PulpTrack pulpTrack : tracks) {
            if (canPlay(pulpTrack)) {
                playableTracks.add(pulpTrack);
            }
        }
        return playableTracks;
    }

    private static boolean canPlay(PulpTrack pulpTrack) {
        // Only the first media entry is checked: it must have a source that is non-null and not
        // the literal string "false". A track with no media, or whose first source is "false", is
        // skipped.
        return pulpTrack.getMedia() != null
                && pulpTrack.getMedia().size() > 0
                && pulpTrack.getMedia().get(0).getSource() != null
                && !"false".equals(pulpTrack.getMedia().get(0).getSource());
    }

    public static MyTracksContinuousPlayMediaItem newInstance(PulpTrack pulpTrack, String playingFrom,
                                                              TracksController tracksController, PulpApi pulpApi,
                                                              Context context, final String playingFromArea) {
        List<MediaItem> playables = new ArrayList<>();
        playables.add(new PulpTrackMediaItem(pulpTrack, playingFrom, tracksController, context, playingFromArea));
        return new MyTracksContinuousPlayMediaItem(playables, 0, tracksController, pulpApi, context, playingFromArea);
    }

    /**
     * Same paging rule as the clips queue: a page size above 1 is loaded, otherwise a total above
     * 1 triggers a request with the total as the page argument, and errors are dropped.
     */
    private PulpCallback<PalList<PulpTrack>> callback = new PulpCallback<PalList<PulpTrack>>() {
        @Override
        public void onComplete(PalList<PulpTrack> result) {
            if (result.getPageSize() > 1) {
                loaded(result.getData());
            } else if (result.getTotal() > 1) {
                load(result.getTotal(), this);
            }
        }

        @Override
        public void onError(PulpException e) {
        }
    };

    public MyTracksContinuousPlayMediaItem(List<MediaItem> playables, int position, TracksController tracksController,
                                           PulpApi pulpApi, Context context, final String playingFromArea) {
        super(playables, position);
        this.tracksController = tracksController;
        this.pulpApi = pulpApi;
        this.context = context.getApplicationContext();
        this.playingFromArea = playingFromArea;
        // The callback field is already set here because field initialisers run after super
        // returns.
        load();
    }

    private void load() {
        load(1, callback);
    }

    @Override
    public void cancel() {
        super.cancel();
        if (request != null) {
            request.cancel();
        }
    }

    final void load(int page, PulpCallback<PalList<PulpTrack>> callback) {
        request = pulpApi.getUserTracks(1, page, callback);
    }

    final void loaded(List<PulpTrack> pulpTracks) {
        List<PulpTrack> tracks = getPlayableTracks(pulpTracks);
        List<MediaItem> playables = new ArrayList<>();
        for (PulpTrack pulpTrack : tracks) {
            // Each item takes this container's getPlayingFrom value, and the stored application
            // context is reused for it.
            playables.add(new PulpTrackMediaItem(pulpTrack, getPlayingFrom(), tracksController, context, playingFromArea));
        }
        updatePlayablesRetainState(playables);
    }
}
