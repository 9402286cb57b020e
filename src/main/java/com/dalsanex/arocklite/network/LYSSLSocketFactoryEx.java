/*
 * HttpClient SSL socket factory whose sockets all come from its own TLS context. Certificate
 * checks therefore use the trust managers built here rather than those of the superclass.
 */
package com.dalsanex.arocklite.network;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * HttpClient用的SSL连接工厂：证书由传入的信任库校验，信任库为空时用系统的根证书。
 */
public class LYSSLSocketFactoryEx extends SSLSocketFactory {

	private final SSLContext sslContext = SSLContext.getInstance("TLS");

	public LYSSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException,
			KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// An empty store passes null, which makes the factory fall back to the platform's default
		// trusted certificates. The store must already be loaded, or size throws.
		tmf.init(truststore.size() > 0 ? truststore : null);
		// No key managers are given, so no client certificate is offered; the null random uses the
		// default source.
		sslContext.init(null, tmf.getTrustManagers(), null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
