/*
 * One splash page whose index, layout and image all come from the arguments set by newInstance. On
 * view creation it registers itself under its index with the activity's scroll interface, and the
 * pager host drives it from then on. onPageScrolled shifts the main and subtext areas sideways,
 * and onPageReady logs a page view. The two areas scale by separate dimensions, so they move at
 * different speeds for a layered effect.
 */
package uk.co.quarator.music.ui.coldstart.splash;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.HashMap;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.ui.coldstart.ScreenScrollInterface;
import uk.co.quarator.music.ui.coldstart.ScreenScrollInterfaceHolder;

public class SplashPageFragment extends Fragment implements ScreenScrollInterface.ScreenPageInterface {

    public static final String ARG_LAYOUT_RESOURCE = "LAYOUT_RESOURCE";
    public static final String INDEX = "INDEX";
    public static final String ARG_LAYOUT_IMAGE_RESOURCE = "ARG_LAYOUT_IMAGE_RESOURCE";

    private float mainTextMaxOffset;

    private View mainTextArea;
    private View subTextArea;
    private float subtextMaxOffset;

    /**
     * Use this instead of the bare constructor. onCreateView and onPageReady read all three values
     * from the arguments bundle, which would otherwise be null.
     */
    public static SplashPageFragment newInstance(int index, int layoutResId, int layoutImageResId) {
        Bundle args = new Bundle();
        args.putInt(INDEX, index);
        args.putInt(ARG_LAYOUT_RESOURCE, layoutResId);
        args.putInt(ARG_LAYOUT_IMAGE_RESOURCE, layoutImageResId);

        SplashPageFragment fragment = new SplashPageFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutResource = getArguments().getInt(ARG_LAYOUT_RESOURCE);
        View root = inflater.inflate(layoutResource, container, false);
        mainTextArea = root.findViewById(R.id.text_main_area);
        subTextArea = root.findViewById(R.id.text_subtext_area);
        ImageView imageView = (ImageView) root.findViewById(R.id.splash_screen_image);
        Glide.with(this).load(getArguments().getInt(ARG_LAYOUT_IMAGE_RESOURCE)).into(imageView);
        mainTextMaxOffset = getResources().getDimension(R.dimen.splash_screen_offset);
        subtextMaxOffset = getResources().getDimension(R.dimen.splash_screen_offset_slow);

        // Registration happens only when the host activity holds a scroll interface; otherwise
        // this page gets no scroll or ready callbacks from it.
        if (getActivity() instanceof ScreenScrollInterfaceHolder) {
            ((ScreenScrollInterfaceHolder) getActivity()).getScreenScrollInterface().registerPageInterface(this, getArguments().getInt(INDEX));
        }
        return root;
    }

    @Override
    public void onPageReady() {
        HashMap<String, String> context = new HashMap<>();
        context.put("screen_name", "screen-" + Integer.toString(getArguments().getInt(INDEX)));
        Engine.getInstance().getAnalyticsManager().viewEvent("music.splash.page", context);
    }

    @Override
    public void onPageScrolled(float scrolled) {
        if (mainTextArea != null) {
            mainTextArea.setTranslationX(mainTextMaxOffset * scrolled);
        }
        if (subTextArea != null) {
            subTextArea.setTranslationX(subtextMaxOffset * scrolled);
        }
    }
}
