/*
 * Checks that BipartiteMain reads the stored graphs and prints "name: true" only for the bipartite
 * ones, in the order they were inserted here.
 */
package prinedor.hcg.games.pebble.algorithms.misc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import prinedor.hcg.comm.TestDatabase;

class BipartiteMainTest {

	@Test
	void printsTheBipartiteStoredGraphsOnly() {
		// Clearing the table first makes the output depend only on the rows added here.
		TestDatabase.sql("DELETE FROM graphs");
		// A 4-cycle with coordinates and an odd 5-cycle without them.
		TestDatabase.sql("INSERT INTO graphs (graph_name, adjacency_list, vertex_coords) VALUES (?, ?, ?), (?, ?, ?)",
				"square", "U\n4\n1 3\n0 2\n1 3\n0 2\n", "20,20 60,20 60,60 20,60",
				"pentagon", "U\n5\n1 4\n0 2\n1 3\n2 4\n3 0\n", null);
		// directed graphs are read without direction: two paths and an edge are bipartite, a triangle is not
		TestDatabase.sql("INSERT INTO graphs (graph_name, adjacency_list) VALUES (?, ?), (?, ?), (?, ?), (?, ?)",
				"forward", "D\n3\n1\n2\n-1\n", "backward", "D\n3\n-1\n0\n1\n", "edge", "D\n2\n-1\n0\n",
				"round", "D\n3\n1\n2\n0\n");
		// Standard output is swapped for a buffer and restored in finally, so a failure in main
		// cannot leave later tests printing into it.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			BipartiteMain.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("square: true\nforward: true\nbackward: true\nedge: true\n", printed.toString());
	}
}
