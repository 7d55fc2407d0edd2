/*
 * Makes Volley's HurlStack open its connections through OkHttp. The constructor configures the
 * supplied OkHttpClient with a TLS socket factory and 30-second timeouts, then wraps the client in
 * an OkUrlFactory that createConnection uses for every request. The TLS context trusts a chain if
 * either the device's default trust store or a BKS key store read from a raw app resource accepts
 * it, through FallbackTrustManager. If any step of the TLS setup throws, the stack trace is
 * printed and the client keeps its previous socket factory, while the timeouts and the URL factory
 * are still set.
 */
package uk.co.quarator.music.engine.comms.client;

import android.content.Context;

import uk.co.quarator.music.R;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Implementation of Volley stack using OKHttp (sort of);
 *
 * This takes a provided {@link OkHttpClient} and only overrides the {@link HurlStack}
 * createConnection method. Essentially, any request made by
 * a {@link VolleyRequest} will be passed to OKHttp.
 *
 */
public class OkHttpHurlStack extends HurlStack {

    private static final String TRUST_STORE_PASSWORD = "password";
    private final OkUrlFactory factory;

    public OkHttpHurlStack(OkHttpClient client, Context context) {
        try {

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the platform's default trust anchors.
            trustManagerFactory.init((KeyStore) null);
            // Only the first trust manager returned is used, and it is cast to X509TrustManager.
            X509TrustManager systemTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            KeyStore bbcsgsKeyStore = KeyStore.getInstance("BKS");
            InputStream trustStoreStream = context.getResources().openRawResource(R.raw.mytruststore);
            try {
                bbcsgsKeyStore.load(trustStoreStream, TRUST_STORE_PASSWORD.toCharArray());
            } finally {
                // Closed in finally, so the resource stream is released even when loading the key
                // store throws.
                trustStoreStream.close();
            }

            // The same factory is re-initialised with the bundled store. systemTrustManager was
            // already taken from the earlier init, so it keeps the default anchors.
            trustManagerFactory.init(bbcsgsKeyStore);
            X509TrustManager bbcTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new FallbackTrustManager(systemTrustManager, bbcTrustManager)}, null);

            // Reached only if every step above succeeded, so the client never gets a half-built
            // trust setup.
            client.setSslSocketFactory(sslContext.getSocketFactory());
        } catch (NoSuchAlgorithmException | KeyManagementException| KeyStoreException|CertificateException|IOException e) {
           e.printStackTrace();
        }

        // These calls sit outside the try, so the 30-second connect, read and write timeouts apply
        // even when the TLS setup failed.
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);

        factory = new OkUrlFactory(client);
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        // Each Volley request on this stack is opened by OkHttp instead of the platform's URL
        // handler.
        return factory.open(url);
    }

}
