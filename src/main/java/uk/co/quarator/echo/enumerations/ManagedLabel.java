package uk.co.quarator.echo.enumerations;

/**
 * Defines all the managed labels which will be available to the plugins given they
 * support them.
 */
public enum ManagedLabel {
    /**
     * The BBC site value.
     */
    BBC_SITE("bbc_site"),
    /**
     * The Event Master Brand value.
     */
    EVENT_MASTER_BRAND("event_master_brand"),
    /**
     * The State of the iPlayer item being viewed.
     */
    IPLAYER_STATE("iplayer_state"),
    /**
     * The edition type which has been picked in the store app.
     */
    STORE_ED_TYPE("store_ed_type"),
    /**
     * The iPlayer availability type.
     */
    IPLAYER_AVAIL("iplayer_avail"),
    /**
     * The referral route to the store.
     */
    STORE_REFERRAL("store_referral"),
    /**
     * Hashed BBC id.
     */
    BBC_HASHED_ID("bbc_hid");

    /**
     * This is the label key. For example, BBC_HASHED_ID gives "bbc_hid", which LabelRuleMap
     * exempts from cleansing, while "bbc_site" is strictly cleansed.
     */
    private final String stringValue;

    private ManagedLabel(final String value) {
        stringValue = value;
    }

    @Override
    public final String toString() {
        return stringValue;
    }
}
