/*
 * Builds one TLS SSLContext whose trust decisions come from CertificateChainTrustManager over an
 * in-memory key store. The store holds the CA certificates packaged as assets under "cert/".
 * getInstance creates it lazily on the first call, so asset loading and its exceptions happen
 * then. Later calls reuse the same context and trust managers.
 */
package app.ssl;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import vn.com.cyretro.qlnh.kdsbarcom.app.App;

public class SslContextHolder {
    /**
     * Each name is read from cert/ plus the name and stored under alias "ca" plus its index, so
     * array order fixes the aliases.
     */
    public static final String[] caAssetNames = new String[] {
        "ca256.crt",
        "cukcuk2misalocal.crt",
    };

    /**
     * Assigned only inside the synchronized getInstance.
     */
    public static SslContextHolder instance = null;

    public SSLContext sslContext = SSLContext.getInstance("TLS");
    public TrustManager[] trustManagers = null;

    public SslContextHolder() throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        // Create a KeyStore containing our trusted CAs
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with nulls creates an empty store; entries cannot be set before a store is
        // loaded.
        keyStore.load(null, null);
        // Load CA Cert
        for (int i = 0; i < caAssetNames.length; ++i) {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = new BufferedInputStream(App.getApp().getAssets().open("cert/" + caAssetNames[i]));
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                // Closed even when parsing fails. The exception then aborts construction, instance
                // stays null, and the next getInstance call retries.
                caInput.close();
            }
            keyStore.setCertificateEntry("ca" + i, ca);
        }

        trustManagers = new TrustManager[]{new CertificateChainTrustManager(keyStore)};
        // Null key managers means no client certificate is offered, and a null SecureRandom
        // selects the default source.
        sslContext.init(null, trustManagers, null);
    }

    public static synchronized SslContextHolder getInstance() throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        if (instance == null) {
            instance = new SslContextHolder();
        }
        return instance;
    }

    public SSLContext getSslContext() {
        return sslContext;
    }

    public TrustManager[] getTrustManagers() {
        return trustManagers;
    }
}
