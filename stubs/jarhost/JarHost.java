// Stand-in for the hosts that serve Algoraph.jar to the plug-in (jarhost.example, graphapp.example,
// code-server.example), which can't be had here. It is a small HTTP proxy on this machine: the
// plug-in's JVM is pointed at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, so the code
// keeps its URLs, and every GET of /app/Algoraph.jar, whatever the host, gets the built library jar.
// Run: java stubs/jarhost/JarHost.java PORT 002_hcg/target/Algoraph.jar

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class JarHost {

	public static void main(String[] args) throws Exception {
		Path jar = Path.of(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/app/Algoraph.jar", exchange -> {
			byte[] body = Files.readAllBytes(jar);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("Jar host stand-in on 127.0.0.1:" + args[0] + ", serving " + jar);
	}
}
