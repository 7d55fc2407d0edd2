package uk.co.quarator.echo.enumerations;

/**
 * Defines the different application types supported by the tool. Can be used
 * directly for reporting, or the value can be retrieved in a <code>String</code>
 * format using the <code>toString</code> method.
 */
public enum ApplicationType {
    /** A web application. */
    WEB("web"),
    /** A mobile app dedicated application. */
    MOBILE_APP("mobile-app"),
    /** On the mobile website. */
    MOBILE_WEB("mobile-web"),
    /** On a big screen Android application. */
    BIGSCREEN_APP("bigscreen-app"),
    /** On a big screen HTML based application. */
    BIGSCREEN_HTML("bigscreen-html"),
    /** On a big screen Flash based application. */
    BIGSCREEN_FLASH("bigscreen-flash"),
    /** On a responsive design based application. */
    RESPONSIVE("responsive");

    /**
     * This is the reported form, e.g. MOBILE_APP gives "mobile-app"; name() still returns the
     * constant name.
     */
    private final String stringValue;

    private ApplicationType(final String value) {
        stringValue = value;
    }

    /**
     * Converts the app type enum value to its String identifier value.
     * 
     * @return App type value as a String.
     */
    @Override
    public final String toString() {
        // Final, so the hyphenated identifier cannot be replaced by a constant-specific override.
        return stringValue;
    }
}
