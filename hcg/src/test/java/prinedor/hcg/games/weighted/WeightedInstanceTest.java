/*
 * Checks how weighted puzzles keep edge weights: the text written and read by setWeights and
 * weightsToString, the puzzle data used to decode and copy them, and the events observers get when
 * weights change.
 */
package prinedor.hcg.games.weighted;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import prinedor.hcg.games.weighted.events.MultiEdgeWeightChangedEvent;
import prinedor.hcg.games.weighted.minimumspanningtree.MinimumSpanningTreeInstance;
import prinedor.hcg.graph.Edge;
import prinedor.hcg.graph.Graph;
import prinedor.hcg.graph.Vertex;

class WeightedInstanceTest {

	/**
	 * A triangle, so every vertex has two neighbours and each weight appears twice in the text.
	 */
	static MinimumSpanningTreeInstance triangle() {
		Graph g = new Graph();
		g.fromString("U\n3\n1 2\n0 2\n0 1\n");
		MinimumSpanningTreeInstance mst = new MinimumSpanningTreeInstance();
		mst.setGraph(g);
		return mst;
	}

	@Test
	void weightsTextAndPuzzleData() {
		// The text is a blank first line, the vertex count, then one line per vertex with the
		// weights to its neighbours: here the single edge 0-1 weighs 5 from either end.
		MinimumSpanningTreeInstance pair = new MinimumSpanningTreeInstance();
		pair.getGraph().fromString("U\n2\n1\n0\n");
		pair.setWeights("2\n5\n5");
		assertEquals("\n2\n5\n5\n", pair.weightsToString());
		// vertex 1 has no neighbours: its line stays, so the weight comes back from the text
		pair.getGraph().fromString("U\n3\n2\n-1\n0\n");
		pair.setWeights("3\n5\n\n5");
		assertEquals("\n3\n5\n\n5\n", pair.weightsToString());
		MinimumSpanningTreeInstance copy = new MinimumSpanningTreeInstance();
		copy.getGraph().fromString("U\n3\n2\n-1\n0\n");
		copy.decodeData(pair.encodePuzzleData());
		assertEquals(5, copy.getWeightForEdge(Edge.createEdge(copy.getVertices().get(0), copy.getVertices().get(2))));
		// vertices with no neighbours at the end: their empty lines stay, through decoding and a copy
		for (String graph : List.of("U\n3\n1\n0\n-1\n", "U\n4\n1\n0\n-1\n-1\n")) {
			pair.getGraph().fromString(graph);
			pair.setWeightsBetween(List.of(pair.getVertices().get(0), pair.getVertices().get(1)), 5);
			MinimumSpanningTreeInstance decoded = new MinimumSpanningTreeInstance();
			decoded.getGraph().fromString(graph);
			decoded.decodeData(pair.encodePuzzleData());
			// A copy made through the copy constructor must also report weight 5 on the first
			// edge.
			WeightedInstance copied = new WeightedInstance(pair) {
				protected String encodeGameSpecificData() { return ""; }
				protected void decodeGameSpecificData(String s) { }
			};
			for (WeightedInstance back : List.of(decoded, copied))
				assertEquals(5, back.getWeightForEdge(Edge.createEdge(back.getVertices().get(0), back.getVertices().get(1))));
		}

		MinimumSpanningTreeInstance mst = triangle();
		// Rows follow each vertex's neighbours: 0-1 weighs 1, 0-2 weighs 2 and 1-2 weighs 3, so
		// row 1 reads "1 3".
		mst.setWeights("3\n1 2\n1 3\n2 3");
		assertEquals("\n3\n1 2\n1 3\n2 3\n", mst.weightsToString());
		// Text with too few rows, or with a row too short, changes nothing; the weights set above
		// remain.
		mst.setWeights("3\n9 9");
		mst.setWeights("3\n9\n1 3\n2 3");
		assertEquals("\n3\n1 2\n1 3\n2 3\n", mst.weightsToString());
		// This puzzle's data is its weight text alone.
		assertEquals(mst.weightsToString(), mst.encodePuzzleData());

		MinimumSpanningTreeInstance other = triangle();
		// Only the part before "|" sets weights.
		other.decodeData("\n3\n4 5\n4 6\n5 6\n|ignored");
		assertEquals("\n3\n4 5\n4 6\n5 6\n", other.weightsToString());
		// The adjacency matrix shows each edge as 1 whatever its weight.
		assertEquals("0 1 1\n1 0 1\n1 1 0\n", mst.getAdjacencyMatrixAsString());

		MinimumSpanningTreeInstance unweighted = triangle();
		// An edge never given a weight counts as 1 and is encoded that way.
		assertEquals(1, unweighted.getWeightForEdge(Edge.createEdge(unweighted.getVertices().get(0), unweighted.getVertices().get(1))));
		assertEquals("\n3\n1 1\n1 1\n1 1\n", unweighted.encodePuzzleData());
	}

	@Test
	void settingWeightsTellsListenersOnce() {
		MinimumSpanningTreeInstance mst = triangle();
		List<Object> events = new ArrayList<Object>();
		mst.addObserver((o, arg) -> events.add(arg));
		ArrayList<Vertex> v = mst.getVertices();

		// Setting many edges at once sends a single event listing all three edges.
		mst.setWeightsForEdges(mst.getGraph().getEdges(), 4);
		assertEquals(1, events.size());
		MultiEdgeWeightChangedEvent event = (MultiEdgeWeightChangedEvent) events.get(0);
		assertEquals(3, event.edges.size());
		assertTrue(mst.isEventForThisPuzzleType(event));
		assertEquals("\n3\n4 4\n4 4\n4 4\n", mst.weightsToString());

		// Per-edge weights come as an array matching the edges and are carried in the event.
		mst.setWeightsForEdges(mst.getGraph().getEdges(), new int[] { 1, 2, 3 });
		assertArrayEquals(new int[] { 1, 2, 3 }, ((MultiEdgeWeightChangedEvent) events.get(1)).weights);

		// Weights between listed vertices touch only the edges among them; the edge reads the same
		// weight in either direction.
		mst.setWeightsBetween(List.of(v.get(0), v.get(1)), 7);
		assertEquals(1, ((MultiEdgeWeightChangedEvent) events.get(2)).edges.size());
		assertEquals(7, mst.getWeightForEdge(Edge.createEdge(v.get(1), v.get(0))));

		assertTrue(mst.setWeight(v.get(2), v.get(1), 9));
		assertEquals(9, mst.getWeightForEdge(Edge.createEdge(v.get(1), v.get(2))));
		assertEquals(4, events.size());

		Graph g = mst.getGraph();
		// An edge removed through the graph can no longer be weighted; addEdge with a weight adds
		// it once, a second call in either order fails and keeps 6, and none of these calls sends
		// an event.
		g.removeEdge(v.get(1), v.get(2));
		assertFalse(mst.setWeight(v.get(1), v.get(2), 5));
		assertTrue(mst.addEdge(v.get(2), v.get(1), 6));
		assertFalse(mst.addEdge(v.get(1), v.get(2), 8));
		assertEquals(6, mst.getWeightForEdge(Edge.createEdge(v.get(1), v.get(2))));
		assertEquals(4, events.size());
	}
}
