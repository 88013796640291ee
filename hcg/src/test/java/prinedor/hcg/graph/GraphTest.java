/*
 * Checks Graph as a whole: its text and matrix forms, copies and the saved initial state, editing
 * edges and subgraphs, layout changes to vertex coordinates, and measures such as diameter, cycles
 * and subgraph containment. The text form is a direction letter, the vertex count, then one
 * neighbour line per vertex, with -1 for none.
 */
package prinedor.hcg.graph;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class GraphTest {

	static Graph graph(String adjacencyList) {
		Graph g = new Graph();
		g.fromString(adjacencyList);
		return g;
	}

	@Test
	void textFormatsAndCopies() {
		Graph g = graph("U\n3\n1 2\n0\n0\n");
		assertEquals("U\n3\n1 2\n0\n0\n", g.toString());
		// Matrix rows follow vertex order, and reading the matrix back gives the same text.
		assertEquals("0 1 1\n1 0 0\n1 0 0\n", g.toAdjacencyMatrixString());
		Graph m = new Graph();
		m.fromAdjMatrixString(g.toAdjacencyMatrixString(), false);
		assertEquals(g.toString(), m.toString());
		assertEquals(g.toString(), m.copyOfOriginalGraph().toString());
		// a directed graph and its copies keep a one-way edge
		m.fromAdjMatrix(new int[][] { { 0, 1 }, { 0, 0 } }, true);
		assertEquals("D\n2\n1\n-1\n", new Graph(m).toString());
		assertEquals("D\n2\n1\n-1\n", m.copyOfOriginalGraph().toString());
		assertEquals("D\n2\n1\n-1\n", m.toString());
		// A matrix row shorter than the others makes the read throw.
		assertThrows(RuntimeException.class, () -> m.fromAdjMatrixString("0 1\n1", false));

		// With true the coordinates also become the initial ones, which copies keep apart from the
		// current ones.
		g.setVertexCoords("20,40 60,80 100,120", true);
		assertEquals("20,40 60,80 100,120 ", g.getVertexCoords());
		// Moving by (20, 0) shifts every x, so 20,40 becomes 40,40.
		g.translateGraph(new Point(20, 0));
		Graph copy = new Graph(g);
		assertEquals(g.toString(), copy.toString());
		assertEquals("40,40 80,80 120,120 ", copy.getVertexCoords());
		assertEquals("20,40 60,80 100,120 ", copy.getInitialVertexCoords());
		// The copy has its own edges: removing one there leaves the source with two.
		copy.removeEdge(copy.getVertexAtIndex(0), copy.getVertexAtIndex(1));
		assertEquals(2, g.getNumberOfEdges());

		// The saved state now holds the moved coordinates, so the original graph comes back with
		// them and with the edges removed afterwards.
		g.makeCurrentStateInitialState();
		g.disconnectAll(g.getVertices());
		Graph original = g.copyOfOriginalGraph();
		assertEquals("U\n3\n1 2\n0\n0\n", original.toString());
		assertEquals("40,40 80,80 120,120 ", original.getVertexCoords());

		// A stored database row carries its ID, name, owner and edit flag into the graph, and its
		// coordinates come back in the same space-ended form.
		Graph stored = new Graph(new prinedor.hcg.database.Graph(7, "path", "U\n2\n1\n0\n", "20,20 40,40", 3, false));
		assertEquals("U\n2\n1\n0\n", stored.toString());
		assertEquals("20,20 40,40 ", stored.getVertexCoords());
		assertEquals(7, stored.getGraphID());
		assertEquals("path", stored.getGraphName());
		assertEquals(3, stored.getUserID());
		assertFalse(stored.isEditable());
	}

	@Test
	void editing() {
		Graph g = graph("U\n3\n-1\n-1\n-1\n");
		ArrayList<Vertex> vs = g.getVertices();
		assertEquals(3, g.connectAll(vs).size());
		assertTrue(g.isCompleteGraph());
		assertEquals(3, g.disconnectAll(vs).size());
		assertEquals(0, g.getNumberOfEdges());
		assertTrue(g.addEdge(vs.get(0), vs.get(1)));
		// The reverse pair is the same undirected edge, so it is not added twice.
		assertFalse(g.addEdge(vs.get(1), vs.get(0)));
		assertTrue(vs.get(1).isAdjacent(vs.get(0)));

		Vertex added = new Vertex(g);
		// The new vertex takes the next index, 3; removing it returns its two edges and drops it
		// from its neighbours.
		assertEquals(2, g.addVertexAndLink(added, new ArrayList<Vertex>(List.of(vs.get(1), vs.get(2)))).size());
		assertEquals(3, added.getIndex());
		assertEquals(2, g.removeSubgraph(new ArrayList<Vertex>(List.of(added))).size());
		assertEquals(3, g.getNumberOfVertices());
		assertFalse(vs.get(1).isAdjacent(added));
		assertNull(g.removeSubgraph(new ArrayList<Vertex>()));

		// copies keep the edge between the copied vertices only, and join the graph on paste
		ArrayList<Vertex> copies = g.copySubgraph(new ArrayList<Vertex>(List.of(vs.get(0), vs.get(1))));
		assertEquals(3, g.getNumberOfVertices());
		// Only the paste adds the copies: two vertices and the one edge between them.
		assertEquals(1, g.pasteSubgraph(copies, 0, 0).size());
		assertEquals(5, g.getNumberOfVertices());
		assertEquals(new Point(40, 20), copies.get(0).getCoordinates());

		ArrayList<Vertex> more = g.copySubgraph(copies);
		// The second paste links each new vertex to the one at the same position in the other
		// list, so one inner edge and two links make three.
		ArrayList<Edge> edges = g.pasteSubgraphAndLink(more, copies, 200, 100);
		assertEquals(3, edges.size());
		assertEquals(new Point(200, 100), more.get(0).getCoordinates());
		assertTrue(more.get(1).isAdjacent(copies.get(1)));
		assertTrue(g.pasteSubgraphAndLink(more, new ArrayList<Vertex>(List.of(copies.get(0))), 0, 0).isEmpty());

		Graph d = graph("U\n2\n1\n0\n");
		// The doppelganger at index 2 gets vertex 0's edge to 1 and an edge to vertex 0 itself,
		// placed 20 right and 20 down from it.
		d.addDoppelgangerVertex(0, true);
		Vertex doppel = d.getVertexAtIndex(2);
		assertTrue(doppel.isAdjacent(d.getVertexAtIndex(1)));
		assertTrue(doppel.isAdjacent(d.getVertexAtIndex(0)));
		assertEquals(new Point(20, 20), doppel.getCoordinates());
		assertEquals(new Point(0, 0), d.getVertexAtIndex(0).getCoordinates());

		Graph missing = graph("U\n2\n1\n-1\n");
		// The missing list is filled only by areThereMissingEdges, so it is null before that call;
		// here vertex 0 lists 1 but 1 does not list 0, giving one missing edge.
		assertNull(missing.getMissingEdges());
		assertTrue(missing.areThereMissingEdges());
		assertEquals(1, missing.getMissingEdges().size());
		missing.ensureAdjacencyConsistency();
		assertFalse(missing.areThereMissingEdges());
	}

	@Test
	void layout() {
		Graph g = graph("U\n2\n1\n0\n");
		g.setVertexCoords("20,20 100,40", true);
		// Flips mirror within the coordinates' own span: horizontally the x values 20 and 100
		// trade places, vertically the y values 20 and 40, and xyFlip swaps each x with its y.
		g.horizontalFlip();
		assertEquals("100,20 20,40 ", g.getVertexCoords());
		g.verticalFlip();
		assertEquals("100,40 20,20 ", g.getVertexCoords());
		g.xyFlip();
		assertEquals("40,100 20,20 ", g.getVertexCoords());

		g.setVertexCoords("40,40 80,80", true);
		// Growing scales distances from 40,40 by 1.5, so 40 becomes 60 and 80,80 becomes 100,100;
		// shrinking undoes it, while the gap of 10 below is left as is.
		g.grow();
		assertEquals("40,40 100,100 ", g.getVertexCoords());
		g.shrink();
		assertEquals("40,40 80,80 ", g.getVertexCoords());
		g.setVertexCoords("40,40 50,50", false);
		g.shrink();
		assertEquals("40,40 50,50 ", g.getVertexCoords());

		Point home = g.translateGraphToHome();
		assertEquals(new Point(60, 60), home);
		assertTrue(g.vertexCoordsChanged());
		assertSame(g.getVertexAtIndex(1), g.vertexAt(new Point(115, 115), 10, 10));
		assertNull(g.vertexAt(new Point(110, 100), 10, 10));
		assertFalse(g.translateVertex(new Vertex(g), new Point(20, 20)));

		// Resetting goes back to 40,40 80,80, the last coordinates set with true, not the 40,40
		// 50,50 set later with false, and returns the positions it left so
		// unResetToInitialLocations can restore them.
		ArrayList<Point> before = g.resetToInitialLocations(false);
		assertEquals("40,40 80,80 ", g.getVertexCoords());
		assertEquals(new Point(100, 100), before.get(0));
		g.unResetToInitialLocations(before);
		assertEquals("100,100 120,120 ", g.getVertexCoords());

		// With snapping on, (29, 31) is moved to the grid point (20, 40); with it off the point is
		// kept.
		Vertex snapped = g.addNewVertex(new Point(29, 31));
		assertEquals(new Point(20, 40), snapped.getCoordinates());
		g.setSnapToGrid(false);
		assertEquals(new Point(29, 31), g.addNewVertex(new Point(29, 31)).getCoordinates());
	}

	@Test
	void analysis() {
		Graph path = graph("U\n4\n1\n0 2\n1 3\n2\n");
		assertTrue(path.isConnectedGraph());
		assertFalse(path.isCompleteGraph());
		assertEquals(3, path.getNumberOfEdges());
		// On the path 0-1-2-3 the farthest pair is 0 and 3 at distance 3, while vertices 1 and 2
		// reach every other within 2.
		assertEquals(3, path.getDiam());
		assertEquals(2, path.getRadius());
		assertArrayEquals(new int[] { 0, 3 }, path.getVerticesDistanceDiamApart());
		assertTrue(path.isAcyclic());
		assertEquals("[1, 2, 2, 1]", path.getDegreeSequence().toString());
		assertEquals(-1, path.getDegree(4));
		path.addEdge(path.getVertexAtIndex(3), path.getVertexAtIndex(0));
		assertFalse(path.isAcyclic());
		assertFalse(graph("U\n2\n-1\n-1\n").isConnectedGraph());

		Graph p3 = graph("U\n3\n1\n0 2\n1\n");
		Graph triangle = graph("U\n3\n1 2\n0 2\n0 1\n");
		assertTrue(path.containsSubgraph(p3));
		assertTrue(path.containsInducedSubgraph(p3));
		assertTrue(triangle.containsSubgraph(p3));
		// The triangle holds the 3-vertex path as a subgraph but not as an induced one, because
		// its third edge joins the path's ends.
		assertFalse(triangle.containsInducedSubgraph(p3));
		assertFalse(p3.containsSubgraph(triangle));
		assertNull(p3.getSubgraphPermutation(path));
	}
}
