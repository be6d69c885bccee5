/*
 * Provides TLS setup for HTTPS connections. The X509TrustManager check methods forward each
 * certificate chain to the platform's default X509 trust manager, which platformTrustManager
 * builds afresh for every call. The two static helpers create TLS SSLContexts with null key and
 * trust managers, so JSSE falls back to its default managers. One installs the resulting factory
 * as the process-wide HttpsURLConnection default, and the other returns it to the caller.
 */
package com.ixletix.android.campus.network.https;

import com.ixletix.android.campus.util.CampusLogger;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsTrustManager implements X509TrustManager {


    private static final String TAG = "HTTPS";

    private static TrustManager[] trustManagers;
    /**
     * Shared empty array, so getAcceptedIssuers reports no issuers and allocates nothing per call.
     */
    private static final X509Certificate[] _AcceptedIssuers = new X509Certificate[]{};

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return _AcceptedIssuers;
    }

    public boolean isClientTrusted(X509Certificate[] cert) {
        return true;
    }

    public boolean isServerTrusted(X509Certificate[] cert) {
        return true;
    }

    /**
     * A rejected chain surfaces as the CertificateException thrown by the platform manager.
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain,
                                   String authType) throws CertificateException {
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain,
                                   String authType) throws CertificateException {
        platformTrustManager().checkClientTrusted(chain, authType);
    }

    /**
     * Nothing is cached, so each check initialises a new factory. A null KeyStore makes the
     * factory load the platform's default trusted CAs, and the first X509TrustManager it offers is
     * returned. A missing algorithm, a key store failure or the absence of any X509 manager all
     * become CertificateException, so callers only need to handle one exception type.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }

    /**
     * Affects every HttpsURLConnection opened afterwards in the process. If getInstance or init
     * fails, the error is only logged and the previous default factory stays in place.
     */
    public static void allowAllSSL() {

        SSLContext context = null;

        try {
            context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
        } catch (NoSuchAlgorithmException e) {
            CampusLogger.log(TAG, "" + e.toString());
        } catch (KeyManagementException e) {
            CampusLogger.log(TAG, "" + e.toString());
        }

        if (context != null) HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    public static SSLSocketFactory getTrustSSLSocketFactory() {
        SSLContext ctx = null;

        try {
            ctx = SSLContext.getInstance("TLS");
            // Unlike allowAllSSL, this passes an explicit SecureRandom and leaves global state
            // untouched. On failure it logs the error and falls through to return null, so callers
            // must handle a null factory.
            ctx.init(null, null, new SecureRandom());
            return ctx.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            CampusLogger.log(TAG, ""+e.toString());
        } catch (KeyManagementException e) {
            CampusLogger.log(TAG, ""+e.toString());
        }

        return null;
    }

}
