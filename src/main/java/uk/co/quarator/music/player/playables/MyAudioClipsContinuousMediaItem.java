/*
 * Builds a continuous-play queue of the user's audio clips around one starting clip. newInstance
 * wraps the starting clip in a one-item list at position 0, and the constructor at once requests
 * the user's audio clips. When a usable page arrives, loaded rebuilds the list in server order,
 * reuses the current playable for the matching pid, and passes the new list and the current item's
 * position to updatedPlayables. Each clip is flagged for warnings only when pinSet is true.
 */
package uk.co.quarator.music.player.playables;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.mediaselector.MediaSelectorClient;
import uk.co.quarator.music.engine.clips.ClipsController;
import uk.co.quarator.music.engine.config.RemoteConfig;
import uk.co.quarator.music.ui.utils.PulpUtils;
import uk.co.quarator.pulp.PulpApi;
import uk.co.quarator.pulp.PulpCallback;
import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.model.PalList;
import uk.co.quarator.pulp.model.PulpClip;
import uk.co.quarator.pulp.model.PulpClipMediaType;

public class MyAudioClipsContinuousMediaItem extends ContinuousPlayMediaItem {

    private final Context context;
    private final ClipsController clipsController;
    private final PulpApi pulpApi;
    private final String playingFrom;
    private final MediaSelectorClient mediaSelectorClient;
    private final RemoteConfig remoteConfig;
    private final String playingFromArea;
    private final boolean pinSet;

    public static MyAudioClipsContinuousMediaItem newInstance(Context context, ClipsController clipsController, PulpApi pulpApi,
                                                              PulpClip pulpClip, String playingFrom,
                                                              MediaSelectorClient mediaSelectorClient,
                                                              RemoteConfig remoteConfig,
                                                              final String playingFromArea,
                                                              final boolean pinSet) {
        List<MediaItem> playables = new ArrayList<>();
        // Because of the short-circuit, PulpUtils is consulted only when pinSet is true; with
        // pinSet false no clip is ever flagged.
        boolean hasWarnings = pinSet && PulpUtils.hasWarnings(pulpClip);
        playables.add(new PulpClipMediaItem(context, clipsController, pulpClip, playingFrom, mediaSelectorClient, remoteConfig, playingFromArea, hasWarnings));
        return new MyAudioClipsContinuousMediaItem(playables, 0, context, pulpApi, clipsController, playingFrom, mediaSelectorClient, remoteConfig, playingFromArea, pinSet);
    }

    /**
     * A response with a page size above 1 is taken as the full list. Otherwise, if the total is
     * above 1, the request is sent again with the total as the page argument and this same
     * callback. For example, page size 1 and total 12 leads to load(12, this). With page size and
     * total both at most 1, nothing changes and the queue stays the single starting clip.
     */
    private PulpCallback<PalList<PulpClip>> callback = new PulpCallback<PalList<PulpClip>>() {
        @Override
        public void onComplete(PalList<PulpClip> result) {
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

    public MyAudioClipsContinuousMediaItem(List<MediaItem> playables, int position, Context context, PulpApi pulpApi,
                                           ClipsController clipsController, String playingFrom, MediaSelectorClient
                                                   mediaSelectorClient, RemoteConfig remoteConfig, final String
                                                   playingFromArea, final boolean pinSet) {
        super(playables, position);
        this.pulpApi = pulpApi;
        // The application context is stored because loaded uses it later, when new clip items are
        // built after the request returns.
        this.context = context.getApplicationContext();
        this.clipsController = clipsController;
        this.playingFrom = playingFrom;
        this.mediaSelectorClient = mediaSelectorClient;
        this.remoteConfig = remoteConfig;
        this.playingFromArea = playingFromArea;
        this.pinSet = pinSet;
        // Field initialisers run after super returns, so callback is already set by this point;
        // the callback may fire at any time after construction.
        load();
    }

    private void load() {
        load(1, callback);
    }

    final void load(int page, PulpCallback<PalList<PulpClip>> callback) {
        // The first argument is fixed at 1, the page value is passed through, and only audio clips
        // are requested.
        pulpApi.getUserClips(1, page, PulpClipMediaType.AUDIO, callback);
    }

    final void loaded(List<PulpClip> result) {
        List<MediaItem> playables = new ArrayList<>();
        int position = -1;
        for (int i = 0; i < result.size(); i++) {
            PulpClip pulpClip = result.get(i);
            // Matching is by pid against this item's id, so pid must be non-null. If several clips
            // match, each reuses the current playable and position ends at the last match.
            if (pulpClip.getPid().equals(getId())) {
                playables.add(getCurrentPlayable());
                position = i;
            } else {
                PulpClipMediaItem mediaItem = new PulpClipMediaItem(context, clipsController, pulpClip, playingFrom, mediaSelectorClient, remoteConfig,
                        playingFromArea, pinSet && PulpUtils.hasWarnings(pulpClip));
                playables.add(mediaItem);
            }
        }
        // If the current clip is missing from the result, it is put in front at position 0; a
        // five-clip result then becomes six items with the current one first.
        if (position < 0) {
            playables.add(0, getCurrentPlayable());
            position = 0;
        }
        updatedPlayables(playables, position);
    }
}
