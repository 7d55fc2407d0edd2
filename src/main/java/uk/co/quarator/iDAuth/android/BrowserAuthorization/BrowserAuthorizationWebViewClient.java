/*
 * Watches a WebView's navigation during browser authorization and reports the outcome to a
 * listener. Page-load failures, whether SSL or general, become AuthorizationError callbacks. When
 * a URL starting with the end URL is reached, the parameters in its fragment decide the result: a
 * cancel, a finish that passes the raw fragment on, or an error when no parameters are found.
 * After a finish, mNavigationDisabled stays set, so every later navigation is blocked and no
 * further callbacks fire.
 */
package uk.co.quarator.iDAuth.android.BrowserAuthorization;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

import uk.co.quarator.iDAuth.AuthorizationError;

public class BrowserAuthorizationWebViewClient extends WebViewClient {
    private String mEndUrl;
    /**
     * Set once a finish has been reported and never reset, so this client blocks all navigation
     * after success.
     */
    private boolean mNavigationDisabled = false;
    private BrowserAuthorizationWebViewClientListener mListener;

    public BrowserAuthorizationWebViewClient(String endURL, BrowserAuthorizationWebViewClientListener listener) {
        this.mEndUrl = endURL;
        mListener = listener;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The base handling cancels the load, and the listener is then told using the SslError's
        // text.
        super.onReceivedSslError(view, handler, error);
        AuthorizationError authorizationError = new AuthorizationError(error.toString());
        mListener.onError(authorizationError);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        AuthorizationError authorizationError = new AuthorizationError(description);
        mListener.onError(authorizationError);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean shouldLoadUrl;

        // Returning true tells the WebView not to load the URL, so once finished every navigation
        // is swallowed.
        if(mNavigationDisabled) {
            shouldLoadUrl = true;
        }
        else if (url.startsWith(mEndUrl)) {
            URLParamExtractor paramExtractor = new URLParamExtractor();
            Map<String, String> urlParameters = paramExtractor.extractURLParameters(url);

            // An end URL with no '#' fragment, or whose fragment holds no key=value pair with a
            // value, yields an empty map and is reported as an error.
            if (urlParameters.size() > 0) {
                String action = urlParameters.get("action");

                // The cancel signal comes from the fragment, for example end#action=cancel, and
                // the URL is not loaded.
                if (action != null && action.equals("cancel")) {
                    mListener.onCancel();
                    shouldLoadUrl = true;
                }
                else {
                    String[] separated = url.split("#");

                    // if the response indicates that the Resource Owner authorized access to the Client there will
                    // be a '#' character and additional authorization response parameters which we can pass forward
                    if (separated.length > 1) {
                        mNavigationDisabled = true;
                        // Passes the raw fragment, for example "access_token=abc&state=s" from
                        // end#access_token=abc&state=s, on for parsing elsewhere. Any text after a
                        // second '#' is dropped.
                        mListener.onFinish(separated[1]);
                        shouldLoadUrl = true;
                    } else {
                        shouldLoadUrl = super.shouldOverrideUrlLoading(view, url);
                    }
                }
            } else {
                mListener.onError(new AuthorizationError("Missing response parameters"));
                shouldLoadUrl = true;
            }
        } else {
            // URLs that do not start with the end URL are left to WebViewClient's default
            // decision.
            shouldLoadUrl = super.shouldOverrideUrlLoading(view, url);
        }

        return shouldLoadUrl;
    }
}
