/*
 * Configures HTTPS connections. For hosts whose name contains "trial", certificate replaces the
 * connection's socket factory with one from an SSL context whose only trust manager forwards every
 * check to the platform's default X509 trust manager. Other hosts keep their existing factory.
 * onStrategy adds nothing to the inherited setup.
 */
package com.huawei.hedex.mobile.HedExBase.http;

import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsRequestStrategy extends CommonHttpStrategy
{
    /**
     * Wraps the first X509TrustManager from the default factory, so chain checks and accepted
     * issuers come from the platform's default trust store.
     */
    private static class MyX509TrustManager implements X509TrustManager
    {
        private final X509TrustManager defaultTrustManager;

        MyX509TrustManager() throws NoSuchAlgorithmException, KeyStoreException
        {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trust anchors.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            // A factory may return several managers; only the first X509 one is kept.
            for (TrustManager tm : factory.getTrustManagers())
            {
                if (tm instanceof X509TrustManager)
                {
                    found = (X509TrustManager) tm;
                    break;
                }
            }
            // Failing here surfaces as NoSuchAlgorithmException, which callers already handle,
            // instead of leaving a null delegate to fail on the first handshake.
            if (found == null)
            {
                throw new NoSuchAlgorithmException("No X509TrustManager available");
            }
            defaultTrustManager = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
        {
            defaultTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
        {
            defaultTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers()
        {
            return defaultTrustManager.getAcceptedIssuers();
        }
    }

    @Override
    protected void certificate(HttpURLConnection httpConnection) throws KeyManagementException, NoSuchAlgorithmException
    {
        // The cast throws ClassCastException for a plain HTTP connection, so this strategy must
        // only be given https URLs.
        HttpsURLConnection httpsConnection = (HttpsURLConnection) httpConnection;
        URL url = httpsConnection.getURL();
        String host = url.getHost();
        // A case-sensitive substring test on the host alone: a host containing "Trial" in capitals
        // does not match and keeps its default factory.
        if (host.contains("trial"))
        {
            MyX509TrustManager xtm;
            try
            {
                xtm = new MyX509TrustManager();
            }
            catch (KeyStoreException e)
            {
                // KeyStoreException is not in this method's throws list, so it is rethrown wrapped
                // in KeyManagementException.
                throw new KeyManagementException(e);
            }
            TrustManager mtm[] =
            { xtm };
            SSLContext ctx = SSLContext.getInstance("SSL");
            // No key managers are passed, so the connection presents no client certificate.
            ctx.init(null, mtm, new SecureRandom());
            // This only affects sockets the connection creates afterwards, so it has to be set
            // before connecting.
            httpsConnection.setSSLSocketFactory(ctx.getSocketFactory());
        }
    }

    @Override
    public void onStrategy(HttpRequest request, HttpURLConnection httpConnection) throws ProtocolException, KeyManagementException, NoSuchAlgorithmException
    {
        super.onStrategy(request, httpConnection);
    }
}
