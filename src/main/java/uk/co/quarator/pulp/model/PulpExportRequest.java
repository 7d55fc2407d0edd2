/*
 * Carries the terms flag, vendor and authorization code for an export request. All three are set
 * once in the constructor and no getter exposes them, and the code is written under the key
 * authorization_code.
 */
package uk.co.quarator.pulp.model;

import com.google.gson.annotations.SerializedName;

public class PulpExportRequest {
    private boolean terms;

    private String vendor;

    @SerializedName("authorization_code")
    private String authorizationCode;

    public PulpExportRequest(boolean terms, String vendor, String authorizationCode) {
        this.terms = terms;
        this.vendor = vendor;
        this.authorizationCode = authorizationCode;
    }
}
