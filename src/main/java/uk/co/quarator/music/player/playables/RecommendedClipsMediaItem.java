/*
 * Builds a continuous-play queue from the clips controller's current recommended clips, keeping
 * only audio clips and wrapping each in a MusicClipMediaItem. newInstance builds the list, finds
 * the chosen clip's position by pid, and passes both to ContinuousPlayMediaItem. The constructor
 * keeps every build argument. When the controller later reports new recommended clips, the list is
 * rebuilt with the same settings and handed to updatePlayablesRetainState.
 */
package uk.co.quarator.music.player.playables;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.mediaselector.MediaSelectorClient;
import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.music.engine.clips.ClipsController;
import uk.co.quarator.music.engine.clips.DefaultClipsControllerListener;
import uk.co.quarator.music.engine.config.RemoteConfig;
import uk.co.quarator.musicservice.model.MusicClipBase;
import uk.co.quarator.musicservice.model.MusicRecommendedClip;

public class RecommendedClipsMediaItem extends ContinuousPlayMediaItem
{

    private ClipsController clipsController;
    private boolean isParentalPinSet;
    private String playingFrom;
    private String playingFromArea;
    private Context context;
    private MediaSelectorClient mediaSelectorClient;
    private RemoteConfig remoteConfig;

    public static RecommendedClipsMediaItem newInstance(MusicRecommendedClip mItem, ClipsController clipsController,
                                                        boolean isParentalPinSet, String playingFrom, String playingFromArea, Context context,
                                                        MediaSelectorClient mediaSelectorClient, RemoteConfig remoteConfig)
    {
        List<MediaItem> playables = createPlayablesFromEngine(clipsController, isParentalPinSet, playingFrom,
                playingFromArea, context, mediaSelectorClient, remoteConfig);
        // Yields -1 when the chosen clip is missing from the filtered list, for example a clip
        // whose type is not audio, and that -1 reaches the constructor as the index.
        int indexOfClip = findIndexOfClip(mItem, playables);
        return new RecommendedClipsMediaItem(playables, indexOfClip, clipsController, isParentalPinSet,
                playingFrom, playingFromArea, context, mediaSelectorClient, remoteConfig);
    }

    private static int findIndexOfClip(MusicRecommendedClip clip, List<MediaItem> playables)
    {
        for(int i=0; i<playables.size(); i++) {
            // Compares each item id with the clip pid; if pids repeat, the first match wins.
            if (playables.get(i).getId().equals(clip.getPid())){
                return i;
            }
        }
        return -1;
    }

    private static List<MediaItem> createPlayablesFromEngine(ClipsController clipsController,
                                                             boolean isParentalPinSet, String playingFrom, String playingFromArea, Context context,
                                                             MediaSelectorClient mediaSelectorClient, RemoteConfig remoteConfig)
    {
        List<MusicClipBase> musicClipBases = new ArrayList<>();
        for(MusicRecommendedClip clip: clipsController.getRecommendedClips().getData()){
            // The check ignores case, so "Audio" and "AUDIO" both pass; every other type is
            // dropped.
            if(clip.getType().equalsIgnoreCase("audio")) {
                musicClipBases.add(clip);
            }
        }
        List<MediaItem> playables = new ArrayList<>();
        for(MusicClipBase ri: musicClipBases) {
            // A pin is required only when the user has one set and the clip has warnings. A set
            // pin with a warning-free clip gives false, and no pin with a warned clip also gives
            // false.
            boolean requiresParentalPin = isParentalPinSet && ri.hasWarnings();
            playables.add(new MusicClipMediaItem(ri, ri.getMasterBrandMid(), playingFrom, context, clipsController,
                    mediaSelectorClient, remoteConfig, playingFromArea, requiresParentalPin));
        }
        return playables;
    }

    public RecommendedClipsMediaItem(List<MediaItem> mediaItems, int index,
                                     ClipsController clipsController,
                                     boolean isParentalPinSet, String playingFrom, String playingFromArea, Context context,
                                     MediaSelectorClient mediaSelectorClient, RemoteConfig remoteConfig)
    {
        super(mediaItems, index);
        this.clipsController = clipsController;
        this.isParentalPinSet = isParentalPinSet;
        this.playingFrom = playingFrom;
        this.playingFromArea = playingFromArea;
        this.context = context;
        this.mediaSelectorClient = mediaSelectorClient;
        this.remoteConfig = remoteConfig;
        // controllerListener is a field initializer, which Java runs after super returns and
        // before this body, so it is already non-null here.
        clipsController.addObserver(controllerListener);
    }

    private DefaultClipsControllerListener controllerListener = new DefaultClipsControllerListener() {
        @Override
        public void clipsControllerRecommendedClipsReceived(PageableList<MusicRecommendedClip> clips) {
            // Runs on each received batch. The rebuild reads the controller's current recommended
            // clips, not the clips argument.
            updatePlayablesFromEngine();
        }
    };

    final void updatePlayablesFromEngine()
    {
        updatePlayablesRetainState(
                createPlayablesFromEngine(
                        clipsController, isParentalPinSet,
                        playingFrom,playingFromArea, context,
                        mediaSelectorClient, remoteConfig));
    }
}
