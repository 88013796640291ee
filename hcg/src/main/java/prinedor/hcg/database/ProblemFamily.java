package prinedor.hcg.database;

/**
 * A row of the problem families table: a family and the FamilyDetails class
 * that describes it.
 */
public class ProblemFamily {

	private final int problem_family_id;
	private final String name;
	private final String familyDetailsName;
	private final boolean visible;

	public ProblemFamily(int problem_family_id, String name, String familyDetailsName, boolean visible) {
		this.problem_family_id = problem_family_id;
		this.name = name;
		this.familyDetailsName = familyDetailsName;
		this.visible = visible;
	}

	public int getProblem_family_id() {
		return problem_family_id;
	}

	public String getName() {
		return name;
	}

	public String getFamilyDetailsName() {
		return familyDetailsName;
	}

	public boolean isVisible() {
		return visible;
	}
}
