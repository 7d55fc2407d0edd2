/*
 * Hosts the splash pager with sign-in and register buttons, and acts as the scroll interface that
 * each page registers with. On attach it installs itself on a holder activity; pages then register
 * their callbacks by index, and the pager's scroll events are forwarded to the current and next
 * page as offsets. When scrolling settles, it logs a swipe event and tells the now-current page it
 * is ready. The current page survives recreation through saved state, and auto-scrolling runs only
 * while touch exploration is off and stops on pause or destroy.
 */
package uk.co.quarator.music.ui.coldstart.splash;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.ui.coldstart.ScreenScrollInterface;
import uk.co.quarator.music.ui.coldstart.ScreenScrollInterfaceHolder;
import uk.co.quarator.music.ui.components.AutoScrollViewPager;
import uk.co.quarator.music.ui.components.PageIndicatorView;

public class SplashScreenFragment extends Fragment implements ViewPager.OnPageChangeListener, ScreenScrollInterface {

    /*package*/ AutoScrollViewPager viewPager;
    private static final String CURRENT_PAGE = "CURRENT_PAGE";
    /**
     * Page callbacks keyed by pager index. They are added by registerPageInterface and never
     * removed here, so a later registration for the same index replaces the earlier one.
     */
    private Map<Integer, ScreenScrollInterface.ScreenPageInterface> splashScreenPageInterfaceMap = new Hashtable<>();
    /**
     * firstPage is where the pager starts after creation and lastPage is the page it last settled
     * on. Both start equal, which registerPageInterface uses to fire onPageReady for the starting
     * page.
     */
    private int firstPage;
    private int lastPage;

    private View.OnClickListener signInListener = new SignInClickListener(this);

    private View.OnClickListener registerListener = new RegisterClickListener(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.splash_activity, container, false);
        viewPager = (AutoScrollViewPager) view.findViewById(R.id.pager);
        SplashScreenFragmentPagerAdapter adapter = new SplashScreenFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        firstPage = savedInstanceState != null ? savedInstanceState.getInt(CURRENT_PAGE) : 0;
        lastPage = firstPage;

        PageIndicatorView pageIndicator = (PageIndicatorView) view.findViewById(R.id.indicator);
        pageIndicator.setViewPager(viewPager);

        view.findViewById(R.id.sign_in_button).setOnClickListener(signInListener);
        view.findViewById(R.id.register_button).setOnClickListener(registerListener);

        // Auto-scroll is skipped while touch exploration is on, so the pages do not move under a
        // user exploring the screen by touch.
        AccessibilityManager accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (!accessibilityManager.isTouchExplorationEnabled()) {
            viewPager.startAutoScrolling();
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(CURRENT_PAGE, viewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        viewPager.stopAutoScrolling();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        viewPager.stopAutoScrolling();
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ScreenScrollInterfaceHolder) {
            ((ScreenScrollInterfaceHolder) context).setScreenScrollInterface(this);
        }
    }

    @Override
    public void onDetach() {
        // Clears the holder's interface only if it still points at this fragment, so a newer
        // instance that has already attached is not unset.
        if (getActivity() instanceof ScreenScrollInterfaceHolder && ((ScreenScrollInterfaceHolder) getActivity()).getScreenScrollInterface() == this) {
            ((ScreenScrollInterfaceHolder) getActivity()).setScreenScrollInterface(null);
        }
        super.onDetach();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Example: swiping from page 1 toward page 2 at offset 0.3 sends -0.3 to page 1 and 0.7 to
        // page 2. The settled page receives 0.
        if (splashScreenPageInterfaceMap.containsKey(position)) {
            splashScreenPageInterfaceMap.get(position).onPageScrolled(-positionOffset);
        }
        if (splashScreenPageInterfaceMap.containsKey(position + 1)) {
            splashScreenPageInterfaceMap.get(position + 1).onPageScrolled(1 - positionOffset);
        }

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        if (state == ViewPager.SCROLL_STATE_IDLE) {
            int currentItem = viewPager.getCurrentItem();

            // Logs only real one-page moves and skips fake drags, no change, and jumps of two or
            // more. For example, 1 to 2 logs swipe-right, while 2 to 0 logs nothing.
            if (!viewPager.isFakeDragging() && currentItem != lastPage && Math.abs(currentItem - lastPage) < 2) {
                HashMap<String, String> context = new HashMap<>();
                context.put("screen_name", "screen-" + Integer.toString(currentItem));
                Engine.getInstance().getAnalyticsManager().userActionEvent((currentItem > lastPage ? "swipe-right" : "swipe-left"), "change-screen", context);
            }

            if (splashScreenPageInterfaceMap.containsKey(viewPager.getCurrentItem())) {
                splashScreenPageInterfaceMap.get(viewPager.getCurrentItem()).onPageReady();
            }
            // This is updated after the check so that the next settle compares against this page.
            lastPage = currentItem;
        }
    }

    @Override
    public void registerPageInterface(ScreenScrollInterface.ScreenPageInterface screenPageInterface, int index) {
        splashScreenPageInterfaceMap.put(index, screenPageInterface);
        // Fires onPageReady at registration only for the starting page, and only while the pager
        // has not settled elsewhere, because no idle state arrives for the page shown first.
        if (index == firstPage && index == lastPage) {
            screenPageInterface.onPageReady();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

}
