/*
 * Runs the three-step cold-start flow in a ViewPager and drives its back, next and finish buttons
 * and indicator dots by hand, since the views do not save that state. Child pages register through
 * registerPageInterface and toggle next through setNextEnabled; they reach this fragment via the
 * activity, which holds it while attached. Moving onto the last page asks the engine's cold-start
 * controller to apply genre and station preferences. The controller's callbacks, observed only
 * between onStart and onStop, then enable finish or step back a page, and finishing applies
 * playlist preferences and tells the activity.
 */
package uk.co.quarator.music.ui.coldstart;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.PageableList;
import uk.co.quarator.music.engine.coldstart.ColdStartControllerListener;
import uk.co.quarator.music.engine.coldstart.DefaultColdStartControllerListener;
import uk.co.quarator.music.ui.SnackBarInterface;
import uk.co.quarator.music.ui.components.PageIndicatorView;
import uk.co.quarator.music.ui.utils.AnalyticsUtils;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicRecommendedPlaylist;
import uk.co.quarator.pulp.PulpException;

public class ColdStartFragment extends Fragment implements ViewPager.OnPageChangeListener, ColdStartPageInterface, ScreenScrollInterface {

    /**
     * Maps a page index to the page registered for it. Lookups use the pager's current item to
     * call onPageReady, and a later registration for the same index replaces the earlier one.
     */
    private Map<Integer, ScreenScrollInterface.ScreenPageInterface> splashScreenPageInterfaceMap = new Hashtable<>();

    ViewPager viewPager;
    View next;
    View back;
    View finish;
    PageIndicatorView pageIndicatorView;

    private static final String CURRENT_PAGE = "CURRENT_PAGE";


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coldstart, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.coldstart_viewPager);
        // With a limit of 2 and three pages, every page stays created whichever one is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new ColdStartFragmentPagerAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(this);
        // The page is saved and restored by this fragment, below, not by the pager itself.
        viewPager.setSaveEnabled(false);
        pageIndicatorView = (PageIndicatorView) view.findViewById(R.id.coldstart_pageIndicator);
        // Dots are cumulative: every page up to the current one is selected, and dot 0 is always
        // on.
        pageIndicatorView.setSelected(0, true);

        back = view.findViewById(R.id.coldstart_back);
        back.setOnClickListener(backListener);
        next = view.findViewById(R.id.coldstart_next);
        next.setOnClickListener(nextListener);
        finish = view.findViewById(R.id.coldstart_finish);
        // Finish stays disabled until the controller reports applied preferences or received
        // playlists, or the restore path below finds them applied.
        finish.setEnabled(false);
        finish.setOnClickListener(finishListener);

        // The pager, button visibility and indicator dots are not saved, so they are rebuilt here
        // from the saved page index.
        if (savedInstanceState != null) {
            int currentPage = savedInstanceState.getInt(CURRENT_PAGE);
            viewPager.setCurrentItem(currentPage, false);
            // Re-selects dots 1 through the saved page, since dot 0 is already set. For example, a
            // saved page of 2 selects dots 1 and 2.
            for (int page = 1; page <= currentPage; page++) {
                pageIndicatorView.setSelected(page, true);
            }
            if (currentPage == 0) {
                back.setVisibility(View.INVISIBLE);
            } else {
                back.setVisibility(View.VISIBLE);
            }
            // The observer is removed in onStop, so on the last page this reads the controller's
            // state directly. A failed apply steps back with a snackbar; otherwise finish replaces
            // next and is enabled only if the preferences are already applied.
            if (currentPage == 2) {
                if (Engine.getInstance().getColdStartController().hasFailedApplyingGenresAndStationsPrefs()) {
                    failedApplyingPrefs();
                } else {
                    finish.setVisibility(View.VISIBLE);
                    next.setVisibility(View.INVISIBLE);
                    if (Engine.getInstance().getColdStartController().genresAndStationsApplied()) {
                        setFinishEnabled();
                    }
                }
            }
        }

        // If fetching recommended playlists failed and none are held, cold start is finished at
        // once, whatever page is shown.
        if (Engine.getInstance().getColdStartController().hasFailedRequestingRecommendedPlaylists() && Engine.getInstance().getColdStartController().recommendedPlaylists().size() == 0) {
            finishListener.onClick(finish);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with removeObserver in onStop, so controller events only touch the buttons while
        // the fragment is started.
        Engine.getInstance().getColdStartController().addObserver(coldStartControllerListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        Engine.getInstance().getColdStartController().removeObserver(coldStartControllerListener);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Only the page index is saved; onCreateView rebuilds the buttons and dots from it.
        outState.putInt(CURRENT_PAGE, viewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Publishes this fragment to the activity so child pages can reach it through the holder
        // interfaces.
        if (context instanceof ColdStartPageInterfaceHolder) {
            ((ColdStartPageInterfaceHolder) context).setColdStartPageInterface(this);
        }
        if (context instanceof ScreenScrollInterfaceHolder) {
            ((ScreenScrollInterfaceHolder) context).setScreenScrollInterface(this);
        }
    }

    @Override
    public void onDetach() {
        // Clears the activity's references only if they still point here, so a newer fragment that
        // has already registered stays hooked up.
        if (getActivity() instanceof ColdStartPageInterfaceHolder && ((ColdStartPageInterfaceHolder) getActivity()).getColdStartPageInterface() == this) {
            ((ColdStartPageInterfaceHolder) getActivity()).setColdStartPageInterface(null);
        }
        if (getActivity() instanceof ScreenScrollInterfaceHolder && ((ScreenScrollInterfaceHolder) getActivity()).getScreenScrollInterface() == this) {
            ((ScreenScrollInterfaceHolder) getActivity()).setScreenScrollInterface(null);
        }
        super.onDetach();
    }

    @Override
    public void setNextEnabled(final int page, boolean enabled) {
        // Calls from any page other than the one on screen are ignored, so an offscreen page
        // cannot change the shared next button.
        if (viewPager.getCurrentItem() == page) {
            setNextEnabled(enabled);
        }
    }

    private void setNextEnabled(boolean enabled) {
        setNextEnabled(enabled, true);
    }

    /**
     * The accessibility announcement is made only when the enabled state actually flips and
     * announcing is requested. A disabled button is dimmed to 40% alpha.
     */
    private void setNextEnabled(boolean enabled, boolean sendAccessibilityEvent) {
        if(next.isEnabled() != enabled && sendAccessibilityEvent) {
            int string = enabled ? R.string.coldStart_nextButtonClickableNotification : R.string.coldStart_nextButtonNotClickableNotification;
            next.announceForAccessibility(getResources().getString(string));
        }
        next.setEnabled(enabled);
        next.setAlpha(enabled ? 1.0f : 0.4f);
    }

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            HashMap<String, String> attributes = new HashMap<String, String>();
            // The current item indexes Pages, so back analytics are keyed on the page being left.
            // Genres and playlists add selection_made only when a string is returned; stations
            // always add it.
            switch (ColdStartFragmentPagerAdapter.Pages.values()[viewPager.getCurrentItem()]) {
                case GENRES:
                    String selectedGenres = AnalyticsUtils.getSelectedGenreString(Engine.getInstance().getColdStartController().followedGenres(), Engine.getInstance().getGenresProvider().availableGenres());
                    if(selectedGenres != null) {
                        attributes.put("selection_made", selectedGenres);
                    }
                    Engine.getInstance().getAnalyticsManager().clickActionEvent("back", attributes);
                    break;
                case STATIONS:
                    attributes.put("selection_made", AnalyticsUtils.getSelectedStationsString(Engine.getInstance().getColdStartController().followedStations(), Engine.getInstance().getStationsProvider().coldStartStations()));
                    Engine.getInstance().getAnalyticsManager().clickActionEvent("back", attributes);
                    break;
                case RECOMMENDATIONS:
                    String selectedPlaylists = AnalyticsUtils.getSelectedPlaylistsString(Engine.getInstance().getColdStartController().followedPlaylists(), Engine.getInstance().getColdStartController().recommendedPlaylists().getData());
                    if(selectedPlaylists != null) {
                        attributes.put("selection_made", selectedPlaylists);
                    }
                    Engine.getInstance().getAnalyticsManager().clickActionEvent("back", attributes);
            }
            // The dot for the page being left (newPage plus one) is deselected. For example, going
            // back from page 2 deselects dot 2 and leaves dots 0 and 1.
            next.setVisibility(View.VISIBLE);
            finish.setVisibility(View.INVISIBLE);
            int newPage = viewPager.getCurrentItem() -1;
            if (newPage == 0) {
                back.setVisibility(View.INVISIBLE);
            }
            viewPager.setCurrentItem(newPage);
            pageIndicatorView.setSelected(newPage + 1, false);
        }
    };

    private View.OnClickListener nextListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            HashMap<String, String> attributes = new HashMap<String, String>();
            switch (ColdStartFragmentPagerAdapter.Pages.values()[viewPager.getCurrentItem()]) {
                case GENRES:
                    // Next is disabled without an announcement when leaving genres. It stays off
                    // until a page calls setNextEnabled for the new current item.
                    setNextEnabled(false, false);
                    String selectedGenres = AnalyticsUtils.getSelectedGenreString(Engine.getInstance().getColdStartController().followedGenres(), Engine.getInstance().getGenresProvider().availableGenres());
                    if(selectedGenres != null) {
                        attributes.put("selection_made", selectedGenres);
                        Engine.getInstance().getAnalyticsManager().clickActionEvent("next", attributes);
                    }
                    break;
                case STATIONS:
                    attributes.put("selection_made", AnalyticsUtils.getSelectedStationsString(Engine.getInstance().getColdStartController().followedStations(), Engine.getInstance().getStationsProvider().coldStartStations()));
                    Engine.getInstance().getAnalyticsManager().clickActionEvent("next", attributes);
                    break;
                default:
                    break;
            }
            int newPage = viewPager.getCurrentItem() + 1;
            // The last index is count minus one, which is 2 with three pages. Reaching it swaps
            // next for finish and starts applying preferences. The controller's callback later
            // enables finish or calls failedApplyingPrefs.
            if (newPage == viewPager.getAdapter().getCount() - 1) {
                next.setVisibility(View.INVISIBLE);
                finish.setVisibility(View.VISIBLE);
                back.setVisibility(View.INVISIBLE);
                Engine.getInstance().getColdStartController().applyGenresAndStationsPrefs();
            }
            back.setVisibility(View.VISIBLE);
            viewPager.setCurrentItem(newPage);
            pageIndicatorView.setSelected(newPage, true);
        }
    };

    /**
     * Logs finish analytics, applies the followed playlists through the controller, then asks the
     * activity to end cold start if it implements ColdStartInterface. It is also invoked directly
     * when no recommended playlists can be shown.
     */
    View.OnClickListener finishListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            HashMap<String, String> attributes = new HashMap<String, String>();
            String selectedPlaylists = AnalyticsUtils.getSelectedPlaylistsString(Engine.getInstance().getColdStartController().followedPlaylists(), Engine.getInstance().getColdStartController().recommendedPlaylists().getData());
            if(selectedPlaylists != null) {
                attributes.put("selection_made", selectedPlaylists);
            }
            Engine.getInstance().getAnalyticsManager().clickActionEvent("finish", attributes);

            Engine.getInstance().getColdStartController().applyPlaylistPrefs();
            if (getActivity() instanceof ColdStartInterface) {
                ((ColdStartInterface) getActivity()).finishColdStart(true);
            }
        }
    };

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {

    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        // When a scroll settles, the page now on screen gets onPageReady if it has registered.
        if (state == ViewPager.SCROLL_STATE_IDLE && splashScreenPageInterfaceMap.containsKey(viewPager.getCurrentItem())) {
            splashScreenPageInterfaceMap.get(viewPager.getCurrentItem()).onPageReady();
        }
    }

    /**
     * Applied preferences or received playlists enable finish, and a failed apply steps back a
     * page. A playlists error with none held finishes cold start at once.
     */
    private ColdStartControllerListener coldStartControllerListener = new DefaultColdStartControllerListener() {

        @Override
        public void genreAndStationPrefsApplied() {
            setFinishEnabled();
        }

        @Override
        public void errorApplyingGenresAndStations(final PulpException exception) {
            failedApplyingPrefs();
        }

        @Override
        public void recommendedPlaylistsReceived(final PageableList<MusicRecommendedPlaylist> page, int totalCount) {
            setFinishEnabled();
        }

        @Override
        public void recommendedPlaylistsError(final MusicException exception) {
            if (Engine.getInstance().getColdStartController().recommendedPlaylists().size() == 0) {
                finishListener.onClick(finish);
            }
        }
    };

    /**
     * Shows finish in place of next and enables it at full alpha. It does not check which page is
     * current.
     */
    final void setFinishEnabled() {
        next.setVisibility(View.INVISIBLE);
        finish.setVisibility(View.VISIBLE);
        finish.setAlpha(1.0f);
        finish.setEnabled(true);
    }

    /**
     * Steps back through the back handler, which also logs back analytics, then shows a failure
     * snackbar if the activity offers one.
     */
    final void failedApplyingPrefs() {
        backListener.onClick(back);
        if (getActivity() instanceof SnackBarInterface) {
            ((SnackBarInterface) getActivity()).showSnackBar(R.string.coldStart_failure_message);
        }
    }

    @Override
    public void registerPageInterface(final ScreenPageInterface pageInterface, final int page) {
        splashScreenPageInterfaceMap.put(page, pageInterface);
        if (page == viewPager.getCurrentItem()) {
            pageInterface.onPageReady();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the system back press on any page after the first, moving back only if the back
        // button is enabled. On the first page it returns false, so the caller handles the press.
        if (viewPager.getCurrentItem() > 0) {
            if (back.isEnabled()) {
                backListener.onClick(back);
            }
            return true;
        }
        return false;
    }
}
