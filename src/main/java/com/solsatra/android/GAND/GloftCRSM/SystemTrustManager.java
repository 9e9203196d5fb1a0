/*
 * X509TrustManager that hands every check to the platform's default trust manager, which the
 * constructor looks up once. If no such manager is found, client and server checks both throw
 * CertificateException and no issuers are reported, so certificate checks fail instead of passing.
 */
package com.solsatra.android.GAND.GloftCRSM;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class SystemTrustManager implements X509TrustManager {
    // Platform trust manager that does the actual certificate validation
    private final X509TrustManager systemManager;

    public SystemTrustManager() {
        systemManager = findSystemManager();
    }

    /**
     * A null KeyStore makes the factory use the platform's default certificate store, and the
     * first X509 manager in its list is taken. A GeneralSecurityException is printed and yields
     * null.
     */
    private static X509TrustManager findSystemManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array rather than null when there is no platform manager.
        return systemManager != null ? systemManager.getAcceptedIssuers() : new X509Certificate[0];
    }
    
    @Override
    public final void checkClientTrusted( X509Certificate[] certs, String authType) throws CertificateException {
        if (systemManager == null) {
            throw new CertificateException("No trust manager available");
        }
        systemManager.checkClientTrusted(certs, authType);
    }
    
    @Override
    public final void checkServerTrusted( X509Certificate[] certs, String authType) throws CertificateException {
        if (systemManager == null) {
            throw new CertificateException("No trust manager available");
        }
        systemManager.checkServerTrusted(certs, authType);
    }
}
