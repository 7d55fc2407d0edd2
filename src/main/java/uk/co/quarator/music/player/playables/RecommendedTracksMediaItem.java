/*
 * Builds a continuous-play queue of recommended tracks from the tracks controller, skipping any
 * track without a usable snippet URL and wrapping the rest in MusicRecommendedTrackMediaItem.
 * newInstance builds the list and finds the chosen track by id before calling the
 * ContinuousPlayMediaItem constructor. The instance then observes the controller. Each time
 * recommended tracks arrive, it rebuilds the list from the controller's current data with the
 * stored settings and passes it to updatePlayablesRetainState.
 */
package uk.co.quarator.music.player.playables;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.music.engine.tracks.DefaultTracksControllerListener;
import uk.co.quarator.music.engine.tracks.TracksController;
import uk.co.quarator.musicservice.model.MusicRecommendedTrack;

public class RecommendedTracksMediaItem extends ContinuousPlayMediaItem {

    private String playingFrom;
    private String playingFromArea;
    private Context context;
    private TracksController tracksController;

    public static RecommendedTracksMediaItem newInstance(MusicRecommendedTrack mItem, TracksController tracksController,
                                                        String playingFrom, String playingFromArea, Context context) {
        List<MediaItem> playables = createPlayablesFromEngine(tracksController, playingFrom,
                playingFromArea, context);
        // Gives -1 if the chosen track was filtered out for lacking a snippet URL, and that -1
        // becomes the starting index.
        int indexOfClip = findIndexOfClip(mItem, playables);
        return new RecommendedTracksMediaItem(playables, indexOfClip, tracksController, playingFrom,
                playingFromArea, context);
    }

    private static int findIndexOfClip(MusicRecommendedTrack clip, List<MediaItem> playables) {
        for (int i = 0; i < playables.size(); i++) {
            // Matches by id only; if ids repeat, the first position is used.
            if (playables.get(i).getId().equals(clip.getId())) {
                return i;
            }
        }
        return -1;
    }

    private static List<MediaItem> createPlayablesFromEngine(TracksController tracksController, String playingFrom, String playingFromArea, Context context) {
        List<MusicRecommendedTrack> nonEmptyRecommendedTracks = new ArrayList<>();
        for (MusicRecommendedTrack mrTrack : tracksController.getRecommendedTracks().getData()) {
            // Drops a null URL and the literal string "false". The comparison is case-sensitive,
            // so "False" is kept.
            if (mrTrack.getSnippetUrl() != null && !"false".equals(mrTrack.getSnippetUrl())) {
                nonEmptyRecommendedTracks.add(mrTrack);
            }
        }
        List<MediaItem> playables = new ArrayList<>();
        for (MusicRecommendedTrack ri : nonEmptyRecommendedTracks) {
            playables.add(new MusicRecommendedTrackMediaItem(ri, playingFrom, tracksController, context, playingFromArea));
        }
        return playables;
    }

    public RecommendedTracksMediaItem(List<MediaItem> mediaItems, int index, TracksController tracksController,
                                      String playingFrom, String playingFromArea, Context context) {
        super(mediaItems, index);
        this.tracksController = tracksController;
        this.playingFrom = playingFrom;
        this.playingFromArea = playingFromArea;
        this.context = context;
        // The listener field is already set here, because field initializers run right after super
        // returns.
        tracksController.addObserver(tracksControllerListener);
    }

    private DefaultTracksControllerListener tracksControllerListener = new DefaultTracksControllerListener() {
        @Override
        public void tracksControllerRecommendedTracksReceived(PageableList<MusicRecommendedTrack> tracks) {
            // The tracks argument is ignored; the rebuild reads getRecommendedTracks from the
            // controller again.
            updatePlayablesFromEngine();
        }
    };

    final void updatePlayablesFromEngine() {
        updatePlayablesRetainState(
                createPlayablesFromEngine(
                        tracksController,
                        playingFrom, playingFromArea, context));
    }


}
