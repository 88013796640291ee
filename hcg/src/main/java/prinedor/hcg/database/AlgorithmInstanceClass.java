package prinedor.hcg.database;

/**
 * An algorithm class as a registry entry, ordered and compared by the class
 * name.
 */
public class AlgorithmInstanceClass implements Comparable<AlgorithmInstanceClass> {

	private final Class<?> theClass;

	public AlgorithmInstanceClass(Class<?> theClass) {
		this.theClass = theClass;
	}

	@Override
	public int compareTo(AlgorithmInstanceClass o) {
		return theClass.getName().compareTo(o.theClass.getName());
	}

	@Override
	public String toString() {
		return theClass.getName();
	}
}
