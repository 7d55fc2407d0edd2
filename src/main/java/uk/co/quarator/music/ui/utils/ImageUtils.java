/*
 * Loads images into ImageViews with Glide from a URL sized to the view. download loads once
 * straight away and registers a layout listener that reloads on every layout change, keeping one
 * listener per view in a weak map. Each load goes through setImage, which reads the view's current
 * size. getImageUrl then picks a width from a fixed table, derives the height from the aspect
 * ratio and fills the placeholders of the remotely configured URL template.
 */
package uk.co.quarator.music.ui.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

import uk.co.quarator.music.engine.Engine;

public class ImageUtils{

    /**
     * Sets the height put into the URL: equal to the width, nine sixteenths of it, or the
     * PRESERVE_CHAR marker.
     */
    public enum ImageAspectRatio {
        SQUARE,
        SIXTEEN_TO_NINE,
        PRESERVE
    }

    /**
     * Weak keys let a view be collected while it is still in the map. The view holds its attached
     * listener, so the weak reference stays set while that listener is registered.
     */
    private static final Map<View, WeakReference<View.OnLayoutChangeListener>> LAYOUT_LISTENERS = new WeakHashMap<>();

    public static void download(final String imagePid, final ImageAspectRatio ratio, final ImageView imageView, final Context context) {
        download(imagePid, ratio, imageView, context, null);
    }

    /**
     * Loads now and again on every layout change, so the URL follows the view's measured size.
     * Before the first layout both sides are 0 and no URL is built. Each call replaces the
     * listener registered on the view by the previous call.
     */
    public static void download(final String imagePid, final ImageAspectRatio ratio, final ImageView imageView, final Context context, final RequestListener<String,GlideDrawable> listener) {
        if (imageView != null) {
            setImage(imagePid, ratio, imageView, context, listener);
            // Removing the earlier listener first stops two listeners on one view from each
            // starting a load on every layout.
            WeakReference<View.OnLayoutChangeListener> previous = LAYOUT_LISTENERS.get(imageView);
            if (previous != null && previous.get() != null) {
                imageView.removeOnLayoutChangeListener(previous.get());
            }
            View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                    setImage(imagePid, ratio, imageView, context, listener);
                }
            };
            imageView.addOnLayoutChangeListener(layoutListener);
            LAYOUT_LISTENERS.put(imageView, new WeakReference<>(layoutListener));
        }
    }

    static void setImage(String imagePid, ImageAspectRatio ratio, final ImageView imageView, final Context context, final RequestListener<String,GlideDrawable> listener) {
        // Before layout the view's size is 0, so getImageUrl returns null and null is what gets
        // passed to Glide.
        String url = getImageUrl(imagePid, ratio, imageView.getWidth(), imageView.getHeight());
        Glide.with(context).load(url).listener(listener).into(imageView);
    }

    public static String getImageUrl(final String imagePid, final ImageAspectRatio ratio, final int width, final int height) {

        String url = null;

        // Only the width picks the table entry; the height argument is only checked for 0.
        if (imagePid != null && width != 0 && height != 0 ) {
            // The loop stops at the first table entry larger than width, or at the last entry.
            // Example: width 100 passes 96 and stops on 112 at index 6. Width 96 also gives 112,
            // and any width of 1248 or more gives 1248.
            int selectedWidth;

            // ImageChef doesn't resize to an exact width for performance
            // measures, so we must iterate through the list of widths
            // available on IC to find the closest match

            for (selectedWidth = 0; (selectedWidth < IMAGE_SIZES.length - 1 && IMAGE_SIZES[selectedWidth] <= width); selectedWidth++);

            String selectedHeight = null;
            // Example for index 6: SQUARE gives height 112 and SIXTEEN_TO_NINE gives 63.
            switch (ratio) {
                case SQUARE:
                    selectedHeight = "" + IMAGE_SIZES[selectedWidth];
                    break;

                case SIXTEEN_TO_NINE:
                    selectedHeight = "" + SIXTEEN_TO_NINE_HEIGHTS[selectedWidth];
                    break;

                case PRESERVE:
                    selectedHeight = PRESERVE_CHAR;
                    break;

                default:
                    break;
            }

            String baseUrl = Engine.getInstance().getConfigManager().getRemoteConfig().getImageChefBaseUrl();
            // Trimming the base URL's trailing slash and the template's leading slash leaves
            // exactly one slash where they are joined.
            if (baseUrl.endsWith("/")) {
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            }
            String extension = Engine.getInstance().getConfigManager().getRemoteConfig().getImageChefUrlExtension();
            if (extension.startsWith("/")) {
                extension = extension.substring(1);
            }
            // Only the template part is searched for the three placeholders, and a placeholder the
            // template lacks has no effect.
            url = baseUrl + "/" + extension
                    .replace(WIDTH_KEY, Integer.toString(IMAGE_SIZES[selectedWidth]))
                    .replace(HEIGHT_KEY, selectedHeight)
                    .replace(PID_KEY, imagePid);
        }
        return url;
    }

    // Image Chef Constants

    private static final int[] IMAGE_SIZES = {   16,   32,   48,   64,   80,   96,  112,  128,  144,  160,  176,  192,  208,  224,  240,  256,  272,  288,  304,  320,  336,  352,  368,  384,  400,  416,  432,  448,  464,  480,  496,  512,  528,  544,  560,  576,  592,  608,  624,  640,  656,  672,  688,  704,  720,  736,  752,  768,  784,  800,  816,  832,  848,  864,  880,  896,  912,  928,  944,  960,  976,  992,  1008,  1024,  1040,  1056,  1072,  1088,  1104,  1120,  1136,  1152,  1168,  1184,  1200,  1216,  1232,  1248  };
    /**
     * Entry i is nine sixteenths of IMAGE_SIZES entry i (16 to 9, 1248 to 702), so both arrays
     * must keep the same length and order.
     */
    private static final int[] SIXTEEN_TO_NINE_HEIGHTS =  { 9,  18,  27,  36,  45,  54,  63,  72,  81,  90,  99, 108, 117, 126, 135, 144, 153, 162, 171, 180, 189, 198, 207, 216, 225, 234, 243, 252, 261, 270, 279, 288, 297, 306, 315, 324, 333, 342, 351, 360, 369, 378, 387, 396, 405, 414, 423, 432, 441, 450, 459, 468, 477, 486, 495, 504, 513, 522,  531,  540,  549,  558,  567,  576,  585,  594,  603,  612,  621,  630,  639,  648,  657,  666,  675,  684,  693,  702 };
    private static final String PRESERVE_CHAR = "n";

    private static final String WIDTH_KEY = "{width}";
    private static final String HEIGHT_KEY = "{height}";
    private static final String PID_KEY = "{pid}";
}
