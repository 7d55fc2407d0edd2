package uk.co.quarator.echo.util.cleansing;

import java.util.HashMap;

/**
 * Defines the rules to be applied to each label-key before it is cleansed.
 */
public final class LabelRuleMap extends HashMap<String, LabelRule> {

    /**
     * getInstance is unsynchronized, so concurrent first calls may each build a separate map;
     * every instance holds the same entries.
     */
    private static LabelRuleMap labelMap = null;

    private LabelRuleMap() {
        super();

        // Keys match exactly and case-sensitively against the raw label key, so "App_Name" falls
        // through to CUSTOM.
        put("app_name", LabelRule.STRICT);
        put("app_type", LabelRule.STRICT);
        put("ml_name", LabelRule.STRICT);
        put("ml_version", LabelRule.STRICT);
        put("bbc_site", LabelRule.STRICT);
        put("ns_st_mp", LabelRule.STRICT);
        put("ns_st_ws", LabelRule.STRICT);
        put("ns_st_pl", LabelRule.STRICT);
        put("bbc_store_pf", LabelRule.STRICT);
        put("bbc_store_ed", LabelRule.STRICT);
        put("bbc_store_fr", LabelRule.STRICT);
        put("bbc_store_src", LabelRule.STRICT);
        put("event_master_brand", LabelRule.EVENT_MASTER_BRAND);
        put("name", LabelRule.COUNTERNAME);
        // Hashed ids pass through unchanged, including null or empty values.
        put("bbc_hid", LabelRule.NO_CLEANSING);

    }

    public static LabelRuleMap getInstance() {
        if (labelMap == null) {
            labelMap = new LabelRuleMap();
        }

        return labelMap;
    }

    /**
     * Looks up the label-key in the map to determine which cleansing rule to
     * apply when cleansing the label value.
     * 
     * @param labelKey
     *            The label-key which will be cleansed.
     * @return The rule to apply to this label-key. The cleansing rule defaults
     *         to CUSTOM if not explicitly defined.
     */
    public final LabelRule lookUpRule(final String labelKey) {
        // A null key is allowed by HashMap and also yields CUSTOM. The map is public and mutable,
        // so a put elsewhere changes rules for every cleanser.
        LabelRule rule = get(labelKey);
        return rule == null ? LabelRule.CUSTOM : rule;
    }

}
