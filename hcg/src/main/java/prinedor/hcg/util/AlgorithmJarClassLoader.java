package prinedor.hcg.util;

import prinedor.hcg.graph.algorithm.AlgorithmInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * Loads the classes of an uploaded algorithm project's jar, with the library
 * as parent. The jar holds its project folder: classes under
 * &lt;Project&gt;/bin/, sources under &lt;Project&gt;/src/.
 */
public class AlgorithmJarClassLoader extends ClassLoader {

	private final HashMap<String, byte[]> classes = new HashMap<String, byte[]>();
	private final Hashtable<String, String> sources = new Hashtable<String, String>();

	public AlgorithmJarClassLoader(byte[] jar) {
		super(AlgorithmJarClassLoader.class.getClassLoader());
		try (JarInputStream in = new JarInputStream(new ByteArrayInputStream(jar))) {
			for (JarEntry e = in.getNextJarEntry(); e != null; e = in.getNextJarEntry()) {
				String name = e.getName();
				if (name.endsWith(".java")) {
					sources.put(name, new String(in.readAllBytes(), StandardCharsets.UTF_8));
				} else if (name.matches("[^/]+/bin/.+\\.class")) {
					String className = name.substring(name.indexOf("/bin/") + 5, name.length() - 6).replace('/', '.');
					classes.put(className, in.readAllBytes());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		byte[] b = classes.get(name);
		if (b == null)
			throw new ClassNotFoundException(name);
		return defineClass(name, b, 0, b.length);
	}

	/**
	 * The name of the puzzle class that the named algorithm class gives as its
	 * problem type, or null when the class is missing or is no algorithm.
	 */
	public String getProblemType(String className) {
		try {
			Object alg = loadClass(className).getDeclaredConstructor().newInstance();
			return ((AlgorithmInterface<?>) alg).getProblemType().getName();
		} catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
			return null;
		}
	}

	/**
	 * Every .java entry of the jar: entry name to its text.
	 */
	public Hashtable<String, String> getSourceHashtable() {
		return sources;
	}
}
