// Stand-in for the hosts that serve Algoraph.jar to the plug-in (jarhost.example, graphapp.example,
// code-server.example), which can't be had here. The plug-in fetches https://HOST/app/Algoraph.jar; its
// JVM is pointed at this stand-in on this machine with -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=PORT
// and trusts the stand-in's certificate with -Djavax.net.ssl.trustStore=KEYSTORE
// -Djavax.net.ssl.trustStorePassword=jarhost, so the code keeps its URLs. Each CONNECT gets a TLS session
// of the stand-in's own, with a self-signed certificate for the three names (made with keytool into
// KEYSTORE when that file is missing), and a GET of /app/Algoraph.jar in it gets the built library jar.
// Run: java stubs/jarhost/JarHost.java PORT hcg/target/Algoraph.jar KEYSTORE

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class JarHost {

	public static void main(String[] args) throws Exception {
		Path jar = Path.of(args[1]);
		Path keystore = Path.of(args[2]);
		if (!Files.exists(keystore)) {
			Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-keystore", keystore.toString(), "-storetype", "PKCS12", "-storepass", "jarhost",
					"-alias", "jarhost", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=jarhost.example",
					"-ext", "SAN=dns:jarhost.example,dns:graphapp.example,dns:code-server.example").inheritIO().start();
			if (keytool.waitFor() != 0)
				throw new IllegalStateException("keytool could not make " + keystore);
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keystore)) {
			keys.load(in, "jarhost".toCharArray());
		}
		KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		managers.init(keys, "jarhost".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(managers.getKeyManagers(), null, null);

		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("Jar host stand-in on 127.0.0.1:" + args[0] + ", serving " + jar);
		while (true) {
			Socket client = server.accept();
			new Thread(() -> serve(client, tls.getSocketFactory(), jar)).start();
		}
	}

	/** A request's first line and headers, up to the empty line that ends them. */
	static String[] head(InputStream in) throws IOException {
		StringBuilder head = new StringBuilder();
		for (int c; head.indexOf("\r\n\r\n") < 0 && (c = in.read()) != -1;)
			head.append((char) c);
		return head.toString().split(" ");
	}

	static void serve(Socket client, SSLSocketFactory tls, Path jar) {
		try (client) {
			OutputStream out = client.getOutputStream();
			if (!head(client.getInputStream())[0].equals("CONNECT")) {
				out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
				return;
			}
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
			out.flush();
			try (SSLSocket session = (SSLSocket) tls.createSocket(client, null, client.getPort(), true)) {
				session.setUseClientMode(false);
				String[] get = head(session.getInputStream());
				boolean found = get[0].equals("GET") && get.length > 1 && get[1].equals("/app/Algoraph.jar");
				byte[] body = found ? Files.readAllBytes(jar) : new byte[0];
				OutputStream reply = session.getOutputStream();
				reply.write(((found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Length: " + body.length
						+ "\r\nConnection: close\r\n\r\n").getBytes());
				reply.write(body);
				reply.flush();
			}
		} catch (IOException e) {
			System.err.println("Jar host stand-in: " + e);
		}
	}
}
