package uk.co.quarator.MobileDrm;

/**
 * What a licence allows now.
 */
public enum BBCMobileDrmContentRights {
    NO_RIGHTS,
    UNTRUSTED_TIME,
    FUTURE_RIGHTS,
    EXPIRED_RIGHTS,
    VALID_RIGHTS
}
