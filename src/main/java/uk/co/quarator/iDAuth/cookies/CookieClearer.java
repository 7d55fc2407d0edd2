/*
 * Contract for wiping stored cookies, implemented by IDAuthCookieManager.
 */
package uk.co.quarator.iDAuth.cookies;

public interface CookieClearer {
    void clearCookies();
}
