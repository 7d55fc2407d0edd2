package uk.co.quarator.echo.util.cleansing;

import java.util.Locale;

import uk.co.quarator.echo.util.EchoDebug;

/**
 * Performs the label data cleansing according to the rules for different
 * label-keys. It is provided to ensure that all labels coming from Android
 * applications have their labels cleaned in a consistent way.
 */
public class LabelCleanser {

    private final LabelRuleMap labelRuleMap;

    /**
     * Default constructor, using the shared label rule map.
     */
    public LabelCleanser() {
        labelRuleMap = LabelRuleMap.getInstance();
    }

    /**
     * The main cleansing method to be called on each label-pair. This ensures
     * the correct rule is applied in cleansing the label value for the given
     * label-key.
     *
     * @param labelKey
     *            The label-key whose rule is applied.
     * @param labelValue
     *            The label-value which should be cleansed.
     * @return The cleansed label-value, null when the label value is null or empty.
     */
    public String cleanLabelValue(final String labelKey, final String labelValue) {

        String cleansedValue;

        // The rule is looked up with the key exactly as given, not the cleansed key. lookUpRule
        // never returns null, so the switch always has a value.
        switch (labelRuleMap.lookUpRule(labelKey)) {
            case STRICT:
                cleansedValue = strictClean(labelValue);
                break;
            // Event master brand values get the same underscore cleansing as label keys.
            case EVENT_MASTER_BRAND:
                cleansedValue = generalClean(labelValue);
                break;
            case COUNTERNAME:
                cleansedValue = cleanCountername(labelValue);
                break;
            case NO_CLEANSING:
                cleansedValue = labelValue;
                break;
            // Covers CUSTOM, the rule used for every key not in LabelRuleMap.
            default:
                cleansedValue = customClean(labelValue);
        }

        return cleansedValue;
    }

    /**
     * Cleans the label key according to the general cleansing rules:
     * 1) Converts to lower case.
     * 2) Replaces each run of non alphanumeric characters with a single underscore.
     * 3) Leading/trailing underscores are removed.
     *
     * @param labelKey
     *            The label-key which should be cleansed.
     * @return The cleansed label-key. null when the label key is null or empty.
     */
    public String cleanLabelKey(final String labelKey) {
        return generalClean(labelKey);
    }

    /**
     * Cleans the label value according to the countername cleansing rules:
     * 1) Not null or empty
     * 2) Converts to lower case.
     * 3) Replaces each run of characters other than alphanumerics and dots with an underscore.
     * 4) Leading/trailing underscores are removed.
     * 5) Replaces multiple dots with a single dot.
     * 6) ends with '.page'
     *
     * @param countername
     *            The countername which should be cleansed.
     * @return The cleansed countername value. Value is 'no.name.page' if
     *         an empty name or null is passed.
     */
    public String cleanCountername(final String countername) {

        String localCountername = defaultIfNull(countername, "no.name.page");

        // Passing "no.name.page" explicitly also reports the error, because it is the default
        // value.
        if (localCountername.trim().isEmpty() || localCountername.equals("no.name.page")) {
            EchoDebug.reportArgumentError("Countername should not be null, default countername set");
            return "no.name.page";
        }

        // Example: "Sport..Home" becomes "sport.home" and then "sport.home.page", and " News
        // Front " becomes "news_front.page". Underscores are trimmed only at the ends, before runs
        // of dots collapse.
        localCountername = localCountername.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9\\.]+", "_")
                .replaceAll("^[\\_]+|[\\_]+$", "").replaceAll("[\\.]\\.{1,}", ".");

        localCountername = addDotPage(localCountername);

        // Any change reports here, including trimming or the appended ".page". In debug mode that
        // throws, so the cleansed value is not returned.
        logIfCleaned(localCountername, countername);

        return localCountername;
    }

    /**
     * Examples: "My App!" gives "my_app" and "café" gives "caf". An input of only symbols, like
     * "!!", gives "" rather than null.
     */
    private String generalClean(String labelText) {
        String localLabelText = defaultIfNull(labelText, "");

        if (localLabelText.trim().isEmpty()) {
            EchoDebug.reportArgumentError("Label or Label Key must not be null or empty");
            return null;
        }

        localLabelText = localLabelText.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_")
                .replaceAll("^[\\_]+|[\\_]+$", "");

        logIfCleaned(localLabelText, labelText);

        return localLabelText;
    }

    /**
     * Like generalClean but joins with hyphens, e.g. "BBC News" gives "bbc-news".
     */
    private String strictClean(String labelText) {
        String localLabelText = defaultIfNull(labelText, "");

        if (localLabelText.trim().isEmpty()) {
            EchoDebug.reportArgumentError("Label value must not be null or empty");
            return null;
        }

        localLabelText = localLabelText.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-")
                .replaceAll("^[\\-]+|[\\-]+$", "");

        logIfCleaned(localLabelText, labelText);

        return localLabelText;
    }

    /**
     * Case is kept and only pipes change, e.g. "a|B" gives "a!B". Unlike the other rules, an empty
     * value returns null without reporting.
     */
    private String customClean(String value) {
        String localLabelText = defaultIfNull(value, "");

        if (localLabelText.trim().isEmpty()) {
            return null;
        }

        localLabelText = localLabelText.trim().replaceAll("\\|", "!");

        logIfCleaned(localLabelText, value);

        return localLabelText;
    }

    private String addDotPage(String value) {
        if (!value.endsWith(".page")) {
            value += ".page";
        }

        return value;
    }

    private String defaultIfNull(final String str, final String defaultString) {
        return str == null ? defaultString : str;
    }

    /**
     * A changed value throws in debug mode; outside it nothing happens.
     */
    private void logIfCleaned(String localLabelText, final String labelText) {
        if (!localLabelText.equals(labelText)) {
            EchoDebug.reportArgumentError("Label had to be cleaned from: " + labelText + " to " + localLabelText
                    + " error only thrown in debug mode");
        }
    }
}
