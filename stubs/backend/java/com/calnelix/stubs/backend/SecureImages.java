/*
 * Part of the backend stand-in (see Backend): serves the state's images over https as well, on a
 * second port of 127.0.0.1, for the app code that fetches them only through HttpsURLConnection
 * (SearchQuestionDetailActivity's doctor photos, whose paths the real backend gives as https
 * URLs). Its certificate is a self-signed one made for this stand-in (backend-tls.p12, made with
 * keytool, names IP 127.0.0.1), and it becomes the JVM's default SSL context, as a device trusts
 * the real server's certificate.
 */
package com.calnelix.stubs.backend;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

final class SecureImages {

	private static final char[] PASSWORD = "standin".toCharArray();
	private static String url;

	private SecureImages() {
	}

	/** The https URL at which the image with this id is served (path images/<id>). */
	static synchronized String imageUrl(String id) {
		if (url == null) {
			try {
				KeyStore keys = KeyStore.getInstance("PKCS12");
				try (InputStream in = SecureImages.class.getResourceAsStream("/backend-tls.p12")) {
					keys.load(in, PASSWORD);
				}
				KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
				kmf.init(keys, PASSWORD);
				TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
				tmf.init(keys);
				SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
				context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
				// The JDK's TLS sets up its named groups once, through the first EC provider; under
				// Robolectric that is Conscrypt, which rejects some of them. Set them up without it.
				Provider conscrypt = Security.getProvider("Conscrypt");
				Security.removeProvider("Conscrypt");
				try {
					context.createSSLEngine();
				} finally {
					if (conscrypt != null) {
						Security.insertProviderAt(conscrypt, 1);
					}
				}
				HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.setHttpsConfigurator(new HttpsConfigurator(context));
				server.createContext("/images/", exchange -> {
					byte[] bytes;
					synchronized (State.get()) {
						bytes = State.get().images.get(exchange.getRequestURI().getPath().substring("/images/".length()));
					}
					Backend.REQUESTS.add(exchange.getRequestURI().getPath().substring(1));
					exchange.getResponseHeaders().set("Content-Type", "image/png");
					exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
					try (OutputStream os = exchange.getResponseBody()) {
						if (bytes != null) {
							os.write(bytes);
						}
					}
				});
				server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "backend-https");
					t.setDaemon(true);
					return t;
				}));
				server.start();
				SSLContext.setDefault(context);
				url = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return url + "images/" + id;
	}
}
