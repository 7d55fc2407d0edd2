/*
 * Builds a continuous playlist from the audio clips in the clips controller's latest-clips list
 * and keeps it up to date. The static factory turns the controller's current clips into
 * MusicClipMediaItem entries and starts at the given clip; the constructor then subscribes to the
 * controller, and each later latest-clips delivery rebuilds the entries and swaps them in through
 * updatePlayablesRetainState, so the clip now playing stays current. The constructor arguments are
 * stored only to rebuild entries the same way each time.
 */
package uk.co.quarator.music.player.playables;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.mediaselector.MediaSelectorClient;
import uk.co.quarator.music.engine.PagingList;
import uk.co.quarator.music.engine.clips.ClipsController;
import uk.co.quarator.music.engine.clips.DefaultClipsControllerListener;
import uk.co.quarator.music.engine.config.RemoteConfig;
import uk.co.quarator.musicservice.model.MusicClip;
import uk.co.quarator.musicservice.model.MusicClipBase;

public class LatestClipsMediaItem extends ContinuousPlayMediaItem {
    private ClipsController clipsController;
    private boolean isParentalPinSet;
    private String playingFrom;
    private String playingFromArea;
    private Context context;
    private MediaSelectorClient mediaSelectorClient;
    private RemoteConfig remoteConfig;

    public static LatestClipsMediaItem newInstance(MusicClip clip, ClipsController clipsController,
                                                   boolean isParentalPinSet, String playingFrom,
                                                   String playingFromArea,
                                                   Context context,
                                                   MediaSelectorClient mediaSelectorClient,
                                                   RemoteConfig remoteConfig) {
        List<MediaItem> playables = createPlayablesFromEngine(clipsController, isParentalPinSet,
                playingFrom, playingFromArea, context, mediaSelectorClient, remoteConfig);
        // Gives -1 when the clip is not among the audio clips, for example a clip whose type is
        // not audio.
        int index = findIndexOfClip(clip, playables);
        return new LatestClipsMediaItem(playables, index, clipsController, isParentalPinSet,
                playingFrom, playingFromArea, context, mediaSelectorClient, remoteConfig);
    }

    public LatestClipsMediaItem(List<MediaItem> playables, int index, ClipsController clipsController,
                                boolean isParentalPinSet, String playingFrom,
                                String playingFromArea,
                                Context context, MediaSelectorClient mediaSelectorClient,
                                RemoteConfig remoteConfig) {
        super(playables, index);
        this.clipsController = clipsController;
        this.isParentalPinSet = isParentalPinSet;
        this.playingFrom = playingFrom;
        this.playingFromArea = playingFromArea;
        this.context = context;
        this.mediaSelectorClient = mediaSelectorClient;
        this.remoteConfig = remoteConfig;
        // Field initializers run after super() and before the rest of this body, so
        // controllerListener is already set when it is registered.
        clipsController.addObserver(controllerListener);
    }

    /**
     * Linear search by pid; the first match wins, and -1 means no entry has that id.
     */
    private static int findIndexOfClip(MusicClip clip, List<MediaItem> playables) {
        int index = -1;
        for (int i = 0; i < playables.size(); i++) {
            if (playables.get(i).getId().equals(clip.getPid())) {
                index = i;
                break;
            }
        }
        return index;
    }

    private static List<MediaItem> createPlayablesFromEngine(ClipsController clipsController,
                                                             boolean isParentalPinSet,
                                                             String playingFrom, String playingFromArea,
                                                             Context context,
                                                             MediaSelectorClient mediaSelectorClient,
                                                             RemoteConfig remoteConfig) {
        List<MusicClipBase> clips = new ArrayList<>();
        // Reads the controller's current data on each call, so the result follows whatever the
        // controller holds at that moment.
        for (MusicClip clip : clipsController.getLatestClips().getData()) {
            // The type comparison ignores case, so "Audio" and "AUDIO" are kept and any other type
            // is dropped.
            if (clip.getType().equalsIgnoreCase("audio")) {
                clips.add(clip);
            }
        }

        List<MediaItem> playables = new ArrayList<>();
        for (MusicClipBase clip : clips) {
            // A clip needs parental permission only when a parental pin is set and the clip
            // carries warnings; with no pin set, no entry asks.
            boolean clipRequiresParental = isParentalPinSet && clip.hasWarnings();
            // The master brand mid serves as the station id, which picks the station icon in
            // BaseMediaItem.loadIconImage.
            playables.add(new MusicClipMediaItem(clip, clip.getMasterBrandMid(), playingFrom,
                    context, clipsController, mediaSelectorClient, remoteConfig, playingFromArea,
                    clipRequiresParental));
        }
        return playables;
    }

    final void updatePlayablesFromEngine() {
        updatePlayablesRetainState(createPlayablesFromEngine(clipsController, isParentalPinSet,
                playingFrom, playingFromArea, context, mediaSelectorClient, remoteConfig));
    }

    private DefaultClipsControllerListener controllerListener = new DefaultClipsControllerListener() {
        @Override
        public void clipsControllerLatestClipsReceived(PagingList<MusicClip> clips) {
            // The delivered clips argument is ignored; the rebuild rereads the clips from the
            // controller.
            updatePlayablesFromEngine();
        }
    };
}
