/*
 * Reads the cookies stored for a token request's initial URL into a name-to-value map, and clears
 * them while keeping any names the request whitelists. clearCookies builds on getCookies and ends
 * with a sync through the facade in both of its branches.
 */
package uk.co.quarator.iDAuth.cookies;

import java.util.HashMap;
import java.util.List;

import uk.co.quarator.iDAuth.TokenRequest;

public class IDAuthCookieManager implements CookieClearer {
    private CookieManagerFacade mCookieManager;
    private TokenRequest mRequest;

    public IDAuthCookieManager(CookieManagerFacade cookieManager, TokenRequest request) {
        mCookieManager = cookieManager;

        mRequest = request;
    }

    public HashMap<String, String> getCookies() {
        HashMap<String, String> cookies = new HashMap<>();


        // Cookies are looked up only for the request's initial URL, so cookies held for other URLs
        // never appear in the map.
        String allCookies = mCookieManager.getCookie(this.mRequest.getInitialUrl());
        if (allCookies != null) {
            // The store returns one header-style string, so "a=1; b=2" splits into "a=1" and
            // "b=2".
            String[] individualCookieValues = allCookies.split("; ");

            for (String cookie : individualCookieValues) {
                // Only the first two parts are used, so "t=x=y" maps t to "x". "a=" yields one
                // part, because split drops trailing empty strings, so it is skipped. A repeated
                // name keeps the last value seen.
                String[] keyValuePair = cookie.split("=");
                if (keyValuePair.length > 1) {
                    cookies.put(keyValuePair[0], keyValuePair[1]);
                }
            }
        }

        return cookies;
    }

    /**
     * Remove any cookies set by the webview, excluding the whitelisted cookies specified in the TokenRequest.
     * If there are no whitelisted cookies specified, this method will remove all cookies.
     */
    public void clearCookies() {
        HashMap<String, String> cookies = getCookies();
        List<String> cookiesToPreserve = mRequest.getWhitelistedCookies();

        // A null or empty whitelist takes the removeAllCookies path, which is not limited to the
        // initial URL.
        if (cookiesToPreserve == null || cookiesToPreserve.isEmpty()) {
            mCookieManager.removeAllCookies();
        } else {
            for (String cookie : cookies.keySet()) {
                if (!cookiesToPreserve.contains(cookie)) {
                    // Each removal is scoped to the initial URL, the same URL the cookies were
                    // read from.
                    mCookieManager.removeSpecificCookie(mRequest.getInitialUrl(), cookie);
                }
            }
        }

        mCookieManager.sync();
    }
}
