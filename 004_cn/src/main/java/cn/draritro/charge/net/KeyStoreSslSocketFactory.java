/*
 * Builds the socket factory from an SSLContext that is chosen by the contents of the given store.
 */
package cn.draritro.charge.net;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * https 连接：信任传入的 KeyStore 中的证书，KeyStore 为空时信任系统证书
 */
public class KeyStoreSslSocketFactory extends SSLSocketFactory {

	public KeyStoreSslSocketFactory(KeyStore truststore) throws Exception {
		super(createContext(truststore).getSocketFactory());
	}

	private static SSLContext createContext(KeyStore truststore) throws Exception {
		// An empty store selects the platform default context; size() throws for a null store or
		// one that was never loaded.
		if (truststore.size() == 0) {
			return SSLContext.getDefault();
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(truststore);
		SSLContext context = SSLContext.getInstance("TLS");
		// With no key managers and the default random source, the context only checks the server
		// against the store.
		context.init(null, tmf.getTrustManagers(), null);
		return context;
	}
}
