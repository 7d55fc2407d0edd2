/*
 * Chooses the cookie facade for the running device. API 21 (Lollipop) and above get
 * LollipopAndAboveCookieManager, and older versions get LegacyCookieManager, which also wraps the
 * CookieSyncManager singleton.
 */
package uk.co.quarator.iDAuth.cookies.android;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import uk.co.quarator.iDAuth.cookies.CookieManagerFacade;

public class CookieManagerFacadeFactory {
    public CookieManagerFacade build() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new LollipopAndAboveCookieManager(CookieManager.getInstance());
        } else {
            // CookieSyncManager.getInstance throws unless CookieSyncManager.createInstance has
            // already been called in this process.
            return new LegacyCookieManager(CookieManager.getInstance(), CookieSyncManager.getInstance());
        }
    }
}
