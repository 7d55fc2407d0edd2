/*
 * Shows either a row of three vendor buttons or an export progress row, driven by
 * ExportProgressListener callbacks. Registering a data provider hooks this view up to receive
 * those callbacks. While partners load, icons are dimmed and a spinner and overlay cover the row.
 * On failure, an error icon shows and the overlay becomes a retry button. Once loaded, each icon
 * shows its linked or unlinked drawable. During an export, the vendor row is swapped for a
 * progress bar and message built from the export counts.
 */
package uk.co.quarator.music.ui.tracks.export;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import uk.co.quarator.music.R;
import uk.co.quarator.music.ui.utils.PulpUtils;
import uk.co.quarator.pulp.model.PulpExport3rdParty;
import uk.co.quarator.pulp.model.PulpParterExportInfo;

public class ExportBarView extends FrameLayout implements ExportProgressListener {

    /**
     * Supplies each vendor's linked state and the retry action, and receives this view as its
     * progress listener.
     */
    public interface ExportBarDataProvider {

        boolean isDeezerLinked();

        boolean isSpotifyLinked();

        boolean isYouTubeLinked();

        void retryLoadingPartners();

        void setExportProgressListener(ExportProgressListener exportProgressListener);
    }

    /**
     * Receives the vendor taps that the click listener classes forward.
     */
    public interface ExportBarListener {

        void exportViaDeezer();

        void exportViaSpotify();

        void exportViaYouTube();
    }

    /**
     * Package-visible so the click listeners can read it; the vendor listeners check it for null
     * before use.
     */
    ExportBarListener exportBarListener;
    /**
     * Read by RetryClickListener and by loadedPartners when choosing the linked drawables.
     */
    ExportBarDataProvider exportBarDataProvider;

    private View vendorsView;
    private View progressView;

    private ImageView deezerIcon;
    private ImageView spotifyIcon;
    private ImageView youTubeIcon;

    private ProgressBar progressBar;
    private TextView progressTextView;

    private View spinner;
    private View errorIcon;
    /**
     * Overlay laid over the vendor row; visible while loading or failed, and in the failed state
     * it carries the retry listener.
     */
    private View overlayButton;

    /**
     * Field initialisers run after the superclass constructor and before the constructor body
     * calls setUp, so these listeners exist when setUp attaches them.
     */
    private OnClickListener deezerListener = new DeezerClickListener(this);
    private OnClickListener spotifyListener = new SpotifyClickListener(this);
    private OnClickListener youTubeListener = new YouTubeClickListener(this);
private OnClickListener retryListener = new RetryClickListener(this);

    public ExportBarView(Context context) {
        super(context);
        setUp(context);
    }

    public ExportBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    public ExportBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp(context);
    }

    @TargetApi(21)
    public ExportBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setUp(context);
    }

    /**
     * Inflating with this view as root attaches the layout to it and returns this view, so each
     * lookup searches its own children.
     */
    private void setUp(Context context) {
        View rootView = View.inflate(context, R.layout.view_export_bar, this);
        vendorsView = rootView.findViewById(R.id.vendors_view);
        progressView = rootView.findViewById(R.id.progress_layout);

        View deezerView = rootView.findViewById(R.id.deezer_layout);
        deezerView.setOnClickListener(deezerListener);
        View spotifyView = rootView.findViewById(R.id.spotify_layout);
        spotifyView.setOnClickListener(spotifyListener);
        View youTubeView = rootView.findViewById(R.id.youtube_layout);
        youTubeView.setOnClickListener(youTubeListener);

        deezerIcon = (ImageView) rootView.findViewById(R.id.deezer_icon);
        spotifyIcon = (ImageView) rootView.findViewById(R.id.spotify_icon);
        youTubeIcon = (ImageView) rootView.findViewById(R.id.youtube_icon);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        progressTextView = (TextView) rootView.findViewById(R.id.progress_message);

        spinner = rootView.findViewById(R.id.spinner);
        errorIcon = rootView.findViewById(R.id.error_icon);

        overlayButton = rootView.findViewById(R.id.disable_layout);
    }

    public void setExportBarListener(ExportBarListener exportBarListener) {
        this.exportBarListener = exportBarListener;
    }

    /**
     * The provider is handed this view and may call back at once, for example ExportUIController
     * reports the current loading state immediately, so setUp must already have run, which every
     * constructor ensures.
     */
    public void setExportBarDataProvider(ExportBarDataProvider exportBarDataProvider) {
        this.exportBarDataProvider = exportBarDataProvider;
        exportBarDataProvider.setExportProgressListener(this);
    }

    @Override
    public void startedLoadingPartners() {
        // Each loading-state method first restores the vendor row, so a progress row left from an
        // earlier export is hidden.
        setExporting(false);

        deezerIcon.setAlpha(0.6f);
        spotifyIcon.setAlpha(0.6f);

        spinner.setVisibility(VISIBLE);
        errorIcon.setVisibility(INVISIBLE);

        overlayButton.setVisibility(VISIBLE);
        // The overlay stays visible but has no retry action while partners are still loading.
        overlayButton.setOnClickListener(null);
    }

    @Override
    public void loadedPartners() {
        setExporting(false);

        deezerIcon.setAlpha(1f);
        spotifyIcon.setAlpha(1f);
        youTubeIcon.setAlpha(1f);

        spinner.setVisibility(INVISIBLE);
        errorIcon.setVisibility(INVISIBLE);

        overlayButton.setVisibility(GONE);

        // Each drawable reflects whether the provider finds that vendor in the loaded partner
        // list.
        deezerIcon.setImageResource(exportBarDataProvider.isDeezerLinked() ? R.drawable.ic_deezer_linked : R.drawable.ic_deezer_not_linked);
        spotifyIcon.setImageResource(exportBarDataProvider.isSpotifyLinked() ? R.drawable.ic_spotify_linked : R.drawable.ic_spotify_not_linked);
        youTubeIcon.setImageResource(exportBarDataProvider.isYouTubeLinked() ? R.drawable.ic_youtube_linked : R.drawable.ic_youtube_not_linked);
    }

    @Override
    public void failedLoadingPartners() {
        setExporting(false);

        deezerIcon.setAlpha(0.6f);
        spotifyIcon.setAlpha(0.6f);
        youTubeIcon.setAlpha(0.6f);

        spinner.setVisibility(INVISIBLE);
        errorIcon.setVisibility(VISIBLE);

        overlayButton.setVisibility(VISIBLE);
        // Tapping the overlay in this state asks the provider to retry the step that failed.
        overlayButton.setOnClickListener(retryListener);
    }

    /**
     * true swaps the vendor row for the progress row and hides spinner and error icon; false
     * restores the vendor row and leaves those icons to the caller.
     */
    private void setExporting(boolean exporting) {
        if (exporting) {
            vendorsView.setVisibility(INVISIBLE);
            progressView.setVisibility(VISIBLE);
            spinner.setVisibility(INVISIBLE);
            errorIcon.setVisibility(INVISIBLE);
        } else {
            vendorsView.setVisibility(VISIBLE);
            progressView.setVisibility(INVISIBLE);
        }
        requestLayout();
    }

    @Override
    public void exportProgressStarted(PulpExport3rdParty export3rdParty, String vendorName) {
        setExporting(true);

        // Progress restarts at zero and the message names the vendor via the export_progress
        // string.
        progressBar.setProgress(0);
        progressTextView.setText(String.format(getContext().getString(R.string.export_progress), vendorName));
    }

    @Override
    public void exportProgressUpdated(PulpParterExportInfo exportInfo, String vendorName) {
        // Once the export is no longer in progress, the bar returns to the loaded vendor state.
        if (PulpUtils.exportInProgress(exportInfo)) {
            setExporting(true);
            int pending = PulpUtils.pending(exportInfo);
            if (pending > 0) {
                int done = PulpUtils.done(exportInfo);
                int inError = PulpUtils.failed(exportInfo);
                // Example: done 4, failed 1, pending 5 gives total 10, so the bar max is 10,
                // progress is 5 and the text reads 4 of 10.
                int total = done + inError + pending;

                progressTextView.setText(String.format(getContext().getString(R.string.export_progress_to_fix), vendorName, done, total));
                progressBar.setIndeterminate(false);
                progressBar.setMax(total);
                progressBar.setProgress(done + inError);
            } else {
                // Still in progress with nothing pending shows the error message and leaves the
                // bar's values as they were.
                progressTextView.setText(String.format(getContext().getString(R.string.export_progress_error), vendorName));
            }
        } else {
            loadedPartners();
        }
    }
}
