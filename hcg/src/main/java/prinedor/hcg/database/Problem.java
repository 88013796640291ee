package prinedor.hcg.database;

/**
 * A row of the problems table: a problem, its letter, the puzzle class that
 * plays it and the family it belongs to.
 */
public class Problem {

	private final int problem_id;
	private final String name;
	private final char encoding_character;
	private final String instanceName;
	private final String problem_family_name;
	private final boolean visible;

	public Problem(int problem_id, String name, char encoding_character, String instanceName,
			String problem_family_name, boolean visible) {
		this.problem_id = problem_id;
		this.name = name;
		this.encoding_character = encoding_character;
		this.instanceName = instanceName;
		this.problem_family_name = problem_family_name;
		this.visible = visible;
	}

	public int getProblem_id() {
		return problem_id;
	}

	public String getName() {
		return name;
	}

	public char getEncoding_character() {
		return encoding_character;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public String getProblem_family_name() {
		return problem_family_name;
	}

	public boolean isVisible() {
		return visible;
	}
}
