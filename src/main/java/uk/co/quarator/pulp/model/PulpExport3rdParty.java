/*
 * Holds a third-party export link read from JSON: partner id, vendor, access and refresh tokens
 * with their expiry, the last export time, and whether terms were agreed. Apart from the getters,
 * only the authorization code can change after construction. Equality and hash code depend on
 * vendor alone, so two entries with the same vendor but different tokens compare equal.
 */
package uk.co.quarator.pulp.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PulpExport3rdParty extends PulpObject {
    @SerializedName("partner_id")
    private String partnerId;

    private String vendor;

    @SerializedName("access_expires_at")
    private Date accessExpiresAt;

    @SerializedName("last_export")
    private Date lastExported;

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("authorization_code")
    private String authorizationCode;

    private boolean terms;

    public PulpExport3rdParty() {
    }

    /**
     * Sets only the terms flag and vendor, and every other field stays null.
     */
    public PulpExport3rdParty(boolean termsAgreed, String vendor) {
        this.terms = termsAgreed;
        this.vendor = vendor;
    }

    public boolean areTermsAgreed() {
        return terms;
    }

    public String getVendor() {
        return vendor;
    }

    public Date getLastExported() {
        return lastExported;
    }

    public Date getAccessExpiresAt() {
        return accessExpiresAt;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String code) {
        authorizationCode = code;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = true;
        // An instance always equals itself, even with a null vendor. Two distinct instances are
        // equal only when they have the same class and equal, non-null vendors.
        if (this != o) {
            if (o == null || getClass() != o.getClass()) {
                isEqual = false;
            }
            else {
                PulpExport3rdParty third3rdParty = (PulpExport3rdParty) o;
                if (vendor == null ||
                    third3rdParty.vendor == null ||
                    !vendor.equals(third3rdParty.vendor)) {
                    isEqual = false;
                }
            }
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal objects share a non-null vendor and so share a hash, and a null
        // vendor hashes to 0.
        return vendor != null ? vendor.hashCode() : 0;
    }
}
