/*
 * Runs DataSource against the test database that TestDatabase prepares, checking log-in, the
 * current user, the problem registry, and how user algorithms are stored, updated and shown. Each
 * test resets its users first, so algorithms left by earlier runs do not affect the lists.
 */
package prinedor.hcg.comm;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import prinedor.hcg.database.Problems;
import prinedor.hcg.database.User;
import prinedor.hcg.database.UserAlgorithm;

class DataSourceTest {

	/**
	 * Turns each algorithm into "user:algorithm" so whole lists can be compared as plain strings.
	 */
	static List<String> names(List<UserAlgorithm> algs) {
		return algs.stream().map(a -> a.getUserName() + ":" + a.getAlgorithmName()).collect(Collectors.toList());
	}

	@Test
	void logInAndProblems() {
		TestDatabase.user("Dora", "pw", "user");
		DataSource ds = DataSource.createDS(true);
		// A wrong password gives null and leaves no user logged in.
		assertNull(ds.logInUser("Dora", "wrong"));
		assertNull(ds.getUser());
		User dora = ds.logInUser("Dora", "pw");
		assertEquals("Dora", dora.getUsername());
		// The logged-in user is the very object held by the shared DataSource that getDS returns.
		assertSame(dora, DataSource.getDS().getUser());
		assertFalse(dora.isModOrAdmin());

		Problems problems = ds.getProblems();
		// The registry built from the database is expected to hold three problems, with this game
		// in the Weighted family.
		assertEquals(3, problems.getProblems().size());
		assertEquals("Weighted", problems.getProblemFamilyNameFromGameName("Traveling Salesman"));
		assertNotNull(problems.getFamilyDetails("Weighted"));
	}

	@Test
	void userAlgorithms() {
		TestDatabase.user("Dora", "pw", "user");
		TestDatabase.user("Eve", "pw", "user");
		DataSource ds = DataSource.createDS(true);
		User eve = ds.logInUser("Eve", "pw");
		UserAlgorithm shared = new UserAlgorithm();
		shared.setAlgorithmName("eve.algorithms.Shared");
		shared.setBytes(new byte[] { 1 });
		ds.insertUserAlgorithm(shared);
		// The same object is inserted again under a new name, giving a second row; the names
		// checked below show both rows owned by the user logged in at the time.
		shared.setAlgorithmName("eve.algorithms.Secret");
		ds.insertUserAlgorithm(shared);
		// Only Shared is made public here; Secret stays private to its owner.
		TestDatabase.sql("UPDATE user_algorithms SET is_public = TRUE WHERE algorithm_name = 'eve.algorithms.Shared'");

		User dora = ds.logInUser("Dora", "pw");
		UserAlgorithm ua = new UserAlgorithm();
		ua.setAlgorithmName("dora.algorithms.Mine");
		ua.setBytes(new byte[] { 1, 2, 3 });
		ua.setApplicableProblem("prinedor.hcg.model.PuzzleInstance");
		ds.insertUserAlgorithm(ua);

		UserAlgorithm stored = ds.getUserAlgorithm("dora.algorithms.Mine", dora.getUserID());
		assertEquals("Mine", stored.getSimpleAlgorithmName());
		assertEquals("Dora", stored.getUserName());
		assertEquals("prinedor.hcg.model.PuzzleInstance", stored.applicable_problem);
		// Lookups are keyed by owner as well as name, so the other user's ID finds nothing.
		assertNull(ds.getUserAlgorithm("dora.algorithms.Mine", eve.getUserID()));

		stored.setBytes(new byte[] { 9 });
		stored.setApplicableProblem("prinedor.hcg.games.weighted.WeightedInstance");
		// Updating rewrites both the jar bytes and the applicable problem of the stored row.
		ds.updateUserAlgorithm(stored);
		assertArrayEquals(new byte[] { 9 }, ds.getUserAlgorithmJarfile("dora.algorithms.Mine", dora.getUserID()));
		assertEquals("prinedor.hcg.games.weighted.WeightedInstance",
				ds.getUserAlgorithm("dora.algorithms.Mine", dora.getUserID()).applicable_problem);

		// The logged-in user sees their own algorithm and the other user's public one but not the
		// private one, which only getAllUserAlgs lists.
		List<String> seen = names(ds.getPersonalAndPublicUserAlgs());
		assertTrue(seen.containsAll(List.of("Dora:dora.algorithms.Mine", "Eve:eve.algorithms.Shared")), seen.toString());
		assertFalse(seen.contains("Eve:eve.algorithms.Secret"));
		assertTrue(names(ds.getAllUserAlgs()).contains("Eve:eve.algorithms.Secret"));
	}
}
