/*
 * Implements the cookie facade with the pre-Lollipop Android calls. CookieSyncManager handles
 * persistence, and the singular removeAllCookie handles clearing everything.
 */
package uk.co.quarator.iDAuth.cookies.android;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import uk.co.quarator.iDAuth.cookies.CookieManagerFacade;

@SuppressWarnings("deprecation")
    // Use legacy API for cookie wrangling for pre-Lollipop OS versions
class LegacyCookieManager implements CookieManagerFacade {
    private final CookieManager mCookieManager;
    private final CookieSyncManager mCookieSyncManager;

    LegacyCookieManager(CookieManager cookieManager, CookieSyncManager cookieSyncManager) {
        mCookieManager = cookieManager;
        mCookieSyncManager = cookieSyncManager;
    }

    @Override
    public void sync() {
        // Copies the in-memory cookies to persistent storage; without this, changes may not
        // survive a process restart.
        mCookieSyncManager.sync();
    }

    @Override
    public void removeAllCookies() {
        mCookieManager.removeAllCookie();
    }

    @Override
    public void removeSpecificCookie(String url, String cookieToRemove) {
        // The cookie is not deleted but overwritten with an empty value for that URL, e.g. "sid"
        // is set as "sid=;".
        mCookieManager.setCookie(url, cookieToRemove + "=;");
    }

    @Override
    public String getCookie(String url) {
        return mCookieManager.getCookie(url);
    }
}
