/*
 * Combines two X509 trust managers so that a certificate chain is accepted if either one accepts
 * it. Each check runs against bbcTrustManager first, and only when that throws
 * CertificateException does the same chain go to systemTrustManager. If systemTrustManager also
 * rejects the chain, its exception is the one the caller sees. The accepted-issuer list is both
 * managers' lists joined, with bbcTrustManager's entries first.
 */
package uk.co.quarator.music.engine.comms.client;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Checks certificates against the BBC trust manager first and falls back to the system one.
 */
public class FallbackTrustManager implements X509TrustManager {

    private final X509TrustManager systemTrustManager;
    private final X509TrustManager bbcTrustManager;

    public FallbackTrustManager(X509TrustManager systemTrustManager, X509TrustManager bbcTrustManager) {
        this.systemTrustManager = systemTrustManager;
        this.bbcTrustManager = bbcTrustManager;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        try {
            bbcTrustManager.checkClientTrusted(x509Certificates, s);
        } catch (CertificateException ce) {
            // The first manager's exception is dropped here, so the caller gets no sign that the
            // bundled store rejected the chain before the system store accepted it.
            systemTrustManager.checkClientTrusted(x509Certificates, s);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        try {
            bbcTrustManager.checkServerTrusted(x509Certificates, s);
        } catch (CertificateException ce) {
            systemTrustManager.checkServerTrusted(x509Certificates, s);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        X509Certificate[] bbcIssuers = bbcTrustManager.getAcceptedIssuers();
        X509Certificate[] systemIssuers = systemTrustManager.getAcceptedIssuers();
        // Sized as the sum of both lengths. For example, 2 bundled issuers and 150 system issuers
        // give 152 slots: the bundled ones fill indices 0 to 1 and the system ones start at index
        // 2.
        X509Certificate[] allTheThings = new X509Certificate[bbcIssuers.length + systemIssuers.length];
        System.arraycopy(bbcIssuers, 0, allTheThings, 0, bbcIssuers.length);
        System.arraycopy(systemIssuers, 0, allTheThings, bbcIssuers.length, systemIssuers.length);

        return allTheThings;
    }
}
