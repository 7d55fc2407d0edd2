/*
 * Wraps the Android cookie store behind four calls, with one implementation per OS version range.
 */
package uk.co.quarator.iDAuth.cookies;

public interface CookieManagerFacade {
    void sync();
    void removeAllCookies();
    void removeSpecificCookie(String url, String cookieToRemove);
    String getCookie(String url);
}
