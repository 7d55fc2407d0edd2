/*
 * Shows a settings screen with one row for each of three music services. A row is clickable only
 * when the export controller's list of linked third parties has an entry whose vendor matches that
 * service's name, ignoring case. Tapping an enabled row swaps the parent's settings container to a
 * details fragment for that entry and adds it to the back stack. While its view exists, the
 * fragment listens to the export controller and re-checks the rows when an unlink finishes. The
 * exitLeft flag survives recreation and picks slide animations, so leaving for details and coming
 * back slide in opposite directions.
 */
package uk.co.quarator.music.ui.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;

import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.export.DefaultExportControllerListener;
import uk.co.quarator.music.engine.export.ExportControllerListener;
import uk.co.quarator.music.ui.BaseFragment;
import uk.co.quarator.pulp.model.PulpExport3rdParty;

public class SettingsFragmentLinkedServices extends BaseFragment {
    /**
     * Bundle key for saving exitLeft across recreation.
     */
    private static final String EXIT_LEFT = "EXIT_LEFT";
    /**
     * Compared case-insensitively against each linked party's vendor, so a vendor of "Deezer" also
     * matches.
     */
    private static final String DEEZER = "deezer";
    private static final String SPOTIFY = "spotify";
    private static final String YOUTUBE = "youtube";

    private ScrollView scrollView;

    /**
     * Set by pushDetails and cleared by the next enter animation, so only the trip to details and
     * back uses the alternate slides.
     */
    private boolean exitLeft = false;

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getNavigator().navigateBack();
        }
    };

    private View.OnClickListener deezerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pushDetails(R.string.settings_linked_service_deezer, DEEZER);
        }
    };

    private View.OnClickListener spotifyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pushDetails(R.string.settings_linked_service_spotify, SPOTIFY);
        }
    };

    private View.OnClickListener youTubeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pushDetails(R.string.settings_linked_service_youtube, YOUTUBE);
        }
    };

    /**
     * After an unlink, the rows are rebuilt from the fresh list, so the unlinked service's row is
     * disabled while the screen is open.
     */
    private ExportControllerListener exportControllerListener = new DefaultExportControllerListener() {
        @Override
        public void exportControllerUnlinkOf3rdPartyComplete(PulpExport3rdParty pulpExport3rdParty) {
            updateEnabled(getView());
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null on first creation, so the flag keeps its default of false there.
        if (savedInstanceState != null) {
            exitLeft = savedInstanceState.getBoolean(EXIT_LEFT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_linked_services, container, false);

        // Consume touches so they don't fall through to the views underneath
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Only logs the page view on first creation, not when the view is rebuilt from saved
        // state.
        if (savedInstanceState == null)
            Engine.getInstance().getAnalyticsManager().viewEvent("music.settings.linked_music_services.page", null);

        view.findViewById(R.id.secondary_back_button).setOnClickListener(backListener);
        scrollView = (ScrollView)view.findViewById(R.id.scroll_view);

        updateEnabled(view);

        // Registered each time a view is made and removed in onDestroyView, so each view has
        // exactly one registration.
        Engine.getInstance().getExportController().addObserver(exportControllerListener);

        return view;
    }

    /**
     * Reads the linked list once, then sets each of the three rows from whether its service name
     * appears in that list.
     */
    final void updateEnabled(View view) {
        List<PulpExport3rdParty> linkedServices = Engine.getInstance().getExportController().get3rdParties();

        setViewEnabled(view, R.id.container_deezer, R.id.deezer_alpha, R.id.image_deezer, deezerListener, R.drawable.bbcm_tunes_deezer, contains(linkedServices, DEEZER));
        setViewEnabled(view, R.id.container_spotify, R.id.spotify_alpha, R.id.image_spotify, spotifyListener, R.drawable.bbcm_tunes_spotify, contains(linkedServices, SPOTIFY));
        setViewEnabled(view, R.id.container_youtube, R.id.youtube_alpha, R.id.image_youtube, youTubeListener, R.drawable.bbcm_tunes_youtube, contains(linkedServices, YOUTUBE));
    }

    @Override
    public void onDestroyView() {
        Engine.getInstance().getExportController().removeObserver(exportControllerListener);

        super.onDestroyView();
    }

    /**
     * Only the disabled branch changes the enabled state, the alpha and the image. The enabled
     * branch just attaches the listener and leaves those as they are.
     */
    private void setViewEnabled(View view, int viewContainer, int viewAlpha, int imageView, View.OnClickListener listener, int imageDefaultRid, boolean enabled) {
        View container = view.findViewById(viewContainer);
        if (enabled) {
            container.setOnClickListener(listener);
        } else {
            container.setOnClickListener(null);
            container.setEnabled(false);
            view.findViewById(viewAlpha).setAlpha(0.6f);
            ((ImageView)view.findViewById(imageView)).setImageResource(imageDefaultRid);
        }
    }

    private boolean contains(List<PulpExport3rdParty> linkedServices, String serviceName) {
        return find(linkedServices, serviceName) != null;
    }

    /**
     * Returns the first entry whose vendor equals serviceName ignoring case, or null when none
     * matches or the list is empty.
     */
    private PulpExport3rdParty find(List<PulpExport3rdParty> linkedServices, String serviceName) {
        for (PulpExport3rdParty exportInfo : linkedServices) {
            if (exportInfo.getVendor().equalsIgnoreCase(serviceName)) {
                return exportInfo;
            }
        }

        return null;
    }

    /**
     * Sets exitLeft before the transaction so this fragment's exit uses left_slide_to_right. The
     * found entry, possibly null, goes to the details fragment unchanged.
     */
    final void pushDetails(int albumServiceResourceId, String servicePulpStringValue) {
        exitLeft = true;
        List<PulpExport3rdParty> linkedServices = Engine.getInstance().getExportController().get3rdParties();
        PulpExport3rdParty pulpExport3rdParty = find(linkedServices, servicePulpStringValue);

        // Uses the parent's child manager so the details fragment replaces the whole root_settings
        // container, and back pops return here.
        getParentFragment().getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.root_settings, SettingsFragmentLinkedServiceDetails.newInstance(getContext().getString(albumServiceResourceId), pulpExport3rdParty))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(EXIT_LEFT, exitLeft);
        super.onSaveInstanceState(outState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;

        // Example: after pushDetails, the exit gets exitLeft=true and enter=false, so
        // left_slide_to_right. On back, enter=true picks right_slide_to_left and resets the flag.
        if (exitLeft && enter) {
            exitLeft = false;
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.right_slide_to_left);
        } else if (exitLeft){
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.left_slide_to_right);
        } else if (enter) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.right_slide_in);
        } else {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.left_slide_out);
        }

        return animation;
    }

    @Override
    public void offsetContentBottom(int offset) {
        // Adds to the current bottom padding rather than setting it, so two calls with 48 add 96
        // in total.
        scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(), scrollView.getPaddingRight(), scrollView.getPaddingBottom() + offset);
    }
}
