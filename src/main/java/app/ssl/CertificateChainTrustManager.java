/*
 * An X509TrustManager that first checks server chains with the platform trust managers built over
 * a given key store. When they reject a chain, it retries with the chain reordered from leaf to
 * root. If the order is already right, it accepts when some certificate is an entry in the key
 * store and every certificate below it passes validity, CA and signature checks. orderChain walks
 * down from the root found by findRootCertificate, matching subject names to issuer names.
 */
package app.ssl;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CertificateChainTrustManager implements X509TrustManager {
    /**
     * Used both to initialise the factory and for anchor lookups in isTrustedAnchor.
     */
    public final KeyStore keyStore;
    public final TrustManager[] trustManagers;

    public CertificateChainTrustManager(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
        this.keyStore = keyStore;

        // Trust managers backed by the given key store
        TrustManagerFactory factory = TrustManagerFactory.getInstance("X509");
        // Initialising with this key store makes the factory's managers trust the store's
        // certificates as roots.
        factory.init(keyStore);
        trustManagers = factory.getTrustManagers();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        // Do nothing
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        /*
         * If the key store trust managers reject the chain, retry with the chain
         * reordered from leaf to root, or accept it when it leads to a trusted CA.
         */
        try {
            // Every manager must accept; the first one to throw skips the rest and enters the
            // fallback below.
            for (TrustManager trustManager : trustManagers) {
                ((javax.net.ssl.X509TrustManager) trustManager).checkServerTrusted(x509Certificates, s);
            }
        } catch (CertificateException e) {
            try {
                X509Certificate[] x509Chain = orderChain(x509Certificates);
                // Arrays.equals compares element by element, so only a chain whose order changed
                // is checked again from the start. An already ordered chain goes on to the anchor
                // search.
                if (!Arrays.equals(x509Certificates, x509Chain)) {
                    checkServerTrusted(x509Chain, s);
                } else {
                    boolean isCertTrustedAnchor = false;
                    // Scans from the leaf at index 0 upward, and the first certificate found in
                    // the key store ends the search.
                    for (int i = 0; i < x509Certificates.length; i++) {
                        if (isTrustedAnchor(x509Chain[i])) {
                            // Every certificate below the anchor must be within its validity period,
                            // every intermediate must be a CA, and each must be signed by the next one up
                            for (int j = 0; j < i; j++) {
                                x509Chain[j].checkValidity();
                                // getBasicConstraints returns -1 for a non-CA certificate. j > 0
                                // exempts the leaf. Example: for leaf, intermediate, root with the
                                // root at i=2, j=0 checks the leaf and verifies it with the
                                // intermediate's key. j=1 checks the intermediate's validity and
                                // CA flag and verifies it with the root's key. The anchor itself
                                // gets no validity check.
                                if (j > 0 && x509Chain[j].getBasicConstraints() < 0) {
                                    throw e;
                                }
                                x509Chain[j].verify(x509Chain[j + 1].getPublicKey());
                            }
                            isCertTrustedAnchor = true;
                            break;
                        }
                    }
                    if (!isCertTrustedAnchor) {
                        throw e;
                    }
                }
            } catch (Exception e2) {
                // Any fallback failure, including one from the recursive check, is printed and the
                // platform's original exception is rethrown.
                e2.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Puts the root in the last slot and fills downward with each certificate whose issuer name is
     * the previous one's subject. Example: input root, leaf, intermediate gives leaf,
     * intermediate, root. Slots never reached stay null, and the --i guard stops once index 0 is
     * filled.
     */
    public final X509Certificate[] orderChain(X509Certificate[] certificates) {
        X509Certificate[] orderedCerts = new X509Certificate[certificates.length];
        List<X509Certificate> x509CertificateList = Arrays.asList(certificates);
        int i = certificates.length - 1;
        X509Certificate rootCert = findRootCertificate(x509CertificateList);
        orderedCerts[i] = rootCert;

        X509Certificate parentCert = rootCert;
        while ((parentCert = findChildCertificate(parentCert, x509CertificateList)) != null && --i >= 0) {
            orderedCerts[i] = parentCert;
        }
        return orderedCerts;
    }

    /**
     * Returns whether the certificate is one of the trusted CAs in the key store.
     */
    public final boolean isTrustedAnchor(X509Certificate certificate) throws KeyStoreException {
        // getCertificateAlias returns the alias of a matching entry, or null when none matches.
        return keyStore.getCertificateAlias(certificate) != null ? true : false;
    }

    /**
     * The root is the first certificate whose issuer is not in the list or is itself. Returns null
     * when every certificate's issuer is another member.
     */
    public final X509Certificate findRootCertificate(List<X509Certificate> certList) {
        for (X509Certificate cert : certList) {
            X509Certificate issuer = findIssuerCertificate(cert, certList);
            if (issuer == null || issuer.equals(cert)) {
                return cert;
            }
        }
        return null;
    }

    /**
     * Excluding issuerCert itself keeps a self-named root from counting as its own child. Only the
     * first match per level is followed.
     */
    public final X509Certificate findChildCertificate(X509Certificate issuerCert, List<X509Certificate> certList) {
        for (X509Certificate childCert : certList) {
            Principal issuerDN = issuerCert.getSubjectDN();
            Principal certIssuerDN = childCert.getIssuerDN();
            if (certIssuerDN.equals(issuerDN) && !childCert.equals(issuerCert)) {
                return childCert;
            }
        }
        return null;
    }

    /**
     * Matches by name only, with no signature check, and returns the first match.
     */
    public final X509Certificate findIssuerCertificate(X509Certificate cert, List<X509Certificate> certList) {
        for (X509Certificate issuerCert : certList) {
            Principal subjectDN = issuerCert.getSubjectDN();
            Principal certIssuerDN = cert.getIssuerDN();
            if (subjectDN.equals(certIssuerDN)) {
                return issuerCert;
            }
        }
        return null;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
