package uk.co.quarator.echo.util.cleansing;

/**
 * The cleansing rules LabelCleanser applies to label values, chosen per key by LabelRuleMap.
 */
public enum LabelRule {
    STRICT, EVENT_MASTER_BRAND, COUNTERNAME, NO_CLEANSING, CUSTOM
}
