/*
 * Runs the standard algorithms through their common interface on small graphs and checks the text
 * each returns.
 */
package prinedor.hcg.graph.algorithm;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import prinedor.hcg.games.graph.graph.GraphInstance;
import prinedor.hcg.games.weighted.minimumspanningtree.MinimumSpanningTreeInstance;
import prinedor.hcg.graph.Graph;
import prinedor.hcg.graph.algorithm.standard.ContainsCycle;
import prinedor.hcg.graph.algorithm.standard.IsBipartite;
import prinedor.hcg.graph.algorithm.standard.Prim;
import prinedor.hcg.graph.algorithm.standard.ShortestPathAlgorithm;
import prinedor.hcg.model.PuzzleInstance;

class AlgorithmsTest {

	/**
	 * Each algorithm is used in the same order: data first, then run, then read the result.
	 */
	static <T> String run(AlgorithmInterface<T> alg, T data) {
		alg.setProblemData(data);
		alg.runAlgorithm();
		return alg.getResult();
	}

	static GraphInstance puzzle(String name, String adjacencyList) {
		Graph g = new Graph();
		g.fromString(adjacencyList);
		g.setGraphName(name);
		return new GraphInstance(g);
	}

	@Test
	void resultsOnSmallGraphs() {
		// a square 0-1-2-3-0 and a lone vertex 4; a triangle
		PuzzleInstance square = puzzle("square", "U\n5\n1 3\n0 2\n1 3\n0 2\n-1\n");
		GraphInstance triangle = puzzle("triangle", "U\n3\n1 2\n0 2\n0 1\n");
		// Distances from vertex 0 are 0 1 2 1, with -1 for the unreachable vertex 4; vertex 2 is
		// reached by two shortest paths, through 1 and through 3.
		assertEquals("0 1 2 1 -1", run(new ShortestPathAlgorithm(), square));
		assertEquals("1 1 2 1 0", run(new CountShortestPathsAlgorithm(), square));
		assertEquals("square: true", run(new IsBipartite(), square));
		assertEquals("false", run(new IsBipartite(), triangle));
		assertEquals("true", run(new ContainsCycle(), triangle));
		assertEquals("false", run(new ContainsCycle(), puzzle("path", "U\n3\n1\n0 2\n1\n")));
		// In a directed graph a 3-cycle is not acyclic, yet two vertices joined both ways count as
		// acyclic.
		assertFalse(puzzle("round", "D\n3\n1\n2\n0\n").getGraph().isAcyclic());
		assertTrue(puzzle("both ways", "D\n2\n1\n0\n").getGraph().isAcyclic());

		MinimumSpanningTreeInstance weighted = new MinimumSpanningTreeInstance();
		weighted.setGraph(triangle.getGraph());
		// Weights are 0-1 = 1, 0-2 = 5 and 1-2 = 2, so the tree takes the edges of weight 1 and 2
		// for a total of 3; adding a lone vertex leaves that total unchanged.
		weighted.setWeights("3\n1 5\n1 2\n5 2");
		assertEquals("3", run(new Prim(), weighted));
		weighted.getGraph().addNewVertex(new java.awt.Point(0, 0));
		assertEquals("3", run(new Prim(), weighted));
	}
}
