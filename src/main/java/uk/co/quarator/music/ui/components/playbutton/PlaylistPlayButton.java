/*
 * Binds a play button to one of four kinds of playlist source by handing BasePlayButton an
 * anonymous ButtonData that supplies the id, accessibility text, subtext, a playability check and
 * the play action. Each setPlaylist call passes new data to setButtonData, so the most recent call
 * decides what the button plays. For three of the four overloads the play action logs a click
 * analytics event carrying the playlist id, then asks the PlayCallback to start continuous
 * playback of a whole playlist or of a track list from a start index. The url argument is ignored,
 * and every clip counts as audio and none as video.
 */
package uk.co.quarator.music.ui.components.playbutton;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.musicservice.model.MusicPlaylistTrack;
import uk.co.quarator.musicservice.model.MusicRecommendedPlaylist;
import uk.co.quarator.musicservice.model.MusicTrack;
import uk.co.quarator.pulp.model.PulpPlaylist;

public class PlaylistPlayButton extends BasePlayButton {

    /**
     * The constructors only forward to BasePlayButton; the forms taking an AttributeSet let the
     * view be inflated from XML layouts.
     */
    public PlaylistPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaylistPlayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlaylistPlayButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The url is never inspected: isAudioClip always answers true and isVideoClip below always
     * answers false.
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
     * Wraps a PulpPlaylist. playingFrom and playingFromArea, used in play, are not parameters of
     * this method, so they resolve to members visible from this class instead of per-call
     * arguments as in the other overloads.
     */
    public void setPlaylist(final PulpPlaylist playlist) {
        setButtonData(new ButtonData() {
            @Override
            protected String getId() {
                return playlist.getId();
            }

            // No type or warning text is given for playlists; every overload in this class answers
            // null for both.
            @Override
            protected String getType() {
                return null;
            }

            @Override
            protected String getWarnings() {
                return null;
            }

            @Override
            protected String getContentDescription() {
                // The localized template receives the playlist title as its single format
                // argument.
                return String.format(getContext().getString(R.string.playbutton_contentdesc_playlist), playlist.getTitle());
            }

            @Override
            protected String getPlayingSubtext() {
                return getContext().getString(R.string.playbutton_play_playlist_playing);
            }

            @Override
            protected String getSubtext() {
                return getContext().getString(R.string.playbutton_play_playlist);
            }

            // Playback is always offered for this source; no check is made that the playlist holds
            // any tracks.
            @Override
            protected boolean canPlay() {
                return true;
            }

            @Override
            protected void play(PlayCallback playCallback) {
                // The cover image id is the id of the first image, or null when the image list is
                // null or empty; for example, images [a, b] give a's id.
                String imageId = playlist.getImages() != null && playlist.getImages().size() > 0 ? playlist.getImages().get(0).getId() : null;
                HashMap<String, String> properties = new HashMap<>();
                properties.put("playlist_id", getId());
                // The analytics event is sent before playback is requested, named preview-all and
                // tagged with the playlist id from getId.
                Engine.getInstance().getAnalyticsManager().clickActionEvent("preview-all", properties);
                // The fourth argument is null here, while the recommended-playlist overload passes
                // its service id in that position.
                playCallback.continuousPlayPlaylists(playlist.getId(), playlist.getTitle(), imageId, null, playingFrom, playingFromArea);
            }

            @Override
            protected void continuousPlay(PlayCallback playCallback) {
                // Calling continuousPlay on this data throws a RuntimeException, so play is the
                // only entry point that starts playback for this source.
                throw new RuntimeException("continuousPlay not supported here");
            }

            // Answering false opts this data out of the base class's visibility update; the two
            // list-based overloads below don't override it and keep the base behaviour.
            @Override
            protected boolean shouldUpdateVisibility() {
                return false;
            }
        });
    }

    /**
     * Same shape as the PulpPlaylist version, but the playback context comes from the arguments,
     * and the image and service ids come straight from the recommended playlist.
     */
    public void setPlaylist(final MusicRecommendedPlaylist playlist, final String playingFrom, final String playingFromArea) {
        setButtonData(new ButtonData() {
            @Override
            protected String getId() {
                return playlist.getId();
            }

            @Override
            protected String getType() {
                return null;
            }

            @Override
            protected String getWarnings() {
                return null;
            }

            @Override
            protected String getContentDescription() {
                return String.format(getContext().getString(R.string.playbutton_contentdesc_playlist), playlist.getTitle());
            }

            @Override
            protected String getPlayingSubtext() {
                return getContext().getString(R.string.playbutton_play_playlist_playing);
            }

            @Override
            protected String getSubtext() {
                return getContext().getString(R.string.playbutton_play_playlist);
            }

            @Override
            protected boolean canPlay() {
                return true;
            }

            @Override
            protected void play(PlayCallback playCallback) {
                HashMap<String, String> properties = new HashMap<>();
                properties.put("playlist_id", getId());
                Engine.getInstance().getAnalyticsManager().clickActionEvent("preview-all", properties);
                playCallback.continuousPlayPlaylists(playlist.getId(), playlist.getTitle(), playlist.getImagePid(), playlist.getServiceId(), playingFrom, playingFromArea);
            }

            @Override
            protected void continuousPlay(PlayCallback playCallback) {
                throw new RuntimeException("continuousPlay not supported here");
            }

            @Override
            protected boolean shouldUpdateVisibility() {
                return false;
            }
        });
    }

    /**
     * Plays a prepared track list starting at position. parentId serves as both the button id and
     * the analytics playlist_id, and fullPlayback switches both the subtext and the analytics
     * event name.
     */
    public void setPlaylist(final List<MusicTrack> playlist, final boolean fullPlayback, final int position, final String parentImagePid,
                            final String parentId, final String playingFrom, final String playingFromArea) {
        setButtonData(new ButtonData() {
            @Override
            protected String getId() {
                return parentId;
            }

            @Override
            protected String getType() {
                return null;
            }

            @Override
            protected String getWarnings() {
                return null;
            }

            @Override
            protected String getContentDescription() {
                // The track list carries no title, so no content description is supplied.
                return null;
            }

            @Override
            protected String getPlayingSubtext() {
                return getContext().getString(R.string.playbutton_play_playlist_playing);
            }

            @Override
            protected String getSubtext() {
                return fullPlayback ? getContext().getString(R.string.playbutton_play_full_playlist) : getContext().getString(R.string.playbutton_play_playlist);
            }

            @Override
            protected boolean canPlay() {
                // Playable only when there is at least one track; a null list and an empty list
                // both make canPlay false.
                return playlist != null && !playlist.isEmpty();
            }

            @Override
            protected void play(PlayCallback playCallback) {
                HashMap<String, String> properties = new HashMap<>();
                properties.put("playlist_id", getId());
                // fullPlayback true logs play-all, and false logs preview-all; the subtext above
                // follows the same flag.
                Engine.getInstance().getAnalyticsManager().clickActionEvent(fullPlayback ? "play-all" : "preview-all", properties);
                // position is passed through unchanged as the start index into playlist.
                playCallback.continuousPlayTracks(playlist, position, parentImagePid, parentId, playingFrom, playingFromArea);
            }

            @Override
            protected void continuousPlay(PlayCallback playCallback) {
                throw new RuntimeException("continuousPlay not supported here");
            }
        });
    }

    /**
     * Plays the whole list, but starts at the track held by playlistTrack, whose item also
     * supplies the button id and the title for the accessibility text.
     */
    public void setPlaylist(final List<MusicTrack> playlist, final MusicPlaylistTrack playlistTrack,
                            final String parentImagePid, final String parentId, final String playingFrom,
                            final String playingFromArea) {
        setButtonData(new ButtonData() {
            @Override
            protected String getId() {
                return playlistTrack.getItem().getId();
            }

            @Override
            protected String getType() {
                return null;
            }

            @Override
            protected String getWarnings() {
                return null;
            }

            @Override
            protected String getContentDescription() {
                return String.format(getContext().getString(R.string.playbutton_contentdesc_play_track_name), playlistTrack.getItem().getTitle());
            }

            @Override
            protected String getPlayingSubtext() {
                return getContext().getString(R.string.playbutton_play_playlist_playing);
            }

            @Override
            protected String getSubtext() {
                return getContext().getString(R.string.playbutton_play_playlist);
            }

            @Override
            protected boolean canPlay() {
                // Playable only when the track item has a preferred audio record.
                return playlistTrack.getItem().getPreferredRecordAudio() != null;
            }

            @Override
            protected void play(PlayCallback playCallback) {
                // The start index comes from List.indexOf, which matches by equals and gives -1
                // when the item is not in the list. Unlike the other overloads, no analytics event
                // is sent.
                playCallback.continuousPlayTracks(playlist, playlist.indexOf(playlistTrack.getItem()), parentImagePid, parentId, playingFrom, playingFromArea);
            }

            @Override
            protected void continuousPlay(PlayCallback playCallback) {
                // continuousPlay makes the same call as play here, so both entry points start the
                // list at this track.
                playCallback.continuousPlayTracks(playlist, playlist.indexOf(playlistTrack.getItem()), parentImagePid, parentId, playingFrom, playingFromArea);
            }
        });
    }
}
