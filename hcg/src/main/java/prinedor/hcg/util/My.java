package prinedor.hcg.util;

/**
 * Small helpers shared across the library.
 */
public class My {

	/**
	 * Prints a progress or log line.
	 */
	public static void printAndStuff(String message) {
		System.out.println(message);
	}

	/**
	 * The class of that name, or null for an unknown or missing name.
	 */
	public static Class<?> getTheClass(String className) {
		try {
			return className == null ? null : Class.forName(className);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
