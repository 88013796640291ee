package prinedor.hcg.comm;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * SQL for test set-up, on the database the tests' DataSource uses.
 */
public class TestDatabase {

	public static void sql(String sql, Object... values) {
		try (Connection c = DriverManager.getConnection(System.getProperty("algoraph.db.url"), "algoraph", "algoraph");
				PreparedStatement st = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				st.setObject(i + 1, values[i]);
			st.executeUpdate();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/** Adds the user, or gives an existing one this password and role; clears their algorithms. */
	public static void user(String name, String password, String role) {
		sql("INSERT INTO users (username, password, role) VALUES (?, SHA2(?, 256), ?) "
				+ "ON DUPLICATE KEY UPDATE password = VALUES(password), role = VALUES(role)", name, password, role);
		sql("DELETE a FROM user_algorithms a JOIN users u ON a.user_id = u.user_id WHERE u.username = ?", name);
	}
}
