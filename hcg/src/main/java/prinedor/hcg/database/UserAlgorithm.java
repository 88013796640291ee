package prinedor.hcg.database;

/**
 * A row of the user algorithms table: an uploaded algorithm's fully qualified
 * main class name, its jar, its owner and the puzzle class it applies to.
 */
public class UserAlgorithm {

	private String algorithmName;
	private byte[] bytes;
	private int userID;
	private String userName;
	public String applicable_problem;

	public UserAlgorithm() {
	}

	public UserAlgorithm(String algorithmName, int userID, String userName, String applicableProblem, byte[] bytes) {
		this.algorithmName = algorithmName;
		this.userID = userID;
		this.userName = userName;
		this.applicable_problem = applicableProblem;
		this.bytes = bytes;
	}

	public String getAlgorithmName() {
		return algorithmName;
	}

	public void setAlgorithmName(String algorithmName) {
		this.algorithmName = algorithmName;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public void setApplicableProblem(String applicableProblem) {
		this.applicable_problem = applicableProblem;
	}

	public int getUserID() {
		return userID;
	}

	/**
	 * The owner's name.
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * The part of the algorithm name after the last dot.
	 */
	public String getSimpleAlgorithmName() {
		return algorithmName.substring(algorithmName.lastIndexOf('.') + 1);
	}
}
