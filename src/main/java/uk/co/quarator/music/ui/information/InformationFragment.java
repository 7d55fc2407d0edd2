/*
 * Shows a remote information page in a WebView, with an ErrorDisplay that covers it while loading
 * or after a failure. startLoading builds the URL from remote config plus two device flags, hides
 * the WebView and loads it; the WebViewClient then reveals the page when loading finishes unless
 * error() has cleared the shared success flag first. Tapping the error display retries by calling
 * startLoading again. Links tapped inside the page are handed to other apps through ACTION_VIEW
 * intents instead of loading in the view.
 */
package uk.co.quarator.music.ui.information;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.player.radio.service.switchablemediaplayer.DeviceManufacturer;
import uk.co.quarator.music.ui.BackgroundImageSetter;
import uk.co.quarator.music.ui.BaseFragment;
import uk.co.quarator.music.ui.components.CustomToolbar;
import uk.co.quarator.music.ui.components.ErrorDisplay;

public class InformationFragment extends BaseFragment {

    /**
     * Query parameter names added to the information URL, each given the value "1" or "0".
     */
    private static final String KINDLE_KEY = "iskindle";
    private static final String IPLAYER_KEY = "hasipr";

    WebView webView;
    ErrorDisplay errorDisplay;
    /**
     * Set by startLoading and cleared by error(); onPageFinished reads it so that a page that
     * finished with an error stays hidden.
     */
    boolean success = true;

    private View.OnClickListener retryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startLoading();
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {

        /**
         * Called when the browser finishes loading a page.
         * */
        @Override
        public void onPageFinished(WebView view, String url) {
            // onPageFinished is also called after a failed load, so the flag decides whether the
            // page is shown.
            if(success) {
                errorDisplay.setState(ErrorDisplay.State.NONE);
                webView.setVisibility(View.VISIBLE);
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError (WebView view, WebResourceRequest req, WebResourceError rerr) {
            // Only failures of the main page count; a failed image or script inside the page
            // leaves it visible.
            if (req.isForMainFrame()) {
                error();
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError (WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (request.isForMainFrame()) {
                error();
            }
        }

        // This older callback has no request object, so any failure it reports is treated as an
        // error.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            error();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links are opened in an external app rather than in this view
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            // Returning true stops the WebView from loading the URL itself, even when no app could
            // open it.
            return true;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_information, container, false);

        errorDisplay = (ErrorDisplay) view.findViewById(R.id.information_error_display);
        webView = (WebView) view.findViewById(R.id.information_webview);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(webViewClient);

        // Loading state shows until onPageFinished or an error callback replaces it.
        errorDisplay.setState(ErrorDisplay.State.LOADING);
        errorDisplay.setOnClickListener(retryListener);

        startLoading();

        // Announce the screen for accessibility once the view has been posted
        final String announceString = getString(R.string.information_accessibility_announcement);
        view.post(new Runnable() {
            @Override
            public void run() {
                view.announceForAccessibility(announceString);
            }
        });

        // Only activities that implement BackgroundImageSetter have their background image
        // cleared.
        if (getActivity() instanceof BackgroundImageSetter) {
            ((BackgroundImageSetter) getActivity()).clearBackgroundImage();
        }


        return view;
    }

    final void startLoading() {
        // Reset before each load so a retry after a failure can show the page again.
        success = true;

        String info_url = Engine.getInstance().getConfigManager().getRemoteConfig().getInformationUrl();
        Uri.Builder uri = Uri.parse(info_url).buildUpon();
        // The manufacturer check and the package check each send "1" when true and "0" otherwise.
        uri.appendQueryParameter(KINDLE_KEY, DeviceManufacturer.isAmazon() ? "1" : "0");
        uri.appendQueryParameter(IPLAYER_KEY, isPackageInstalled("uk.co.quarator.android.iplayerradio")? "1" : "0");

        String url = uri.build().toString();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        // Kept hidden until onPageFinished confirms a successful load.
        webView.setVisibility(View.GONE);
    }

    private boolean isPackageInstalled(String packagename) {
        // getPackageInfo throws NameNotFoundException when the package is not installed, which is
        // the only way found becomes false.
        boolean found = true;
        PackageManager pm = getContext().getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }

        return found;
    }

    @Override
    public void configureToolbar(CustomToolbar toolbar) {
        super.configureToolbar(toolbar);
        toolbar.setTitle(R.string.information_title);
    }

    /**
     * Called from the WebViewClient callbacks; hides the page and shows the error state, whose
     * click listener retries.
     */
    final void error() {
        success = false;
        errorDisplay.setState(ErrorDisplay.State.GENERAL_ERROR);
        webView.setVisibility(View.GONE);
    }

    @Override
    public void offsetContentBottom(int whiteSpaceHeight) {
        //add padding to the bottom of the webview
        webView.setPadding(webView.getPaddingLeft(), webView.getPaddingTop(),webView.getPaddingRight(), webView.getPaddingBottom() + whiteSpaceHeight);
    }

}
