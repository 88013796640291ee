/*
 * Checks the Problems registry: lookups of problems and families read from the database, which
 * puzzle classes and algorithms go together, demo panels per family, and which families and
 * problems each role may see. The second test builds the registry by hand and uses the database
 * only for the logged-in user.
 */
package prinedor.hcg.database;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import prinedor.hcg.comm.DataSource;
import prinedor.hcg.comm.TestDatabase;
import prinedor.hcg.games.weighted.WeightedInstance;
import prinedor.hcg.games.weighted.minimumspanningtree.MinimumSpanningTreeInstance;
import prinedor.hcg.games.weighted.ssshortestpath.SSShortestPathInstance;
import prinedor.hcg.graph.algorithm.standard.Prim;
import prinedor.hcg.graph.algorithm.standard.ShortestPathAlgorithm;
import prinedor.hcg.model.PuzzleInstance;

class ProblemsTest {

	static PuzzleInstanceClass pic(Class<?> c) {
		return PuzzleInstanceClass.getPuzzleInstanceClass(c);
	}

	/**
	 * Simple class names keep the expected lists short.
	 */
	static List<String> simpleNames(List<PuzzleInstanceClass> classes) {
		return classes.stream().map(c -> c.getTheClass().getSimpleName()).collect(Collectors.toList());
	}

	@Test
	void registryFromTheDatabase() {
		// A fresh DataSource loads the registry from the database; its problems are then found by
		// name, encoding character and ID.
		Problems problems = DataSource.createDS(true).getProblems();
		assertEquals(1, problems.getProblem("MinimumSpanning Tree").getProblem_id());
		assertEquals("Traveling Salesman", problems.getProblem('T').getName());
		assertEquals("S", String.valueOf(problems.getProblemFromID(3).getEncoding_character()));
		assertEquals("Weighted", problems.getProblemFamilyFromID(1).getName());
		// A game the registry does not know gives the family name "N/A" and no algorithm list at
		// all, not an empty one.
		assertEquals("N/A", problems.getProblemFamilyNameFromGameName("Chess"));
		assertNull(problems.getAlgorithmsForProblem("Chess"));

		assertEquals(List.of("WeightedInstance", "MinimumSpanningTreeInstance", "SSShortestPathInstance",
				"TravelingSalesmanInstance", "PuzzleInstance"), simpleNames(problems.getPuzzleInstanceClasses()));
		assertEquals("All problems on weighted graphs", problems.getPuzzleDescription(pic(WeightedInstance.class)));
		assertNull(problems.getPuzzleDescription(pic(SSShortestPathInstance.class)));

		// Prim on the class, then the shortest-path pair from WeightedInstance and again from PuzzleInstance
		assertEquals("[prinedor.hcg.graph.algorithm.standard.Prim, prinedor.hcg.graph.algorithm.standard.ShortestPathAlgorithm, "
				+ "prinedor.hcg.graph.algorithm.CountShortestPathsAlgorithm, prinedor.hcg.graph.algorithm.standard.ShortestPathAlgorithm, "
				+ "prinedor.hcg.graph.algorithm.CountShortestPathsAlgorithm]",
				problems.getAlgorithmsForProblem("Minimum Spanning Tree").toString());
		// The list for one problem repeats algorithms it gets through more than one class, five
		// entries in all, while getAllAlgorithms holds three.
		assertEquals(3, problems.getAllAlgorithms().size());
		assertEquals(List.of("MinimumSpanningTreeInstance"),
				simpleNames(problems.getProblemsForAlgorithm(new AlgorithmInstanceClass(Prim.class))));
		assertEquals(4, problems.getProblemsForAlgorithm(new AlgorithmInstanceClass(ShortestPathAlgorithm.class)).size());
		assertEquals(pic(MinimumSpanningTreeInstance.class),
				problems.getPuzzleInstanceClassForAlgorithm(new AlgorithmInstanceClass(Prim.class)));
		// A class that is no algorithm of any problem gives an empty list rather than null.
		assertTrue(problems.getProblemsForAlgorithm(new AlgorithmInstanceClass(String.class)).isEmpty());

		// a class outside the puzzle hierarchy has algorithms only through a stored user algorithm
		problems.addPuzzleInstanceClass(pic(String.class));
		// With String added there are six classes, and five have algorithms; String has none yet.
		assertEquals(5, problems.getPuzzleInstanceClassesThatHaveAlgorithms().size());
		TestDatabase.user("Fay", "pw", "user");
		DataSource.getDS().logInUser("Fay", "pw");
		UserAlgorithm ua = new UserAlgorithm();
		ua.setAlgorithmName("fay.algorithms.Strings");
		ua.setApplicableProblem("java.lang.String");
		DataSource.getDS().insertUserAlgorithm(ua);
		// The count is worked out at each call and includes stored user algorithms, so the new row
		// naming String as its problem raises it to six.
		assertEquals(6, problems.getPuzzleInstanceClassesThatHaveAlgorithms().size());

		// Demo panels are kept per family and keyed by problem name.
		problems.loadDemoPanels();
		assertEquals(List.of("Minimum Spanning Tree", "Traveling Salesman"),
				problems.getFamilyDetails("Weighted").demoPanels.keySet().stream().sorted().collect(Collectors.toList()));
	}

	@Test
	void hiddenEntriesAndUnknownFamilyDetails() {
		// Three families: a visible one, a hidden one whose details class does not exist, and a
		// hidden one whose details class is String.
		ArrayList<ProblemFamily> families = new ArrayList<ProblemFamily>(List.of(
				new ProblemFamily(1, "Weighted", "prinedor.hcg.games.weighted.WeightedFamilyDetails", true),
				new ProblemFamily(2, "Secret", "no.such.Details", false),
				new ProblemFamily(3, "Graph", "java.lang.String", false)));
		ArrayList<Problem> list = new ArrayList<Problem>(List.of(
				new Problem(1, "Open", 'O', PuzzleInstance.class.getName(), "Secret", true),
				new Problem(2, "Hidden", 'H', PuzzleInstance.class.getName(), "Secret", false)));
		Problems problems = new Problems(list, families);
		// Details exist only after processFamilyDetails has run; a family whose class cannot be
		// found, or is String, gets null.
		problems.processFamilyDetails();
		assertNotNull(problems.getFamilyDetails("Weighted"));
		assertNull(problems.getFamilyDetails("Secret"));
		assertNull(problems.getFamilyDetails("Graph"));

		TestDatabase.user("Gus", "pw", "user");
		TestDatabase.user("Moe", "pw", "moderator");
		// The hand-built registry answers for whoever is logged in on the current DataSource at
		// call time, so the same object gives different lists after each log-in.
		DataSource ds = DataSource.createDS(true);
		ds.logInUser("Gus", "pw");
		// A plain user sees one family and only one of the two problems in Secret.
		assertEquals(1, problems.getProblemFamilies().size());
		assertEquals(1, problems.getProblemsFromFamily("Secret").size());
		ds.logInUser("Moe", "pw");
		// A moderator also sees the hidden family and problem; the Graph family, which has no
		// problems, is still left out.
		assertEquals(List.of("Weighted", "Secret"),
				problems.getProblemFamilies().stream().map(ProblemFamily::getName).collect(Collectors.toList()));
		assertEquals(2, problems.getProblemsFromFamily("Secret").size());
		assertTrue(problems.getProblemsFromFamily(null).isEmpty());
	}
}
