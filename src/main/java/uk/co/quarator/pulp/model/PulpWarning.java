/*
 * An immutable warning made of a short description, a code and a text. PulpClip builds it by hand
 * from a JSON object, not through field mapping.
 */
package uk.co.quarator.pulp.model;

public class PulpWarning extends PulpObject {

    /**
     * These constants are the JSON keys PulpClip reads for each field. When "text" is missing
     * there, the text comes from "$".
     */
    public static final String KEY_SHORT_DESCRIPTION = "short_description";
    public static final String KEY_WARNING_CODE = "warning_code";
    public static final String KEY_TEXT = "text";

    private final String shortDescription;

    private final String warningCode;

    private final String text;

    public PulpWarning(String shortDescription, String warningCode, String text) {
        this.shortDescription = shortDescription;
        this.warningCode = warningCode;
        this.text = text;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getWarningCode() {
        return warningCode;
    }

    public String getText() {
        return text;
    }
}
