/*
 * Wraps the platform's default X509 trust manager, which is looked up once in the constructor. It
 * comes from the default TrustManagerFactory algorithm initialized with the system trust store.
 * Client checks, server checks and the accepted-issuer list are all passed to that delegate
 * unchanged, so this class accepts exactly the chains the default manager accepts.
 */
package com.huawei.support.mobile.network;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 测试环境使用的证书校验器：所有校验交给系统默认的 X509TrustManager（系统信任库）。
 */
public class MYX509TrustManager implements X509TrustManager {
	private final X509TrustManager defaultTrustManager;

	/**
	 * @throws NoSuchAlgorithmException 没有默认算法或找不到 X509TrustManager
	 * @throws KeyManagementException 系统信任库初始化失败
	 */
	public MYX509TrustManager() throws NoSuchAlgorithmException, KeyManagementException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		try {
			// null 表示使用系统默认信任库
			factory.init((KeyStore) null);
		} catch (KeyStoreException e) {
			// KeyStoreException is rewrapped as KeyManagementException so the constructor keeps
			// its declared exceptions.
			throw new KeyManagementException(e);
		}
		X509TrustManager found = null;
		// Takes the first X509TrustManager the factory offers and skips other TrustManager kinds.
		for (TrustManager tm : factory.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				found = (X509TrustManager) tm;
				break;
			}
		}
		if (found == null) {
			// Failing here means no instance exists without a delegate, so the check methods never
			// dereference a null field.
			throw new NoSuchAlgorithmException("No X509TrustManager available");
		}
		defaultTrustManager = found;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		defaultTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		defaultTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return defaultTrustManager.getAcceptedIssuers();
	}
}
