/*
 * Contract between play buttons and whatever drives playback: buttons read state through the three
 * boolean queries and start or stop playback through the rest. Single play takes an item with
 * playingFrom and playingFromArea, and the continuousPlay variants start from one item, a URL or a
 * list. The video methods take only the area. isPlaying(id) is checked against ButtonData.getId,
 * while isPlayingFrom with isContinuousPlay lets the play-all button decide its state without an
 * id.
 */
package uk.co.quarator.music.ui.components.playbutton;

import java.util.List;

import uk.co.quarator.musicservice.model.MusicClip;
import uk.co.quarator.musicservice.model.MusicClipBase;
import uk.co.quarator.musicservice.model.MusicRecommendedClip;
import uk.co.quarator.musicservice.model.MusicRecommendedTrack;
import uk.co.quarator.musicservice.model.MusicTrack;
import uk.co.quarator.prism.model.PrismPlayedMessage;
import uk.co.quarator.pulp.model.PulpClip;
import uk.co.quarator.pulp.model.PulpTrack;

public interface PlayCallback {


    /**
     * Receives ButtonData.getId, which the play-all data returns as null.
     */
    boolean isPlaying(String id);

    boolean isPlayingFrom(String playingFrom);

    boolean isContinuousPlay();

    void play(MusicClipBase clip, String playingFrom, String playingFromArea);

    void play(PulpClip clip, String playingFrom, String playingFromArea);

    void play(PrismPlayedMessage clip, String playingFrom, String playingFromArea);

    void play(PulpTrack clip, String playingFrom, String playingFromArea);

    void play(MusicRecommendedTrack track, String playingFrom, String playingFromArea);

    void continuousPlayLatestClips(MusicClip clip, String playingFrom, String playingFromArea);

    void continuousPlayRecommendedClips(MusicRecommendedClip clip, String playingFrom, String playingFromArea);

    void continuousPlayUserTracks(PulpTrack track, String playingFrom, String playingFromArea);

    void continuousPlayRecommendedTracks(MusicRecommendedTrack track, String playingFrom, String playingFromArea);

    void continuousPlayPlaylists(String tracksUrl, String playingFrom, String playingFromArea, String playlistAuthor, String playlistTitle, String playlistImageUrl);

    void continuousPlayLatestPlayedMessages(PrismPlayedMessage message, String playingFrom, String playingFromArea);

    void continuousPlayFindATrackPlayedMessages(PrismPlayedMessage message, String playingFrom, String playingFromArea);

    void continuousPlayMyAudioClips(PulpClip clip, String playingFrom, String playingFromArea);

    /**
     * Takes the whole track list together with an int index instead of a single starting item.
     */
    void continuousPlayTracks(List<MusicTrack> tracks, int index, String playingFrom, String playingFromArea, String playlistAuthor, String playlistTitle);

    /**
     * Takes no id; BasePlayButton calls it only when isPlaying is true for its own data.
     */
    void stop();

    /**
     * Video calls get the area but no playingFrom.
     */
    void playVideo(MusicClipBase clip, String playingFromArea);

    void playVideo(PulpClip clip, String playingFromArea);
}
