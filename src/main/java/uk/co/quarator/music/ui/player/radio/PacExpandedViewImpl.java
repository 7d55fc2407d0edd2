/*
 * Full expanded player that shows artwork, track and artist text, a "playing from" line, volume
 * and playlist controls around a ProgressIndicatorViewImpl. Most PacExpandedView calls are
 * forwarded straight to that indicator. Progress and duration reach it through the
 * ProgressViewAdapter returned by getProgressView, which converts milliseconds into seconds.
 * setMediaItem fills the text, requests the image and keeps the item so updateState can push it to
 * the indicator again, and the text line limits are recalculated every time the view's size
 * changes.
 */
package uk.co.quarator.music.ui.player.radio;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.quarator.android.iplayerradio.mediaplayer.PlaybackState;
import uk.co.quarator.music.R;
import uk.co.quarator.music.player.playables.MediaItem;
import uk.co.quarator.music.player.radio.util.BitmapHolder;
import uk.co.quarator.music.ui.player.PlaylistButton;
import uk.co.quarator.music.ui.player.VolumeView;
import uk.co.quarator.music.ui.player.VolumeView.VolumeChangeListener;
import uk.co.quarator.music.ui.player.radio.interfaces.OnSeekListener;
import uk.co.quarator.music.ui.player.radio.interfaces.PacExpandedView;
import uk.co.quarator.music.ui.player.radio.interfaces.PacExpandedView.PacExpandedListener;
import uk.co.quarator.music.ui.player.radio.interfaces.PacExpandedView.ProgrammeSelectedListener;
import uk.co.quarator.music.ui.player.radio.interfaces.PlayerView.IconState;
import uk.co.quarator.music.ui.player.radio.interfaces.PlayerView.OnCommandListener;
import uk.co.quarator.music.ui.player.radio.interfaces.ProgressView;
import uk.co.quarator.music.ui.player.radio.interfaces.SkipButtonListener;
import uk.co.quarator.music.ui.utils.ImageUtils;
import uk.co.quarator.music.ui.utils.ImageUtils.ImageAspectRatio;

public final class PacExpandedViewImpl extends FrameLayout implements PacExpandedView {


    private static final String TAG = PacExpandedViewImpl.class.getSimpleName();

    private ImageView trackImage;
	private TextView track;
	private TextView artist;
    private TextView playingFromTextView;
    private VolumeView volumeView;
    private PlaylistButton playlistButton;


    private CircleMasker circleMasker = new CircleMasker();

    /**
     * The adapter keeps this instance and reads progressIndicatorView only when its methods are
     * called, so creating it before the constructor assigns that field works.
     */
    private ProgressViewAdapter progressViewAdapter = new ProgressViewAdapter(this);

    /**
     * Package-visible so ProgressViewAdapter can drive the indicator directly.
     */
    final ProgressIndicatorViewImpl progressIndicatorView;

    private PacExpandedListener pacExpandedListener;

	/**
	 * These hold the last max-lines values applied, so setMaxLines is called only on a change.
	 * They start at 0, so the first real value is always applied.
	 */
	private int trackLineCount;
	private int artistLineCount;

	/**
	 * Read from a boolean resource, so the value follows the resource configuration the device
	 * selects.
	 */
	private final boolean isSmallDevice;
	private MediaItem mediaItem;


    public PacExpandedViewImpl(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.music_player_pac_expanded_view_impl, this, true);

		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				// consume the event so touches don't reach the views underneath
				return true;
			}
		});
		trackImage = (ImageView) findViewById(R.id.track_image);
		track = (TextView) findViewById(R.id.track_name);
		artist = (TextView) findViewById(R.id.artist_name);

		playingFromTextView = (TextView) findViewById(R.id.playing_from_text);
		volumeView = (VolumeView) findViewById(R.id.volume_view);
		playlistButton = (PlaylistButton) findViewById(R.id.playlist_button);
		progressIndicatorView = (ProgressIndicatorViewImpl) findViewById(R.id.progress_indicator);

		// This must be read before onSizeChanged can run setTruncationRules, which branches on it.
		isSmallDevice = getContext().getResources().getBoolean(R.bool.player_is_small_layout);

		// Compatibility centring is used only in landscape on API levels below 18, and in that
		// case the indicator is also given a fixed square size.
		progressIndicatorView.setShouldUseCompatibilityCentring(shouldUseCompatibilityProgressIndicatorCentring());
		if (shouldUseCompatibilityProgressIndicatorCentring()) {
			setProgressIndicatorWidthAsFixedValue();
		}
	}

	public PacExpandedViewImpl(final Context context) {
        this(context, null);
    }

    public PacExpandedViewImpl(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

	@Override
	protected final void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// A new size can reflow the text and change its line counts, so the truncation limits are
		// worked out again.
		setTruncationRules();
	}

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	private void setTruncationRules() {
		if (isSmallDevice) {
			setAllSingleLine();
		} else {
			// This uses the track's line count from the last layout. A single-line track leaves
			// the artist up to 3 lines, and a wrapped track cuts the artist to 1 line.
			if (track.getLineCount() == 1) {
				setArtistLineCount(3);
			} else {
				setArtistLineCount(1);
			}
			// An empty artist lets the track take 3 lines; otherwise the track is limited to 2
			// lines.
			if (artist.getText().length() > 0) {
				setTrackLineCount(2);
			} else {
				setTrackLineCount(3);
			}
		}
	}

	private void setTrackLineCount(final int lineCount) {
		if (trackLineCount != lineCount) {
			track.setMaxLines(lineCount);
			trackLineCount = lineCount;
		}
	}

	private void setArtistLineCount(final int lineCount) {
		if (artistLineCount != lineCount) {
			artist.setMaxLines(lineCount);
			artistLineCount = lineCount;
		}
	}

	private void setAllSingleLine() {
		// On small layouts both texts are forced to a single line, skipping any view whose cached
		// count is already 1.
		if (artistLineCount != 1) {
			artist.setSingleLine();
		}
		if (trackLineCount != 1) {
			track.setSingleLine();
		}
	}

	@Override
    public final void setSeekListener(final OnSeekListener listener) {
        progressIndicatorView.setOnSeekListener(listener);
    }

    @Override
    public final void setSkipButtonListener(final SkipButtonListener listener) {
        progressIndicatorView.setSkipButtonListener(listener);
    }

    @Override
	public final void setOnProgrammeSelectedListener(final ProgrammeSelectedListener onProgrammeSelectedListener) {
        // nothing
    }

    @Override
    public final void setActive(final boolean isActive) {
		progressIndicatorView.setActive(isActive);
	}

    @Override
    public final void setStationImageToDefaultLogo() {
        // nothing
	}


    @Override
    public final void setPacExpandedListener(final PacExpandedListener pacExpandedListener) {
		this.pacExpandedListener = pacExpandedListener;
	}

	@Override
    public final void setStationImage(final BitmapHolder bitmapHolder) {
    }

    @Override
    public final void clearStationImage() {
        trackImage.setImageDrawable(null);
    }
	
	@Override
    public final void reset() {
        // Only the "playing from" line and the indicator are cleared; the track text, artist text
        // and image keep their current values.
        playingFromTextView.setText(null);
        progressIndicatorView.reset();

    }

    @Override
    public final void setPlayableState(final PlaybackState playbackState) {
        progressIndicatorView.setPlayableState(playbackState);
	}

    @Override
    public final void showPlayableExpired() {
        progressIndicatorView.showPlayableExpired();

    }

    @Override
    public final void hidePlayableExpired() {
        progressIndicatorView.hidePlayableExpired();

    }

    @Override
    public final ProgressView getProgressView() {
        return progressViewAdapter;
    }

    @Override
    public final void unfreeze() {
    }

    @Override
    public final void freeze() {
    }

    @Override
    public final void setMediaItem(final MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        progressIndicatorView.setMediaItem(mediaItem);

        // mediaItem must be non-null here. The artist view receives the item's title and the track
        // view receives its subtitle.
        playingFromTextView.setText(mediaItem.getPlayingFrom());
        artist.setText(mediaItem.getTitle());
        track.setText(mediaItem.getSubtitle());

        playlistButton.setMediaItem(mediaItem);

        // The image is requested by its pid with a square aspect ratio and is delivered into
        // trackImage.
        ImageUtils.download(mediaItem.getMainImagePid(), ImageAspectRatio.SQUARE, trackImage, getContext());
    }

    @Override
    public final void updateState() {
        // Re-sends the cached item, which is null if setMediaItem has not been called yet.
        progressIndicatorView.setMediaItem(this.mediaItem);

    }

    final int millisecondsToSeconds(final long milliseconds) {
        // Truncates toward zero, for example 1,999 ms becomes 1 s.
        return (int) (milliseconds / 1000L);
    }

	@Override
	public final void setPlayerIconState(final IconState iconState) {
		progressIndicatorView.setPlayerIconState(iconState);
	}

	@Override
	public final void setOnCommandListener(final OnCommandListener onCommandListener) {
		progressIndicatorView.setOnCommandListener(onCommandListener);
	}

	@Override
    public final void setScrubListener(final ScrubListener listener) {
        progressIndicatorView.setScrubListener(listener);
    }

	@Override
	public final void setVolumeChangeListener(final VolumeChangeListener volumeChangeListener) {
        volumeView.setVolumeChangeListener(volumeChangeListener);
    }

	public final void ignoreProgressUpdates() {
        progressIndicatorView.ignoreProgressUpdates();
	}

    public final void stopIgnoringProgressUpdates() {
        progressIndicatorView.stopIgnoringProgressUpdates();
	}

	public final void onPacExpanded() {
		// The listener is optional, so expand and minimise events are dropped while none is set.
		if (pacExpandedListener != null) {
			pacExpandedListener.onExpanded();
		}
	}

	public final void onPacMinimised() {
		if (pacExpandedListener != null) {
			pacExpandedListener.onMinimised();
		}
	}

	private boolean shouldUseCompatibilityProgressIndicatorCentring() {
		// True only when the device is in landscape and the API level is below 18
		// (JELLY_BEAN_MR2).
		return isInLandscape() && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	private boolean isInLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	private void setProgressIndicatorWidthAsFixedValue() {
		final int progressIndicatorWidth = getResources().getDimensionPixelSize(R.dimen.player_progress_indicator_width);
		// Height and width both use the same dimension, so the indicator becomes square. This
		// edits the layout params inflated from XML before the first layout pass.
		progressIndicatorView.getLayoutParams().height = progressIndicatorWidth;
		progressIndicatorView.getLayoutParams().width = progressIndicatorWidth;
	}
}
