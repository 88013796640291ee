package prinedor.hcg.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A puzzle instance class as a registry key, one object a class, ordered by the
 * class name.
 */
public class PuzzleInstanceClass implements Comparable<PuzzleInstanceClass> {

	private static final HashMap<Class<?>, PuzzleInstanceClass> known = new HashMap<Class<?>, PuzzleInstanceClass>();

	private final Class<?> theClass;

	private PuzzleInstanceClass(Class<?> theClass) {
		this.theClass = theClass;
	}

	public static synchronized PuzzleInstanceClass getPuzzleInstanceClass(Class<?> cl) {
		return known.computeIfAbsent(cl, PuzzleInstanceClass::new);
	}

	public Class<?> getTheClass() {
		return theClass;
	}

	/**
	 * This class and every known class below it, in name order.
	 */
	public List<PuzzleInstanceClass> getAllSubclasses() {
		List<PuzzleInstanceClass> subclasses = new ArrayList<PuzzleInstanceClass>();
		synchronized (PuzzleInstanceClass.class) {
			for (PuzzleInstanceClass pic : known.values())
				if (pic.theClass != null && theClass.isAssignableFrom(pic.theClass))
					subclasses.add(pic);
		}
		subclasses.sort(null);
		return subclasses;
	}

	@Override
	public int compareTo(PuzzleInstanceClass o) {
		return theClass.getName().compareTo(o.theClass.getName());
	}
}
