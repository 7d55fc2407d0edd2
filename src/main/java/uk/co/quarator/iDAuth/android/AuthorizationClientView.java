/*
 * Hosts the browser sign-in: a full-size WebView with a thin progress bar anchored to the bottom.
 * makeRequest reads the parceled TokenRequest from the launching Intent and hands this view to an
 * AuthorizationController, then calls onReady. performTokenRequest installs the WebView clients
 * and loads the initial URL. When the redirect URL is reached, the final URL is parsed into a
 * TokenResponse and passed to the controller's listener. The controller then reports back through
 * onComplete, onError, onCancel and the spinner methods, which forward to the ProgressListener and
 * the bar.
 */
package uk.co.quarator.iDAuth.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

import uk.co.quarator.iDAuth.AuthorizationController;
import uk.co.quarator.iDAuth.AuthorizationError;
import uk.co.quarator.iDAuth.AuthorizationRequestListener;
import uk.co.quarator.iDAuth.AuthorizationView;
import uk.co.quarator.iDAuth.SignInSource;
import uk.co.quarator.iDAuth.TokenParserException;
import uk.co.quarator.iDAuth.TokenRequest;
import uk.co.quarator.iDAuth.TokenResponse;
import uk.co.quarator.iDAuth.android.BrowserAuthorization.BrowserAuthorizationWebViewClient;
import uk.co.quarator.iDAuth.android.BrowserAuthorization.BrowserAuthorizationWebViewClientListener;
import uk.co.quarator.iDAuth.android.BrowserAuthorization.TokenResponseParserFactory;
import uk.co.quarator.iDAuth.android.TokenStore.TokenStoreSingleton;
import uk.co.quarator.iDAuth.cookies.IDAuthCookieManager;
import uk.co.quarator.iDAuth.cookies.android.CookieManagerFacadeFactory;

/*
 * Provides everything needed to exercise the auth process
 *
 * To trigger this, create an Intent and add a TokenRequest yourself.
 * To do this, use TokenRequestParcel with an intent putExtra to pass the needed data
 */
public class AuthorizationClientView extends RelativeLayout implements AuthorizationView {

    /**
     * Only created outside edit mode, so it stays null in a layout preview.
     */
    private WebView mWebView;

    /**
     * Set only by makeRequest. onComplete, onError and onCancel dereference it, so makeRequest
     * must come first.
     */
    ProgressListener mProgressListener;

    /**
     * Shared by the chrome client's progress updates and the indeterminate spinner.
     */
    IDProgressBar mProgressBar;

    public AuthorizationClientView(Context context) {
        super(context);
        inflate();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AuthorizationClientView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        inflate();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AuthorizationClientView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate();
    }

    private void inflate() {
        // In a layout preview, the view shows only a centred TextView with the class name.
        if (!isInEditMode()) {
            setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mProgressBar = new IDProgressBar(getContext());
            RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progressBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            mProgressBar.setLayoutParams(progressBarLayoutParams);

            mWebView = new WebView(getContext());
            mWebView.getSettings().setJavaScriptEnabled(true);
            RelativeLayout.LayoutParams wvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mWebView.setLayoutParams(wvParams);
            // The WebView is added before the bar, so the bar draws on top of the page.
            this.addView(mWebView);
            this.addView(mProgressBar);

        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
            TextView tv = new TextView(getContext());
            tv.setText(this.getClass().getSimpleName());
            tv.setTextSize(16);
            tv.setLayoutParams(params);
            addView(tv);
        }

    }

    // The Activity that wants to launch this should have passed in the extra
    public void makeRequest(ProgressListener progressListener, Intent intent) {
        mProgressListener = progressListener;
        // The Intent must carry the parcel under EXTRA_TOKEN_REQUEST_PARCEL. Without it,
        // getParcelableExtra returns null and the call fails here.
        TokenRequest tokenRequest = ((TokenRequestParcel)intent.getParcelableExtra(AndroidAuthorizationUiLauncher.EXTRA_TOKEN_REQUEST_PARCEL)).getTokenRequest();
        IDAuthCookieManager idAuthCookieManager = new IDAuthCookieManager(new CookieManagerFacadeFactory().build(), tokenRequest);
        AuthorizationController authorizationController = new AuthorizationController(this, tokenRequest, TokenStoreSingleton.getInstance(), idAuthCookieManager);
        authorizationController.onReady();
    }

    @Override
    public void performTokenRequest(final TokenRequest tokenRequest, final AuthorizationRequestListener authorizationRequestListener) {
        // The client watches for the request's redirect URL and reports the outcome through the
        // anonymous listener below.
        mWebView.setWebViewClient(new BrowserAuthorizationWebViewClient(tokenRequest.getRedirectUrl(), new BrowserAuthorizationWebViewClientListener() {
            @Override
            public void onFinish(String requestUrl) {
                try {
                    // The cookie manager is built again inside onFinish, so the cookies are read
                    // as they stand when the flow ends.
                    IDAuthCookieManager idAuthCookieManager = new IDAuthCookieManager(new CookieManagerFacadeFactory().build(), tokenRequest);
                    Map cookies = idAuthCookieManager.getCookies();
                    // The cast assumes a String value. If the cookie is absent, the value is null.
                    String hashedUserId = (String) cookies.get("ckpf_APHID");

                    // The IDP source uses a parser seeded with the hashed user id; every other
                    // source uses the plain parser. In both cases the parser reads the whole final
                    // URL.
                    TokenResponse tokenResponse = (tokenRequest.getSource() == SignInSource.IDP_SOURCE
                            ? new TokenResponseParserFactory().createWithHashedUserId(hashedUserId)
                            : new TokenResponseParserFactory().create()).parse(requestUrl);
                    authorizationRequestListener.onAuthorizationComplete(tokenResponse);

                } catch (TokenParserException e) {
                    // Only TokenParserException becomes an AuthorizationError; any other exception
                    // propagates out of onFinish.
                    authorizationRequestListener.onAuthorizationFailed(new AuthorizationError("failed to parse token", e));
                }
            }

            @Override
            public void onError(AuthorizationError error) {
                authorizationRequestListener.onAuthorizationFailed(error);
            }

            @Override
            public void onCancel() {
                authorizationRequestListener.onAuthorizationCancelled();
            }
        }));

        // WebView calls onCreateWindow only when multiple windows are enabled.
        mWebView.getSettings().setSupportMultipleWindows(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // For example, a load reporting 30, 70 and then 100 shows the bar at 30, grows it
                // to 70, and hides it at 100.
                if (mProgressBar.getVisibility() == GONE && newProgress < 100)
                    mProgressBar.setVisibility(VISIBLE);

                mProgressBar.setProgress(newProgress);

                if (newProgress == 100)
                    mProgressBar.setVisibility(GONE);
            }

            @Override
            public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // When a web page tries to open a new window, open its URL through a new VIEW intent instead.
                String url = view.getHitTestResult().getExtra();
                // The link's URL goes to whatever app handles a VIEW intent, and false tells
                // WebView that no new window was created. When no URL can be found, true is
                // returned.
                if (url != null) {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return false;
                }

                return true;
            }
        });
        // The page is loaded last, so the clients installed above receive every event from the
        // first page.
        mWebView.loadUrl(tokenRequest.getInitialUrl());
    }

    /**
     * The controller may call in from a background thread, so the listener is invoked through a
     * Handler on the main looper.
     */
    @Override
    public void onComplete() {
        // Notify the listener on the main thread
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mProgressListener.onComplete();
            }
        });
    }

    @Override
    public void onError() {
        // Notify the listener on the main thread
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mProgressListener.onError();
            }
        });
    }

    @Override
    public void onCancel() {
        // Unlike onComplete and onError, this calls the listener on the calling thread.
        mProgressListener.onCancel();
    }

    @Override
    public void startIndeterminateSpinner() {
        // The change is posted to the bar's thread because setIndeterminate changes visibility.
        mProgressBar.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setIndeterminate(true);
            }
        });
    }

    @Override
    public void stopIndeterminateSpinner() {
        mProgressBar.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setIndeterminate(false);
            }
        });
    }
}
