package prinedor.hcg.database;

/**
 * A row of the users table: who the user is and their role ("user",
 * "moderator" or "admin").
 */
public class User {

	private final int userID;
	private final String username;
	private final String role;

	public User(int userID, String username, String role) {
		this.userID = userID;
		this.username = username;
		this.role = role;
	}

	public int getUserID() {
		return userID;
	}

	public String getUsername() {
		return username;
	}

	public boolean isModOrAdmin() {
		return "moderator".equals(role) || "admin".equals(role);
	}
}
