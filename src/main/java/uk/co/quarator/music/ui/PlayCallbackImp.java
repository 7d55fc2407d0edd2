/*
 * Turns play requests from play buttons into player media items and hands them to the current play
 * interface. Each public play method wraps a track, clip, played message or list in the matching
 * media item, taking controllers, APIs and remote config from the Engine singleton. Where parental
 * restriction applies, it is derived from whether a parental PIN is set and whether the content
 * carries warnings. Continuous-play methods build a ContinuousPlayMediaItem with a start index,
 * and the query methods read the play interface's current PlayState. Where a
 * NotAuthenticatedException is thrown, the request is dropped and only a stack trace is printed.
 */
package uk.co.quarator.music.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.NotAuthenticatedException;
import uk.co.quarator.music.engine.auth.AuthController;
import uk.co.quarator.music.engine.clips.ClipVideoData;
import uk.co.quarator.music.player.playables.ContinuousPlayMediaItem;
import uk.co.quarator.music.player.playables.LatestClipsMediaItem;
import uk.co.quarator.music.player.playables.MediaItem;
import uk.co.quarator.music.player.playables.MusicClipMediaItem;
import uk.co.quarator.music.player.playables.MusicRecommendedTrackMediaItem;
import uk.co.quarator.music.player.playables.MusicTrackMediaItem;
import uk.co.quarator.music.player.playables.MyAudioClipsContinuousMediaItem;
import uk.co.quarator.music.player.playables.MyTracksContinuousPlayMediaItem;
import uk.co.quarator.music.player.playables.PlaylistMediaItem;
import uk.co.quarator.music.player.playables.PrismMediaItem;
import uk.co.quarator.music.player.playables.PulpClipMediaItem;
import uk.co.quarator.music.player.playables.PulpTrackMediaItem;
import uk.co.quarator.music.player.playables.RecommendedClipsMediaItem;
import uk.co.quarator.music.player.playables.RecommendedTracksMediaItem;
import uk.co.quarator.music.ui.components.playbutton.PlayCallback;
import uk.co.quarator.music.ui.player.PlayInterfaceHolder;
import uk.co.quarator.music.ui.player.PlayState;
import uk.co.quarator.music.ui.utils.PulpUtils;
import uk.co.quarator.musicservice.model.MusicClip;
import uk.co.quarator.musicservice.model.MusicClipBase;
import uk.co.quarator.musicservice.model.MusicRecommendedClip;
import uk.co.quarator.musicservice.model.MusicRecommendedTrack;
import uk.co.quarator.musicservice.model.MusicTrack;
import uk.co.quarator.prism.model.PrismPlayedMessage;
import uk.co.quarator.pulp.model.PulpClip;
import uk.co.quarator.pulp.model.PulpTrack;

/**
 * Holds no playback state of its own: the play interface is fetched from the holder on every call,
 * so requests reach whichever interface the holder exposes at that moment.
 */
public class PlayCallbackImp implements PlayCallback {
    private final PlayInterfaceHolder playInterfaceHolder;
    /**
     * Consulted only by pinSet, to check whether a parental PIN is set.
     */
    private final AuthController authController;
    /**
     * Handed to the media items built here, and used for the PIN check and the media set lookup.
     */
    private final Context context;

    public PlayCallbackImp(PlayInterfaceHolder playInterfaceHolder,AuthController authController,Context context) {
        this.playInterfaceHolder = playInterfaceHolder;
        this.authController = authController;
        this.context = context;
    }

    @Override
    public void play(PulpTrack track, String source, String playedFrom) {
        play(new PulpTrackMediaItem(track,source,Engine.getInstance().getTracksController(),context,playedFrom));
    }

    @Override
    public void play(PrismPlayedMessage message, String source, String playedFrom) {
        // Building this item can throw NotAuthenticatedException; in that case nothing is played
        // and only a stack trace is printed.
        try {
            play(new PrismMediaItem(message,
                    source,Engine.getInstance().getCommsContext().getMusicApi(),
                    Engine.getInstance().getTracksController(), context, playedFrom,
                    Engine.getInstance().getCommsContext().getMediaSelectorClient(),
                    Engine.getInstance().getConfigManager().getRemoteConfig()));
        } catch (NotAuthenticatedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void play(MusicRecommendedTrack track, String source, String playedFrom) {
        play(new MusicRecommendedTrackMediaItem(track,source,Engine.getInstance().getTracksController(),context,playedFrom));
    }

    @Override
    public void play(MusicClipBase clip, String source, String playedFrom) {
        // Restricted only when a parental PIN is set and the clip has warnings; with no PIN, a
        // clip with warnings plays unrestricted.
        boolean parentalRestricted = pinSet() && clip.hasWarnings();
        play(new MusicClipMediaItem(clip, clip.getMasterBrandMid(),source,context,Engine.getInstance().getClipsController(),Engine.getInstance().getCommsContext().getMediaSelectorClient(),Engine.getInstance().getConfigManager().getRemoteConfig(), playedFrom,parentalRestricted));
    }

    @Override
    public void play(PulpClip clip, String source, String playedFrom) {
        // Same rule as the MusicClipBase overload, with "has warnings" meaning a non-empty
        // warnings list.
        play(new PulpClipMediaItem(context,Engine.getInstance().getClipsController(),clip,source,Engine.getInstance().getCommsContext().getMediaSelectorClient(),Engine.getInstance().getConfigManager().getRemoteConfig(), playedFrom,pinSet() && !clip.getWarnings().isEmpty()));
    }

    @Override
    public void continuousPlayUserTracks(PulpTrack track, String source, String playedFrom) {
        try {
            play(MyTracksContinuousPlayMediaItem.newInstance(track,source, Engine.getInstance().getTracksController(),Engine.getInstance().getCommsContext().getPulpApi(),context, playedFrom));
        } catch (NotAuthenticatedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void continuousPlayRecommendedTracks(MusicRecommendedTrack recommendedTrack, String source, String playedFrom) {
        play(RecommendedTracksMediaItem.newInstance(recommendedTrack,Engine.getInstance().getTracksController(),source,playedFrom,context));
    }

    @Override
    public void continuousPlayRecommendedClips(MusicRecommendedClip recommendedMusicClip, String source, String playedFrom) {
        // Passes only whether a PIN is set, not a per-clip restriction; the warnings of clips in
        // the list are not checked here.
        play(RecommendedClipsMediaItem.newInstance(recommendedMusicClip,Engine.getInstance().getClipsController(),pinSet(),source,playedFrom,context,Engine.getInstance().getCommsContext().getMediaSelectorClient(),Engine.getInstance().getConfigManager().getRemoteConfig()));
    }

    @Override
    public void continuousPlayLatestClips(MusicClip latestMusicClip, String source, String playedFrom) {
        play(LatestClipsMediaItem.newInstance(latestMusicClip,Engine.getInstance().getClipsController(),pinSet(),source,playedFrom,context,Engine.getInstance().getCommsContext().getMediaSelectorClient(),Engine.getInstance().getConfigManager().getRemoteConfig()));
    }

    @Override
    public void continuousPlayMyAudioClips(PulpClip pulpClip, String source, String playedFrom) {
        try {
            play(MyAudioClipsContinuousMediaItem.newInstance(context, Engine.getInstance().getClipsController(), Engine.getInstance().getCommsContext().getPulpApi(),pulpClip, source,Engine.getInstance().getCommsContext().getMediaSelectorClient(),Engine.getInstance().getConfigManager().getRemoteConfig(),playedFrom,pinSet()));
        } catch (NotAuthenticatedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void continuousPlayPlaylists(String source, String parentSource, String playedFrom, String childPlayedFrom, String title, String subTitle) {
        // The playlist item becomes the only child of a ContinuousPlayMediaItem that starts at
        // index 0. It is given that wrapper as its parent before play is called, so the parent
        // link is already in place when the player receives it.
        PlaylistMediaItem playlistItem = new PlaylistMediaItem(context, Engine.getInstance().getCommsContext(),Engine.getInstance().getPlaylistsController(),Engine.getInstance().getTracksController(),source,parentSource,playedFrom,childPlayedFrom,title,subTitle,Engine.getInstance().getCommsContext().getMediaSelectorClient(),Engine.getInstance().getConfigManager().getRemoteConfig());
        List<MediaItem> mediaItems = new ArrayList<>();
        mediaItems.add(playlistItem);
        ContinuousPlayMediaItem parent = new ContinuousPlayMediaItem(mediaItems,0);
        playlistItem.setParent(parent);
        play(parent);
    }

    @Override
    public void continuousPlayTracks(List<MusicTrack> tracks,int startIndex, String source, String parentSource, String playedFrom, String childPlayedFrom) {
        // One MusicTrackMediaItem is built per track, in list order, so startIndex refers to the
        // same positions as in tracks; an empty list yields an empty continuous item.
        List<MediaItem> mediaItems = new ArrayList<>();
        for(MusicTrack track : tracks) {
            mediaItems.add(new MusicTrackMediaItem(track,source,playedFrom,Engine.getInstance().getTracksController(),context,parentSource,childPlayedFrom,Engine.getInstance().getCommsContext().getMediaSelectorClient(),Engine.getInstance().getConfigManager().getRemoteConfig()));
        }
        play(new ContinuousPlayMediaItem(mediaItems,startIndex));
    }

    @Override
    public void continuousPlayLatestPlayedMessages(PrismPlayedMessage startMessage, String source, String playedFrom) {
        // Both public variants share the private helper and differ only in which played-message
        // list the tracks controller supplies.
        continuousPlayLatestPlayedMessages(Engine.getInstance().getTracksController().getLatestPlayedMessages(),startMessage,source,playedFrom);
    }

    @Override
    public void continuousPlayFindATrackPlayedMessages(PrismPlayedMessage startMessage, String source, String playedFrom) {
        continuousPlayLatestPlayedMessages(Engine.getInstance().getTracksController().getPlayedMessages(),startMessage,source,playedFrom);
    }

    /**
     * Keeps only messages that have a snippet, wraps each one in a PrismMediaItem and starts at
     * startMessage's position within that filtered list. Example: messages A (no snippet), B and C
     * with startMessage C give items for B and C and a start index of 1. If startMessage is not
     * found, for instance because it has no snippet, the index stays -1.
     */
    private void continuousPlayLatestPlayedMessages(List<PrismPlayedMessage> playedMessages, PrismPlayedMessage startMessage, String source, String playedFrom) {
        try {
            int playFromIndex = -1;
            List<PrismPlayedMessage> mediaTracks = new ArrayList<>();
            for(PrismPlayedMessage message : playedMessages) {
                if(message.hasSnippet()) {
                    mediaTracks.add(message);
                }
            }
            List<MediaItem> mediaItems = new ArrayList<>();
            for(int i = 0; i < mediaTracks.size(); i++) {
                PrismPlayedMessage track = mediaTracks.get(i);
                mediaItems.add(new PrismMediaItem(track,source, Engine.getInstance().getCommsContext().getMusicApi(),Engine.getInstance().getTracksController(), context,playedFrom,Engine.getInstance().getCommsContext().getMediaSelectorClient(),Engine.getInstance().getConfigManager().getRemoteConfig()));
                // This is a reference comparison, so startMessage must be the very object held in
                // the controller's list, not an equal copy.
                if(track == startMessage) {
                    playFromIndex = i;
                }
            }
            play(new ContinuousPlayMediaItem(mediaItems,playFromIndex));
        } catch (NotAuthenticatedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playVideo(MusicClipBase clip, String playedFrom) {
        // The media set name comes from remote config for this context and is passed to the video
        // data together with the clip version's vpid and duration.
        String mediasetName = Engine.getInstance().getConfigManager().getRemoteConfig().getMediaSet(context);
        boolean parentRestricted = pinSet() && clip.hasWarnings();
        play(new ClipVideoData(mediasetName,clip.getVersion().getVpid(),clip.getVersion().getDuration(),clip.getTitle(),parentRestricted,clip.getPid(),playedFrom));
    }

    @Override
    public void playVideo(PulpClip clip, String playedFrom) {
        String mediasetName = Engine.getInstance().getConfigManager().getRemoteConfig().getMediaSet(context);
        boolean parentRestricted = pinSet() && PulpUtils.hasWarnings(clip);
        // The numeric playback duration is passed in its decimal string form; for example 185.0
        // becomes "185.0".
        play(new ClipVideoData(mediasetName,clip.getPlaybackId(),Double.toString(clip.getPlaybackDuration()),clip.getTitle(),parentRestricted,clip.getPid(),playedFrom));
    }

    @Override
    public boolean isPlaying(String id) {
        PlayState playState = playInterfaceHolder.getPlayInterface().getPlayState();
        // True only while playing and when id matches either the playing item or its parent, so a
        // parent's id also counts as playing while one of its children plays. id must not be null
        // once something is playing, because equals is called on it.
        return playState != null && playState.isPlaying() && (id.equals(playState.getPlayingId()) || id.equals(playState.getParentId()));
    }

    @Override
    public boolean isPlayingFrom(String playingFrom) {
        PlayState playState = playInterfaceHolder.getPlayInterface().getPlayState();
        // Uses the same guard as isPlaying; playingFrom is matched only against the state's
        // playing-from value.
        return playState != null && playState.isPlaying() && playingFrom.equals(playState.getPlayingFrom());
    }

    @Override
    public boolean isContinuousPlay() {
        PlayState playState = playInterfaceHolder.getPlayInterface().getPlayState();
        // Unlike isPlaying, this does not require isPlaying to be true, so it reports the
        // continuous flag even when nothing is currently playing.
        return playState != null && playState.isContinuousPlay();
    }

    @Override
    public void stop() {
        playInterfaceHolder.getPlayInterface().stop();
    }

    /**
     * Every restriction-aware request calls this afresh, so a PIN set or cleared later takes
     * effect on the next play request.
     */
    public boolean pinSet() {
        return authController.isParentalPinSet(context);
    }

    /**
     * The two private play overloads both go through the holder's current play interface; media
     * items and video data use separate player entry points.
     */
    private void play(MediaItem mediaItem) {
        playInterfaceHolder.getPlayInterface().play(mediaItem);
    }

    private void play(ClipVideoData clipVideoData) {
        playInterfaceHolder.getPlayInterface().play(clipVideoData);
    }
}
