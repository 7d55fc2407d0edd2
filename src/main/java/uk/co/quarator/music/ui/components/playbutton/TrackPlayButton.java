/*
 * Binds a track play button to one of four track sources by passing BasePlayButton an anonymous
 * ButtonData that gives the track id, an accessibility label built from the title, a check for a
 * playable preview, and two play actions. play hands the single item to the PlayCallback.
 * continuousPlay instead picks a callback method that matches where the track came from:
 * recommendations, latest played, find-a-track results or a user's tracks. Each setter passes new
 * data to setButtonData, so the last call wins. The url argument is ignored, and every clip counts
 * as audio.
 */
package uk.co.quarator.music.ui.components.playbutton;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.quarator.music.R;
import uk.co.quarator.musicservice.model.MusicRecommendedTrack;
import uk.co.quarator.prism.model.PrismPlayedMessage;
import uk.co.quarator.pulp.model.PulpTrack;

public class TrackPlayButton extends BasePlayButton{

    public TrackPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackPlayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TrackPlayButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Both clip checks ignore the url; all clips are audio and none are video.
     */
    @Override
    protected boolean isAudioClip(String url) {
        return true;
    }

    @Override
    protected boolean isVideoClip(String url) {
        return false;
    }

    /**
     * For a recommended track, the playback context comes from the arguments.
     */
    public void setTrack(final MusicRecommendedTrack track, final String playingFrom, final String playingFromArea){
        setButtonData(new ButtonData() {
            @Override
            protected String getId() {
                return track.getId();
            }

            @Override
            protected String getContentDescription() {
                return String.format(getContext().getString(R.string.playbutton_contentdesc_play_track_name), track.getTitle());
            }

            @Override
            protected boolean canPlay() {
                // A snippet URL that is null or the literal text false means there is no preview;
                // for example, "false" gives false, while any other non-null string gives true.
                return track.getSnippetUrl() != null && !"false".equals(track.getSnippetUrl());
            }

            @Override
            protected void play(PlayCallback playCallback) {
                playCallback.play(track, playingFrom, playingFromArea);
            }

            @Override
            protected void continuousPlay(PlayCallback playCallback) {
                playCallback.continuousPlayRecommendedTracks(track, playingFrom, playingFromArea);
            }
        });
    }

    /**
     * fromLatest only chooses which played-message sequence continuous playback follows; play
     * ignores it.
     */
    public void setTrack(final PrismPlayedMessage message, final boolean fromLatest, final String playingFrom, final String playingFromArea){
        setButtonData(new ButtonData() {
            @Override
            protected String getId() {
                return message.getRecordId();
            }

            @Override
            protected String getContentDescription() {
                return String.format(getContext().getString(R.string.playbutton_contentdesc_play_track_name), message.getTitle());
            }

            @Override
            protected boolean canPlay() {
                return message.hasSnippet();
            }

            @Override
            protected void play(PlayCallback playCallback) {
                playCallback.play(message, playingFrom, playingFromArea);
            }

            @Override
            protected void continuousPlay(PlayCallback playCallback) {
                // true continues through the latest played messages, and false through
                // find-a-track results, which is the fixed choice in setFindTrack.
                if(fromLatest){
                    playCallback.continuousPlayLatestPlayedMessages(message, playingFrom, playingFromArea);
                } else {
                    playCallback.continuousPlayFindATrackPlayedMessages(message, playingFrom, playingFromArea);
                }

            }
        });
    }

    /**
     * Behaves like setTrack with fromLatest false: continuous playback always follows find-a-track
     * results.
     */
    public void setFindTrack(final PrismPlayedMessage message, final String playingFrom, final String playingFromArea){
        setButtonData(new ButtonData() {
            @Override
            protected String getId() {
                return message.getRecordId();
            }

            @Override
            protected String getContentDescription() {
                return String.format(getContext().getString(R.string.playbutton_contentdesc_play_track_name), message.getTitle());
            }

            @Override
            protected boolean canPlay() {
                return message.hasSnippet();
            }

            @Override
            protected void play(PlayCallback playCallback) {
                playCallback.play(message, playingFrom, playingFromArea);
            }

            @Override
            protected void continuousPlay(PlayCallback playCallback) {
                playCallback.continuousPlayFindATrackPlayedMessages(message, playingFrom, playingFromArea);
            }
        });
    }

    /**
     * playingFrom and playingFromArea are not parameters here, so play and continuousPlay read
     * members visible from this class.
     */
    public void setTrack(final PulpTrack track){
        setButtonData(new ButtonData() {
            @Override
            protected String getId() {
                return track.getId();
            }

            @Override
            protected String getContentDescription() {
                return String.format(getContext().getString(R.string.playbutton_contentdesc_play_track_name), track.getTitle());
            }

            @Override
            protected boolean canPlay() {
                // Playable only when the first media entry has a source that is neither null nor
                // the text false. Later entries are not checked; for example, media [entry with
                // null source, valid entry] is not playable.
                return track.getMedia() != null && track.getMedia().size() > 0 && track.getMedia().get(0).getSource() != null && !"false".equals(track.getMedia().get(0).getSource());
            }

            @Override
            protected void play(PlayCallback playCallback) {
                playCallback.play(track, playingFrom, playingFromArea);
            }

            @Override
            protected void continuousPlay(PlayCallback playCallback) {
                // play takes only this track, whereas continuousPlay asks the callback for the
                // user-track sequence, given this track.
                playCallback.continuousPlayUserTracks(track, playingFrom, playingFromArea);
            }
        });
    }
}
