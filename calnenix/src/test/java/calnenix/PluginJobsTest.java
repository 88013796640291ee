/*
 * Runs the plug-in's user jobs end to end against a real database and an Equinox runtime started
 * inside this JVM. Setup seeds the users Alice and Bob, clears their stored algorithms, starts a
 * JarHost process serving the built Algoraph.jar, and boots Equinox with the bundle list that
 * config.sh writes. Each test calls static methods of calnenix.test.Driver by reflection through
 * call, and gets back maps of strings. It then checks workspace files through project and database
 * rows through stored. All tests share one workspace and one database, so the @Order values
 * matter: later jobs need the Tour project, the upload and the public row that earlier ones leave.
 */
package calnenix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The plug-in's jobs, each run from its start in an Eclipse runtime made of Debian's bundles (the
 * IDE's own set, from eclipse/config.sh) inside this JVM, against MariaDB and the jar-host
 * stand-in. The jobs build on each other, in the order a user takes them. Needs a display
 * (xvfb-run).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PluginJobsTest {

	/**
	 * The fully qualified name that a generated Tour.java imports and that an upload stores as
	 * applicable_problem.
	 */
	static final String PROBLEM_TYPE = "prinedor.hcg.games.weighted.minimumspanningtree.MinimumSpanningTreeInstance";
	static Process jarHost;
	/**
	 * Loaded from the calnenix bundle during startup, so its class loader sees the plug-in's
	 * classes; call and codeSkeleton fail while it is still null.
	 */
	static Class<?> driver;
	static Path workspace;

	@BeforeAll
	static void startEclipse() throws Exception {
		// On a rerun where the users already exist, the duplicate key just resets their passwords.
		sql("INSERT INTO users (username, password, role) VALUES ('Alice', SHA2('secret', 256), 'user'), "
				+ "('Bob', SHA2('pw', 256), 'user') ON DUPLICATE KEY UPDATE password = VALUES(password)");
		// Removes rows left by earlier runs, so the first upload finds no row and stored gives
		// "none" before it.
		sql("DELETE a FROM user_algorithms a JOIN users u ON a.user_id = u.user_id WHERE u.username IN ('Alice', 'Bob')");
		// The jar host gets the port, the jar to serve and the trust store path as arguments;
		// inheritIO sends its output to this console.
		jarHost = new ProcessBuilder("java", "../stubs/jarhost/JarHost.java", System.getProperty("https.proxyPort"),
				"../hcg/target/Algoraph.jar", System.getProperty("javax.net.ssl.trustStore")).inheritIO().start();
		// it listens once the certificate that this JVM trusts is written
		for (int i = 0; i < 100 && !listening(); i++)
			Thread.sleep(100);

		// The configuration area and the workspace live in a new temp folder, so each run starts
		// with an empty workspace.
		Path work = Files.createTempDirectory("calnenix-test");
		workspace = work.resolve("workspace");
		Path target = Path.of("target").toAbsolutePath();
		// config.sh must exit with 0; it writes the config.ini that is read next.
		assertEquals(0, new ProcessBuilder("bash", "../eclipse/config.sh", target.resolve("eclipse").toString(),
				target.resolve("classes").toString(), target.resolve("test-classes").toString()).inheritIO().start().waitFor());
		Properties config = new Properties();
		config.load(Files.newBufferedReader(target.resolve("eclipse/configuration/config.ini")));
		Map<String, String> props = new HashMap<String, String>();
		// Only osgi.bundles comes from config.ini; the other properties are set here.
		props.put("osgi.bundles", config.getProperty("osgi.bundles"));
		props.put("osgi.bundles.defaultStartLevel", "4");
		props.put("osgi.install.area", "file:/usr/lib/eclipse/");
		props.put("osgi.configuration.area", work.resolve("configuration").toUri().toString());
		props.put("osgi.instance.area", workspace.toUri().toString());
		props.put("osgi.noShutdown", "true");
		// With eclipse.ignoreApp no application runs, so startup returns the bundle context to
		// this test, and osgi.noShutdown keeps the framework up.
		props.put("eclipse.ignoreApp", "true");
		EclipseStarter.setInitialProperties(props);
		BundleContext context = EclipseStarter.startup(new String[] { "-consoleLog" }, null);
		for (Bundle b : context.getBundles()) {
			// A bundle still in INSTALLED state did not resolve, and the test stops there with its
			// name.
			assertNotEquals(Bundle.INSTALLED, b.getState(), b.getSymbolicName() + " unresolved");
			if ("calnenix".equals(b.getSymbolicName()))
				driver = b.loadClass("calnenix.test.Driver");
		}
	}

	static boolean listening() {
		// If https.proxyPort is unset, getInteger gives null and unboxing throws, which the catch
		// turns into false.
		try (Socket s = new Socket("127.0.0.1", Integer.getInteger("https.proxyPort"))) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@AfterAll
	static void stopEclipse() throws Exception {
		// Equinox stops first, then the jar host.
		EclipseStarter.shutdown();
		jarHost.destroy();
	}

	static void sql(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection(System.getProperty("algoraph.db.url"), "algoraph", "algoraph")) {
			c.createStatement().executeUpdate(sql);
		}
	}

	/** The stored algorithm: applicable problem and jar size, or "none". */
	static String stored(String name) throws Exception {
		try (Connection c = DriverManager.getConnection(System.getProperty("algoraph.db.url"), "algoraph", "algoraph");
				PreparedStatement st = c.prepareStatement("SELECT applicable_problem, LENGTH(jarfile) FROM user_algorithms WHERE algorithm_name = ?")) {
			st.setString(1, name);
			ResultSet rs = st.executeQuery();
			// Only the first matching row counts, read as the problem name, a space and the jar
			// length in bytes.
			return rs.next() ? rs.getString(1) + " " + rs.getInt(2) : "none";
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, String> call(String method, Object... args) throws Exception {
		// Matches only by name, so the first method with that name wins; a void Driver method such
		// as write makes invoke return null.
		for (java.lang.reflect.Method m : driver.getMethods())
			if (m.getName().equals(method))
				return (Map<String, String>) m.invoke(null, args);
		throw new NoSuchMethodException(method);
	}

	static byte[] bytes(String path) throws Exception {
		return Files.readAllBytes(Path.of(path));
	}

	/**
	 * Runs a wizard (a Driver method) over a leftover bin folder of the project Tour, then with no jar
	 * host: each finish fails, says why and keeps the wizard open.
	 */
	static void finishFails(String wizard, Object... args) throws Exception {
		// The bin folder exists on disk with no project around it, so the wizard's first finish is
		// refused with "already exists".
		Files.createDirectories(workspace.resolve("Tour/bin"));
		Map<String, String> seen = call(wizard, args);
		assertTrue(seen.get("refused").contains("already exists"), seen.toString());
		call("deleteProject", "Tour");
		String port = System.getProperty("https.proxyPort");
		// While https.proxyPort names a different port, the jar download fails; the real port is
		// put back before the assertion, so a failed check leaves later tests intact.
		System.setProperty("https.proxyPort", "9");
		seen = call(wizard, args);
		System.setProperty("https.proxyPort", port);
		assertEquals("Algoraph.jar could not be downloaded.", seen.get("refused"), seen.toString());
		call("deleteProject", "Tour");
	}

	@Test
	@Order(1)
	void newAlgorithmWizard() throws Exception {
		// Runs the failing finishes first, so each refused attempt is deleted before the real run
		// creates Tour.
		finishFails("newAlgorithm", "Alice", "secret", "Tour", "MinimumSpanningTreeInstance");
		Map<String, String> seen = call("newAlgorithm", "Alice", "secret", "Tour", "MinimumSpanningTreeInstance");
		assertEquals("Invalid credentials! false", seen.get("wrongPassword"));
		assertEquals("true Alice", seen.get("loggedIn"));
		// The names "9x", "" and the project name give Next disabled, disabled, enabled.
		assertEquals("false false true", seen.get("nextEnabledFor 9x,'',name"));
		assertEquals("PuzzleInstance:5 WeightedInstance:4 MinimumSpanningTreeInstance:3 SSShortestPathInstance:3 "
				+ "TravelingSalesmanInstance:3", seen.get("types"));
		assertEquals("All problems on weighted graphs that involve Minimum Spanning Trees", seen.get("description"));
		assertEquals("true", seen.get("finishEnabled"));
		// "5/5" means all five Driver steps ran before the 60 s limit.
		assertEquals("5/5", seen.get("steps"), seen.toString());

		Map<String, String> files = call("project", "Tour");
		// project returns jars as their disk path, so bytes reads both copies for a byte-by-byte
		// check.
		assertArrayEquals(bytes("../hcg/target/Algoraph.jar"), bytes(files.get("lib/Algoraph.jar")));
		assertTrue(files.get(".classpath").contains("kind=\"lib\" path=\"" + files.get("lib/Algoraph.jar") + "\""));
		assertTrue(files.get("src/alice/algorithms/Tour.java").startsWith("package alice.algorithms;\n\nimport " + PROBLEM_TYPE + ";\n"));
		assertTrue(files.get("src/alice/algorithms/Tour.java").contains("public class Tour implements AlgorithmInterface<MinimumSpanningTreeInstance>"));
		assertEquals("", files.get("errors"));

		// A second wizard with the same name is refused, and Tour stays for the upload test.
		seen = call("newAlgorithm", "Alice", "secret", "Tour", "PuzzleInstance");
		assertTrue(seen.get("refused").contains("A project by the same name already exists"), seen.toString());
	}

	@Test
	@Order(2)
	void uploadCommand() throws Exception {
		// The type error leaves an error marker after project's full build, so upload is refused.
		call("write", "Tour", "src/alice/algorithms/Broken.java", "package alice.algorithms;\nclass Broken { int x = \"no\"; }\n");
		call("project", "Tour");
		assertTrue(call("uploadRefused", "Tour").get("dialog:Nice try...").contains("not ready to be uploaded"));
		// A null text deletes the file.
		call("write", "Tour", "src/alice/algorithms/Broken.java", null);
		call("write", "Tour", "src/alice/algorithms/Helper.java", "package alice.algorithms;\nclass Helper {}\n");
		call("project", "Tour");

		// A wrong password gives Invalid Login, and nothing is stored.
		assertTrue(call("upload", "Tour", "Alice", "wrong", "Yes").containsKey("dialog:Invalid Login"));
		assertEquals("none", stored("Alice.algorithms.Tour"));
		Map<String, String> seen = call("upload", "Tour", "Alice", "secret", "Yes");
		assertTrue(seen.get("dialog:Upload").contains("Successful upload!"), seen.toString());
		String first = stored("Alice.algorithms.Tour");
		assertTrue(first.startsWith(PROBLEM_TYPE + " "), first);

		// The comparison below relies on the changed Helper giving a jar of a different length.
		call("write", "Tour", "src/alice/algorithms/Helper.java", "package alice.algorithms;\nclass Helper { int more; }\n");
		call("project", "Tour");
		seen = call("upload", "Tour", "Alice", "secret", "Yes");
		assertTrue(seen.containsKey("dialog:Overwrite?") && seen.containsKey("dialog:Upload"), seen.toString());
		assertNotEquals(first, stored("Alice.algorithms.Tour"));
	}

	@Test
	@Order(3)
	void downloadAlgorithmWizard() throws Exception {
		// Bob sees Alice's algorithm only once it is public.
		sql("UPDATE user_algorithms SET is_public = TRUE WHERE algorithm_name = 'Alice.algorithms.Tour'");
		// Tour must be gone so the download can create it.
		call("deleteProject", "Tour");
		finishFails("download", "Bob", "pw", "Tour");
		Map<String, String> seen = call("download", "Bob", "pw", "Tour");
		// Rows read as user:name, for example "Alice:Tour".
		assertTrue(seen.get("rows").contains("Alice:Tour"), seen.toString());
		assertEquals("false", seen.get("finishEnabledWithNoChoice"));
		Map<String, String> files = call("project", "Tour");
		// Downloaded sources get the package of the downloading user.
		assertTrue(files.get("src/bob/algorithms/Tour.java").startsWith("package bob.algorithms;"), files.toString());
		assertTrue(files.get("src/bob/algorithms/Helper.java").startsWith("package bob.algorithms;"));
		assertArrayEquals(bytes("../hcg/target/Algoraph.jar"), bytes(files.get("lib/Algoraph.jar")));
		assertEquals("", files.get("errors"));
	}

	@Test
	@Order(4)
	void updateAlgoraphJarCommand() throws Exception {
		// The jar is deleted and the command runs twice; the second run must not add another
		// classpath entry.
		call("write", "Tour", "lib/Algoraph.jar", null);
		call("updateJar", "Tour");
		call("updateJar", "Tour");
		Map<String, String> files = call("project", "Tour");
		assertArrayEquals(bytes("../hcg/target/Algoraph.jar"), bytes(files.get("lib/Algoraph.jar")));
		// Counts occurrences by splitting: one entry gives two pieces, so 2 − 1 = 1.
		assertEquals(1, files.get(".classpath").split("Algoraph.jar").length - 1, files.get(".classpath"));

		call("plainProject", "Plain");
		// A project with no Java nature is refused, and only the dialog's first line is checked.
		assertEquals("Please select a Java project.", call("updateJar", "Plain").get("dialog:AlgoError").split("\n")[0]);
		assertFalse(new File(call("project", "Plain").getOrDefault("lib/Algoraph.jar", "none")).exists());
	}

	@Test
	@Order(5)
	void codeSkeleton() throws Exception {
		// Loaded through the driver's class loader, since this JVM's own loader does not see the
		// bundle's classes.
		Class<?> factory = driver.getClassLoader().loadClass("calnenix.util.CodeSkeletonFactory");
		assertEquals("package alice.algorithms;\n\nimport prinedor.hcg.games.weighted.WeightedInstance;\n"
				+ "import prinedor.hcg.graph.algorithm.AlgorithmInterface;\n\n"
				+ "public class Tour implements AlgorithmInterface<WeightedInstance> {\n\n}",
				factory.getMethod("writeAlgoCode", String.class, String.class, String.class)
						.invoke(null, "Tour", "prinedor.hcg.games.weighted.WeightedInstance", "alice"));
	}
}
