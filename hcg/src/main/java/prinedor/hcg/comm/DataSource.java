package prinedor.hcg.comm;

import prinedor.hcg.database.Graph;
import prinedor.hcg.database.Problem;
import prinedor.hcg.database.ProblemFamily;
import prinedor.hcg.database.Problems;
import prinedor.hcg.database.User;
import prinedor.hcg.database.UserAlgorithm;
import prinedor.hcg.util.My;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The Algoraph database, on MariaDB. The connection comes from the system
 * properties algoraph.db.url, algoraph.db.user and algoraph.db.password, by
 * default the database "algoraph" on this machine.
 */
public class DataSource {

	private static DataSource ds;

	private User user;

	/**
	 * The shared DataSource. With fresh true a new one replaces it, with no user
	 * logged in; with false the one there is stays, made if there is none.
	 */
	public static synchronized DataSource createDS(boolean fresh) {
		if (fresh || ds == null)
			ds = new DataSource();
		return ds;
	}

	public static DataSource getDS() {
		return createDS(false);
	}

	private Connection connect() throws SQLException {
		Properties props = new Properties();
		props.setProperty("user", System.getProperty("algoraph.db.user", "algoraph"));
		props.setProperty("password", System.getProperty("algoraph.db.password", "algoraph"));
		return new org.mariadb.jdbc.Driver().connect(
				System.getProperty("algoraph.db.url", "jdbc:mariadb://localhost:3306/algoraph"), props);
	}

	private PreparedStatement prepare(Connection c, String sql, Object... values) throws SQLException {
		PreparedStatement st = c.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			st.setObject(i + 1, values[i]);
		return st;
	}

	/**
	 * Logs the user in: the User when the name and password match, else null.
	 * The logged-in user is what getUser returns.
	 */
	public User logInUser(String username, String password) {
		user = null;
		try (Connection c = connect();
				ResultSet rs = prepare(c, "SELECT user_id, username, role FROM users WHERE username = ? AND password = SHA2(?, 256)",
						username, password).executeQuery()) {
			if (rs.next())
				user = new User(rs.getInt(1), rs.getString(2), rs.getString(3));
		} catch (SQLException e) {
			logError(e, true);
		}
		return user;
	}

	public User getUser() {
		return user;
	}

	/**
	 * The registry of every problem and problem family, with the families'
	 * details processed.
	 */
	public Problems getProblems() {
		ArrayList<Problem> problems = new ArrayList<Problem>();
		ArrayList<ProblemFamily> families = new ArrayList<ProblemFamily>();
		try (Connection c = connect();
				ResultSet rs = prepare(c, "SELECT problem_family_id, name, family_details_name, visible FROM problem_families")
						.executeQuery()) {
			while (rs.next())
				families.add(new ProblemFamily(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getBoolean(4)));
			ResultSet p = prepare(c, "SELECT p.problem_id, p.name, p.encoding_character, p.instance_name, f.name, p.visible "
					+ "FROM problems p JOIN problem_families f ON p.problem_family_id = f.problem_family_id").executeQuery();
			while (p.next())
				problems.add(new Problem(p.getInt(1), p.getString(2), p.getString(3).charAt(0), p.getString(4), p.getString(5),
						p.getBoolean(6)));
		} catch (SQLException e) {
			logError(e, true);
		}
		Problems registry = new Problems(problems, families);
		registry.processFamilyDetails();
		return registry;
	}

	private static final String ALGORITHM_COLUMNS = "SELECT a.algorithm_name, a.user_id, u.username, a.applicable_problem, a.jarfile "
			+ "FROM user_algorithms a JOIN users u ON a.user_id = u.user_id ";

	private ArrayList<UserAlgorithm> getUserAlgs(String where, Object... values) {
		ArrayList<UserAlgorithm> algs = new ArrayList<UserAlgorithm>();
		try (Connection c = connect();
				ResultSet rs = prepare(c, ALGORITHM_COLUMNS + where + " ORDER BY u.username, a.algorithm_name", values)
						.executeQuery()) {
			while (rs.next())
				algs.add(new UserAlgorithm(rs.getString(1), rs.getInt(2), rs.getString(3), rs.getString(4), rs.getBytes(5)));
		} catch (SQLException e) {
			logError(e, true);
		}
		return algs;
	}

	/**
	 * The user's algorithm of that name, or null.
	 */
	public UserAlgorithm getUserAlgorithm(String algorithmName, int userID) {
		ArrayList<UserAlgorithm> algs = getUserAlgs("WHERE a.algorithm_name = ? AND a.user_id = ?", algorithmName, userID);
		return algs.isEmpty() ? null : algs.get(0);
	}

	public byte[] getUserAlgorithmJarfile(String algorithmName, int userID) {
		UserAlgorithm alg = getUserAlgorithm(algorithmName, userID);
		return alg == null ? null : alg.getBytes();
	}

	/**
	 * The logged-in user's algorithms and everyone's public ones.
	 */
	public ArrayList<UserAlgorithm> getPersonalAndPublicUserAlgs() {
		return getUserAlgs("WHERE a.user_id = ? OR a.is_public", user == null ? -1 : user.getUserID());
	}

	public ArrayList<UserAlgorithm> getAllUserAlgs() {
		return getUserAlgs("");
	}

	/**
	 * Stores the algorithm for the logged-in user.
	 */
	public void insertUserAlgorithm(UserAlgorithm ua) {
		update("INSERT INTO user_algorithms (algorithm_name, user_id, applicable_problem, jarfile) VALUES (?, ?, ?, ?)",
				ua.getAlgorithmName(), user.getUserID(), ua.applicable_problem, ua.getBytes());
	}

	/**
	 * Stores the algorithm's new jar and applicable problem in its row.
	 */
	public void updateUserAlgorithm(UserAlgorithm ua) {
		update("UPDATE user_algorithms SET applicable_problem = ?, jarfile = ? WHERE algorithm_name = ? AND user_id = ?",
				ua.applicable_problem, ua.getBytes(), ua.getAlgorithmName(), ua.getUserID());
	}

	private void update(String sql, Object... values) {
		try (Connection c = connect(); PreparedStatement st = prepare(c, sql, values)) {
			st.executeUpdate();
		} catch (SQLException e) {
			logError(e, true);
		}
	}

	/**
	 * Every stored graph.
	 */
	public ArrayList<Graph> getGraphs() {
		ArrayList<Graph> graphs = new ArrayList<Graph>();
		try (Connection c = connect();
				ResultSet rs = prepare(c, "SELECT graph_id, graph_name, adjacency_list, vertex_coords, user_id, editable FROM graphs ORDER BY graph_id")
						.executeQuery()) {
			while (rs.next())
				graphs.add(new Graph(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getInt(5),
						rs.getBoolean(6)));
		} catch (SQLException e) {
			logError(e, true);
		}
		return graphs;
	}

	/**
	 * Logs the error's message, and its stack trace when printStackTrace is true.
	 */
	public void logError(Exception e, boolean printStackTrace) {
		My.printAndStuff("Error: " + e);
		if (printStackTrace)
			e.printStackTrace();
	}
}
