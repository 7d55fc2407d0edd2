/*
 * Reads stub DRM behaviour flags and licence dates from an XML file under external storage, once,
 * when the object is constructed, and exposes them through plain getters. Each setting is looked
 * up by element name, and a missing element leaves its field at the default: all flags true and
 * both dates null. If the file does not exist, only the end date gets a value, seven days from
 * now. Every new instance rereads the file, so edits take effect for the next instance created.
 */
package uk.co.quarator.MobileDrm;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class StubConfig {
    /**
     * Resolved against the external storage directory in loadConfig, joined with a single slash.
     */
    private static final String CONFIG_FILE = "mobiledrm/MobileDrmStubConfig.xml";

    private boolean isSecureDevice = true;
    private boolean reportContentAsProtected = true;
    private boolean allowLicenseAcquisition = true;
    private boolean reportTrustedTime = true;
    /**
     * Stays null unless the config sets it or the config file is missing.
     */
    private Date licenseEndDate = null;
    private Date licenseStartDate = null;

    public StubConfig(Context context) {
        loadConfig(context);
    }

    private void loadConfig(Context context) {
        try {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + CONFIG_FILE;
            File file = new File(filePath);

            if (!file.exists()) {
                //file is not found. just use defaults
                Date today = new Date();
                // 1000*60*60*24*7 = 604,800,000 ms, which is seven days; the product is computed
                // as an int and still fits, then is added to the long timestamp.
                licenseEndDate = new Date(today.getTime() + (1000*60*60*24*7));
                return;
            }

            final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Don't resolve external entities where the parser supports turning them off
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            final DocumentBuilder db;

            Document doc = null;
            try {
                db = dbf.newDocumentBuilder();
                doc = db.parse(file);
            } catch (Throwable e) {
                throw e;
            }

            // Settings are read in this order; if any step throws, the outer catch logs it, fields
            // already assigned keep their new values and the rest keep their defaults.
            String val = getConfigValue(doc, "isSecureDevice");
            if(val != null) {
                // parseBoolean gives true only for "true" in any letter case, so a value such as
                // "yes" or "1" sets the flag to false.
                isSecureDevice = Boolean.parseBoolean(val);
            }

            val = getConfigValue(doc, "reportContentAsProtected");
            if(val != null) {
                reportContentAsProtected = Boolean.parseBoolean(val);
            }

            val = getConfigValue(doc, "allowLicenseAcquisition");
            if(val != null) {
                allowLicenseAcquisition = Boolean.parseBoolean(val);
            }

            val = getConfigValue(doc, "reportTrustedTime");
            if(val != null) {
                reportTrustedTime = Boolean.parseBoolean(val);
            }

            val = getConfigValue(doc, "licenseStartDate");
            if(val != null) {
                licenseStartDate = StubDateHelper.parse(val);
            }

            val = getConfigValue(doc, "licenseEndDate");
            if(val != null) {
                licenseEndDate = StubDateHelper.parse(val);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text of the first element with this tag anywhere in the document, including the
     * text of nested elements, or null when no such element exists.
     */
    private String getConfigValue(Document doc, String name) {
        String value = null;
        NodeList nodeList = doc.getElementsByTagName(name);
        if (nodeList.getLength() > 0) {
            Node node = nodeList.item(0);
            value = node.getTextContent();
        }
        return value;
    }

    public boolean isSecureDevice() {
        return isSecureDevice;
    }

    public boolean reportContentAsProtected() {
        return reportContentAsProtected;
    }

    public boolean allowLicenseAcquisition() {
        return allowLicenseAcquisition;
    }

    public boolean reportTrustedTime() {
        return reportTrustedTime;
    }

    public Date licenseStartDate() {
        return licenseStartDate;
    }

    public Date licenseEndDate() {
        return licenseEndDate;
    }
}
