/*
 * Mini player row that shows a title, a detail line, a PACPlayerView ring button and a playlist
 * button. setMediaItem stores the title and subtitle, and setPlayableState records whether
 * playback is buffering or playing. Both then refresh the detail line, which shows a buffering
 * message while buffering and the stored subtitle at all other times. Progress updates skip this
 * class: getProgressView returns the PACPlayerView, so they drive the ring directly.
 */
package uk.co.quarator.music.ui.player.radio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState;
import uk.co.quarator.music.R;
import uk.co.quarator.music.player.playables.MediaItem;
import uk.co.quarator.music.ui.player.PlaylistButton;
import uk.co.quarator.music.ui.player.radio.interfaces.PacView;
import uk.co.quarator.music.ui.player.radio.interfaces.PlayerView.IconState;
import uk.co.quarator.music.ui.player.radio.interfaces.PlayerView.OnCommandListener;
import uk.co.quarator.music.ui.player.radio.interfaces.ProgressView;

/**
 * Mini player component.
 */
public final class PacViewImpl extends FrameLayout implements PacView {

    private static final String TAG = PacViewImpl.class.getSimpleName();

    private final TextView titleTextView;
    private final TextView subtitleTextView;
    private final PACPlayerView playerView;
    private PlaylistButton playlistButton;

    private boolean playing;
    private boolean buffering;

    public PacViewImpl(final Context context) {
        this(context, null);
    }

    public PacViewImpl(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PacViewImpl(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.music_player_pac_view_impl, this, true);
 
        playerView = (PACPlayerView) findViewById(R.id.player_view);
        titleTextView = (TextView) findViewById(R.id.title);
        subtitleTextView = (TextView) findViewById(R.id.subtitle);
        playlistButton = (PlaylistButton) findViewById(R.id.playlist_button);
	}

    @Override
    public final void reset() {
        //nothing required
    }

    @Override
    public final void setPlayableState(final PlaybackState playbackState) {
        // Only BUFFERING and PLAYING are told apart here; every other state clears both flags.
        buffering = playbackState == PlaybackState.BUFFERING;
        playing = playbackState == PlaybackState.PLAYING;
        updateProgrammeInfoDisplayState();
    }

    @Override
    public final void showPlayableExpired() {
        // The expired message lasts only until the next detail-line refresh, which
        // setPlayableState or setMediaItem triggers.
        subtitleTextView.setText(R.string.music_player_information_unavailable_message);
    }

    @Override
    public final void hidePlayableExpired() {
        // no need to reset, will be reset by setPlayableState
    }

    @Override
    public final ProgressView getProgressView() {
        // The ring view is itself the ProgressView, so position and duration updates drive its arc
        // with no conversion.
        return playerView;
    }

    @Override
    public final void unfreeze() {
        //no-op
    }

    @Override
    public final void freeze() {
        //no-op
    }

    /**
     * Kept so the subtitle can be restored once buffering ends, because the same text view shows
     * the buffering message.
     */
    private String title;
    private String subtitle;

    @Override
    public final void setMediaItem(final MediaItem mediaItem) {
        title = mediaItem.getTitle();
        subtitle = mediaItem.getSubtitle();
        titleTextView.setText(title);
        playlistButton.setMediaItem(mediaItem);
        updateProgrammeInfoDisplayState();
    }

    @Override
    public final void setPlayerIconState(final IconState iconState) {
        playerView.setPlayerIconState(iconState);
    }

    private void updateProgrammeInfoDisplayState() {
            updateOnDemandProgrammeInfoDisplayState();
    }

    private void updateOnDemandProgrammeInfoDisplayState() {
        String detailText;

        // For example, while the state is BUFFERING the buffering string replaces the subtitle,
        // and a later PLAYING state puts the stored subtitle back.
        if (buffering) {
            detailText = getContext().getString(R.string.music_audio_buffering_message);
        }
        else {
            detailText = subtitle;
        }
        subtitleTextView.setText(detailText);
    }

    @Override
    public final void setOnCommandListener(final OnCommandListener onCommandListener) {
        playerView.setOnCommandListener(onCommandListener);
    }
}
