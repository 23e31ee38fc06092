/*
 * Provides the TLS setup that DownloadTask uses for https URLs. configSSL gives connections to
 * hosts matching a substring test their own SSLContext, built on MyX509TrustManager, and other
 * hosts keep the default socket factory. MyX509TrustManager hands every certificate check to the
 * platform's default X509 trust manager. MyHostnameVerifier applies the same host test to decide
 * which names the session certificate is checked against.
 */
package com.huawei.hedex.mobile.common.component.https;

import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsConnectionUtils
{
    public static class MyX509TrustManager implements X509TrustManager
    {
        /**
         * A TrustManagerFactory initialised with a null KeyStore uses the platform's default trust
         * store, and the first X509TrustManager found is returned. Finding none, or a setup error,
         * becomes a CertificateException, so the check fails rather than passes.
         */
        private static X509TrustManager defaultTrustManager() throws CertificateException
        {
            try
            {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                for (TrustManager manager : tmf.getTrustManagers())
                {
                    if (manager instanceof X509TrustManager)
                    {
                        return (X509TrustManager) manager;
                    }
                }
            }
            catch (GeneralSecurityException e)
            {
                // Wrapped because checkClientTrusted and checkServerTrusted may only throw
                // CertificateException.
                throw new CertificateException(e);
            }
            throw new CertificateException("No default X509TrustManager");
        }
        
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
        {
            defaultTrustManager().checkClientTrusted(chain, authType);
        }
        
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
        {
            defaultTrustManager().checkServerTrusted(chain, authType);
        }
        
        @Override
        public X509Certificate[] getAcceptedIssuers()
        {
            try
            {
                return defaultTrustManager().getAcceptedIssuers();
            }
            catch (CertificateException e)
            {
                // getAcceptedIssuers cannot throw a checked exception, so a failed lookup yields
                // an empty array.
                return new X509Certificate[0];
            }
        }
    }
    
    public static class MyHostnameVerifier implements HostnameVerifier
    {
        @Override
        public boolean verify(String hostname, SSLSession session)
        {
            boolean bRet = false;
            // Substring match: a host with one of these pieces anywhere in its name is checked
            // under its own name.
            if (hostname.contains("trial") || hostname.contains("staging-gw") || hostname
                    .contains("sso-beta.example"))
            {
                bRet = HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
            else
            {
                HostnameVerifier oldVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                // For all other hosts the requested name is not used. The result is true if the
                // session certificate is valid for any of these three fixed names.
                boolean bLoginHostRet = oldVerifier.verify("auth.example", session);
                boolean bSupportHostRet = oldVerifier.verify("help-desk.example", session);
                boolean bUniportalHostRet = oldVerifier.verify("sso.example", session);
                bRet = bLoginHostRet || bSupportHostRet || bUniportalHostRet;
            }
            return bRet;
        }
    }
    
    public static void configSSL(URL url, HttpsURLConnection conn) throws KeyManagementException, NoSuchAlgorithmException
    {
        if (url.getHost().contains("trial") || url.getHost().contains("staging-gw") || url.getHost()
                .contains("sso-beta.example"))
        {
            TrustManager[] tm = { new MyX509TrustManager() };
            // Null key managers mean no client certificate is offered. The factory is read when
            // the connection is made, so this must run before the response is requested.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, tm, new java.security.SecureRandom());
            
            SSLSocketFactory ssf = sslContext.getSocketFactory();
            conn.setSSLSocketFactory(ssf);
        }
    }
}
