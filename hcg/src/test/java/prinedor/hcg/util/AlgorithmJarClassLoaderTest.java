/*
 * Compiles a small algorithm at test time, packs it into a jar shaped like an uploaded project,
 * and checks that the loader finds its problem type and keeps its source text.
 */
package prinedor.hcg.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;

class AlgorithmJarClassLoaderTest {

	static final String SOURCE = "package alice.algorithms;\n"
			+ "import prinedor.hcg.games.weighted.travelingsalesman.TravelingSalesmanInstance;\n"
			+ "public class Tour implements prinedor.hcg.graph.algorithm.AlgorithmInterface<TravelingSalesmanInstance> {\n"
			+ "	public Class<TravelingSalesmanInstance> getProblemType() { return TravelingSalesmanInstance.class; }\n"
			+ "	public void setProblemData(TravelingSalesmanInstance data) {}\n"
			+ "	public void runAlgorithm() {}\n"
			+ "	public String getResult() { return null; }\n"
			+ "}\n";

	/** A jar laid out as the upload writes it: the project folder with bin/ and src/. */
	static byte[] projectJar() throws Exception {
		Path dir = Files.createTempDirectory("alg");
		Path src = dir.resolve("Tour.java");
		Files.writeString(src, SOURCE);
		// Compiling against the test class path lets the interface and puzzle class resolve; 0
		// means the compiler succeeded.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
				"-cp", System.getProperty("java.class.path"), "-d", dir.toString(), src.toString()));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (JarOutputStream jar = new JarOutputStream(bytes)) {
			// The class sits under the project's bin folder so the loader's name pattern maps it
			// to its package-qualified name; the .classpath entry matches neither rule and is
			// skipped.
			jar.putNextEntry(new JarEntry("Tour/bin/alice/algorithms/Tour.class"));
			jar.write(Files.readAllBytes(dir.resolve("alice/algorithms/Tour.class")));
			jar.putNextEntry(new JarEntry("Tour/src/alice/algorithms/Tour.java"));
			jar.write(SOURCE.getBytes());
			jar.putNextEntry(new JarEntry("Tour/.classpath"));
		}
		return bytes.toByteArray();
	}

	@Test
	void problemTypeAndSources() throws Exception {
		AlgorithmJarClassLoader loader = new AlgorithmJarClassLoader(projectJar());
		assertEquals("prinedor.hcg.games.weighted.travelingsalesman.TravelingSalesmanInstance",
				loader.getProblemType("alice.algorithms.Tour"));
		// A class missing from the jar and a class that is no algorithm both give null instead of
		// an exception.
		assertNull(loader.getProblemType("bob.algorithms.Tour"));
		assertNull(loader.getProblemType("java.lang.String"));
		// Sources are keyed by their full entry name, project folder included.
		assertEquals(Set.of("Tour/src/alice/algorithms/Tour.java"), loader.getSourceHashtable().keySet());
		assertEquals(SOURCE, loader.getSourceHashtable().get("Tour/src/alice/algorithms/Tour.java"));
	}
}
