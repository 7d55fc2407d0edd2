package uk.co.quarator.mediaselector.servermodels;

import com.google.gson.annotations.Expose;

/**
 * Gson model of one connection entry. Every field is a reference type, so values missing from the
 * JSON stay null and any getter may return null.
 */
public class Connection {

    @Expose
    private String priority;
    @Expose
    private String protocol;
    /**
     * This is a boxed Integer so that a missing offset reads as null rather than 0.
     */
    @Expose
    private Integer authExpiresOffset;
    @Expose
    private String supplier;
    @Expose
    private String href;
    @Expose
    private String transferFormat;
    @Expose
    private String authExpires;
    @Expose
    private String dpw;

    /**
     * @return The priority
     */
    public String getPriority() {
        return priority;
    }

    /**
     * @param priority The priority
     */
    public void setPriority(String priority) {
        this.priority = priority;
    }

    /**
     * @return The protocol
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * @param protocol The protocol
     */
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * @return The authExpiresOffset
     */
    public Integer getAuthExpiresOffset() {
        return authExpiresOffset;
    }

    /**
     * @param authExpiresOffset The authExpiresOffset
     */
    public void setAuthExpiresOffset(Integer authExpiresOffset) {
        this.authExpiresOffset = authExpiresOffset;
    }

    /**
     * @return The supplier
     */
    public String getSupplier() {
        return supplier;
    }

    /**
     * @param supplier The supplier
     */
    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    /**
     * @return The href
     */
    public String getHref() {
        return href;
    }

    /**
     * @param href The href
     */
    public void setHref(String href) {
        this.href = href;
    }

    /**
     * @return The transferFormat
     */
    public String getTransferFormat() {
        return transferFormat;
    }

    /**
     * @param transferFormat The transferFormat
     */
    public void setTransferFormat(String transferFormat) {
        this.transferFormat = transferFormat;
    }

    /**
     * @return The authExpires
     */
    public String getAuthExpires() {
        return authExpires;
    }

    /**
     * @param authExpires The authExpires
     */
    public void setAuthExpires(String authExpires) {
        this.authExpires = authExpires;
    }

    public void setDpw(String dpw) {
        this.dpw = dpw;
    }

    public String getDpw() {
        return dpw;
    }
}
