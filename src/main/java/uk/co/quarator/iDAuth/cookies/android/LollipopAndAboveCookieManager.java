/*
 * Implements the cookie facade with the Lollipop-and-later CookieManager calls. flush replaces the
 * separate sync manager, and removal of all cookies uses the callback-taking variant.
 */
package uk.co.quarator.iDAuth.cookies.android;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.CookieManager;

import uk.co.quarator.iDAuth.cookies.CookieManagerFacade;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class LollipopAndAboveCookieManager implements CookieManagerFacade {
    private final CookieManager mCookieManager;

    LollipopAndAboveCookieManager(CookieManager cookieManager) {
        mCookieManager = cookieManager;
    }

    @Override
    public void sync() {
        // Writes in-memory cookies to persistent storage.
        mCookieManager.flush();
    }

    @Override
    public void removeAllCookies() {
        // The null callback means the asynchronous removal's outcome is not reported back.
        mCookieManager.removeAllCookies(null);
    }

    @Override
    public void removeSpecificCookie(String url, String cookieToRemove) {
        // Same empty-value overwrite as the legacy path: "sid" becomes "sid=;" for that URL.
        mCookieManager.setCookie(url, cookieToRemove + "=;");
    }

    @Override
    public String getCookie(String url) {
        return mCookieManager.getCookie(url);
    }
}
