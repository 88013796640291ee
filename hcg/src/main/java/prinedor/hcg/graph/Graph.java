/*
 * Keeps a drawable graph as an ordered list of vertices, each holding its own adjacency list and
 * screen coordinates, and moves it between a text adjacency-list encoding, adjacency matrices and
 * coordinate strings. A vertex's position in the list is its index in every encoding, and
 * timestamps keep that order when vertices are removed and put back. Editing methods add or remove
 * edges and paste, copy or link groups of vertices. Geometric methods flip, scale, translate and
 * snap vertices, mostly re-anchoring the group's upper-left corner afterwards. Query methods test
 * connectivity, completeness and subgraph containment or delegate distances and cycles to helper
 * classes, while originalEncoding and originalCoords hold the snapshot that copyOfOriginalGraph
 * rebuilds.
 */
package prinedor.hcg.graph;

import prinedor.hcg.games.graph.graph.GraphInstance;
import prinedor.hcg.games.multidesigns.algorithms.DegreeSequence;
import prinedor.hcg.games.multidesigns.algorithms.SimpleEdge;
import prinedor.hcg.graph.algorithm.standard.ContainsCycle;
import prinedor.hcg.graph.algorithm.util.KSubsetGenerator;
import prinedor.hcg.graph.algorithm.util.PermutationGenerator;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Graph extends Observable implements SimpleGraph {

	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 2;

	private static final int GRID_SIZE = 20;
	public static final int CLOSE_DISTANCE = GRID_SIZE * 2;
	public static final int NORMAL_DISTANCE = GRID_SIZE * 5;
	/**
	 * Compared against a squared distance in shrink, so it acts as a minimum spacing of GRID_SIZE
	 * pixels.
	 */
	private static final int minShrinkDistance = GRID_SIZE * 20;

	private boolean snapToGrid = true;

	public static final char UNDIRECTED = 'U';
	public static final char DIRECTED = 'D';

	/**
	 * List order is the vertex index used by toString, fromString, getVertexAtIndex and the
	 * coordinate strings.
	 */
	protected ArrayList<Vertex> vertices = new ArrayList<Vertex>();
	protected int graphID;
	protected String graphName;
	protected int userID;
	protected int diam = -1;
	protected int radius = -1;
	protected boolean editable = true;

	private boolean directedGraph = false;

	/**
	 * Filled by areThereMissingEdges and handed out as-is by getMissingEdges; null until the first
	 * undirected check.
	 */
	private ArrayList<Edge> missingUndirectedEdges;

	/**
	 * Snapshot of structure and layout that copyOfOriginalGraph rebuilds; set by the parsers,
	 * setVertexCoords with initial coordinates, and makeCurrentStateInitialState.
	 */
	private String originalEncoding;
	private String originalCoords;

	/**
	 * Last timestamp handed out; reset to -1 by each parser so the first new vertex gets stamp 0.
	 */
	private int currentTimeStamp = -1;

	/**
	 * HashMap lookup, so getEdgeData finds data only for an Edge equal, by Edge's equals and
	 * hashCode, to the key it was stored under.
	 */
	private HashMap<Edge, EdgeData> edgeData = new HashMap<Edge, EdgeData>();

	public Graph() {
		this.graphID = -1;
		this.graphName = null;
	}
	
	/**
	 * Copies through a toString round trip, so an undirected source gets its reverse edges filled
	 * in as a side effect. Initial coordinates are applied before current ones because
	 * setVertexCoords with true also overwrites the current coordinates.
	 */
	public Graph(Graph graph){
		fromString(graph.toString());
		setVertexCoords(graph.getInitialVertexCoords(), true);
		setVertexCoords(graph.getVertexCoords(), false);
		this.graphID = graph.graphID;
		this.directedGraph = graph.directedGraph;
		this.graphName = graph.graphName;
		this.editable = graph.editable;
	}

	/**
	 * The stored coordinates become both the initial and the current positions of the vertices.
	 */
	public Graph(prinedor.hcg.database.Graph newGraph) {
		fromString(newGraph.getAdjacencyList());
		setVertexCoords(newGraph.getVertexCoords(), true);
		this.graphID = newGraph.getGraphID();
		this.graphName = newGraph.getGraphName();
		this.userID = newGraph.getUserId();
		this.editable = newGraph.isEditable();
	}

	/**
	 * Builds a separate graph from the snapshot rather than from the current vertices; userID is
	 * not carried over.
	 */
	public Graph copyOfOriginalGraph() {
		Graph g = new Graph();
		g.fromString(originalEncoding);
		g.setVertexCoords(originalCoords, true);
		g.graphID = this.graphID;
		g.directedGraph = this.directedGraph;
		g.graphName = graphName;
		g.editable = editable;
		return g;
	}

	public void makeCurrentStateInitialState() {
		originalEncoding = toString();
		originalCoords = getVertexCoords();
	}

	/**
	 * Expects the format toString writes: a first line starting with 'U' for undirected (any other
	 * character means directed), then the vertex count, then one line per vertex of
	 * space-separated neighbour indices or "-1" for none. For example "U\n2\n1\n0\n" gives two
	 * vertices joined both ways. A neighbour index outside 0..count-1 throws, and the input string
	 * is stored as the original encoding even if later parsing fails.
	 */
	public void fromString(String adjList) {
		originalEncoding = adjList;
		vertices.clear();
		currentTimeStamp = -1;
		String[] edges = adjList.split("\n");
		if (edges[0].trim().charAt(0) == 'U') {
			directedGraph = false;
		} else {
			directedGraph = true;
		}
		int numVerts = Integer.parseInt(edges[1].trim());
		// Snapping is switched off while vertices are created so addVertex does not move them,
		// then restored.
		boolean snap = snapToGrid;
		setSnapToGrid(false);
		for (int i = 0; i < numVerts; i++) {
			Vertex v = new Vertex(this);
			addVertex(v);
		}
		setSnapToGrid(snap);
		for (int i = 0; i < numVerts; i++) {
			ArrayList<Vertex> list = new ArrayList<Vertex>();
			String[] verts = edges[i + 2].split(" ");
			Vertex fromVertex = this.vertices.get(i);
			if (verts.length > 1
					|| (verts.length == 1 && !verts[0].trim().equals("-1"))) {
				for (String s : verts) {
					int toIndex = Integer.parseInt(s.trim());
					Vertex toVertex = this.vertices.get(toIndex);
					list.add(toVertex);
				}
			}
			fromVertex.setAdjacencyList(list);
		}
	}

	/**
	 * Only entries exactly equal to 1 create an edge; the encoding is recorded afterwards from
	 * toString. A non-square row throws after the vertex list has already been rebuilt.
	 */
	public void fromAdjMatrix(int[][] adjMatrix, boolean isDirectedGraph) {
		int numVerts = adjMatrix.length;
		this.directedGraph = isDirectedGraph;
		vertices.clear();
		currentTimeStamp = -1;
		boolean snap = snapToGrid;
		setSnapToGrid(false);
		for (int i = 0; i < numVerts; i++) {
			Vertex v = new Vertex(this);
			addVertex(v);
		}
		setSnapToGrid(snap);
		for (int i = 0; i < adjMatrix.length; i++) {
			int[] line = adjMatrix[i];
			if (line.length != adjMatrix.length) {
				throw new RuntimeException(
						"Invalid adj matrix at line " + i);
			}
			ArrayList<Vertex> list = new ArrayList<Vertex>();
			for (int j = 0; j < line.length; j++) {
				if (line[j] == 1) {
					Vertex toVertex = this.vertices.get(j);
					list.add(toVertex);
				}
			}
			this.vertices.get(i).setAdjacencyList(list);
		}
		this.originalEncoding = toString();
	}
	
	/**
	 * Builds the graph from a space-separated adjacency matrix, one row per
	 * line. The graph's adjacency list is stored as the original encoding.
	 */
	public void fromAdjMatrixString(String adjMatrix, boolean isDirectedGraph) {
		adjMatrix = adjMatrix.trim();
		String[] lines = adjMatrix.split("\n");
		int numVerts = lines.length;
		this.directedGraph = isDirectedGraph;

		vertices.clear();
		currentTimeStamp = -1;
		boolean snap = snapToGrid;
		setSnapToGrid(false);
		for (int i = 0; i < numVerts; i++) {
			Vertex v = new Vertex(this);
			addVertex(v);
		}
		setSnapToGrid(snap);
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			// Split on single spaces, so a doubled space yields an empty token, changes the token
			// count and triggers the exception below.
			String[] verts = line.split(" ");
			if (verts.length != lines.length) {
				throw new RuntimeException(
						"Invalid adj matrix at line " + i);
			}
			ArrayList<Vertex> list = new ArrayList<Vertex>();
			for (int j = 0; j < verts.length; j++) {
				if (verts[j].equals("1")) {
					Vertex toVertex = this.vertices.get(j);
					list.add(toVertex);
				}
			}
			this.vertices.get(i).setAdjacencyList(list);
		}
		this.originalEncoding = toString();
	}

	@Override
	public String toString() {
		// For an undirected graph this adds the reverse of every stored edge to the vertices
		// themselves before encoding, so calling toString changes the graph. A directed graph keeps
		// its one-way edges.
		if (!isDirectedGraph())
			ensureAdjacencyConsistency();
		// Output for a directed graph with edges 0->1 and 0->2 among three vertices is "D\n3\n1
		// 2\n-1\n-1\n".
		StringBuffer adjList = new StringBuffer();
		adjList.append(((isDirectedGraph() == true ? Graph.DIRECTED
				: Graph.UNDIRECTED))
				+ "\n");
		adjList.append(vertices.size() + "\n");
		for (int i = 0; i < vertices.size(); i++) {

			if (vertices.get(i).getAdjacencyList().size() != 0) {
				for (Vertex v : vertices.get(i).getAdjacencyList()) {
					adjList.append(this.indexOf(v) + " ");
				}
				// Removes the trailing space left after the last neighbour index.
				adjList.deleteCharAt(adjList.length() - 1);
				adjList.append("\n");
			} else {
				adjList.append("-1\n");
			}
		}
		return adjList.toString();
	}

	public int nextTimestamp() {
		currentTimeStamp++;
		return currentTimeStamp;
	}

	public String getGraphName() {
		return graphName;
	}

	/**
	 * Both initial and current coordinates are set to p, and addVertex may then snap the current
	 * one to the grid.
	 */
	public Vertex addNewVertex(java.awt.Point p) {
		Vertex v = new Vertex(this);
		v.setInitCoordinates(p);
		v.setCoordinates(p);
		addVertex(v);
		return v;
	}

	/**
	 * A vertex with stamp -1 has never been in the graph and is appended with a fresh stamp. A
	 * stamped vertex is put back before the first vertex whose stamp is not smaller, so re-added
	 * vertices regain their relative order: with stamps [0, 2, 3], re-adding stamp 1 inserts it at
	 * index 1.
	 */
	public void addVertex(Vertex v) {
		if (v.getTimeStamp() == -1) {
			v.setTimeStamp(nextTimestamp());
			vertices.add(v);
			v.setIndexWhenFirstAddedOrBeforeRemovedToCurrentIndex();
		} else {
			int stamp = v.getTimeStamp();
			if (vertices.isEmpty()) {
				vertices.add(v);
			} else {
				int i;
				for (i = 0; i < vertices.size()
						&& vertices.get(i).getTimeStamp() < stamp; i++)
					;
				if (i < vertices.size()) {
					vertices.add(i, v);
				} else {
					vertices.add(v);
				}
			}
		}
		if (snapToGrid) {
			snapToGrid(v);
		}
	}

	public void addVertices(List<Vertex> verts) {
		if (verts != null) {
			for (Vertex v : verts)
				addVertex(v);
		}
	}

	/**
	 * Returns false without changing anything when v1 already reports v2 as adjacent, which keeps
	 * duplicate edges out.
	 */
	public boolean addEdge(Vertex v1, Vertex v2) {
		if (!v1.isAdjacent(v2)) {
			v1.addEdge(v2);
			return true;
		}
		return false;
	}

	/**
	 * Adds the edge as addEdge(Vertex, Vertex) does and, when notifyListeners is
	 * true, tells the graph's observers.
	 */
	public boolean addEdge(Vertex v1, Vertex v2, boolean notifyListeners) {
		boolean added = addEdge(v1, v2);
		if (notifyListeners) {
			// setChanged is needed before notifyObservers, otherwise Observable sends nothing.
			// Observers are told even when no edge was added.
			setChanged();
			notifyObservers();
		}
		return added;
	}

	public void setEdgeData(Edge e, EdgeData data) {
		edgeData.put(e, data);
	}

	public EdgeData getEdgeData(Edge e) {
		return edgeData.get(e);
	}

	public boolean removeEdge(Vertex from, Vertex to) {
		if (from.isAdjacent(to)) {
			from.removeEdge(to);
			return true;
		}
		return false;
	}

	/**
	 * Returns only the edges that were actually new, so callers can tell which ones to undo.
	 */
	public ArrayList<Edge> addEdges(List<Edge> edges) {
		ArrayList<Edge> wereAdded = new ArrayList<Edge>();
		if (edges != null) {
			for (Edge e : edges) {
				if (addEdge(e.getFrom(), e.getTo()))
					wereAdded.add(e);
			}
		}
		return wereAdded;
	}

	public ArrayList<Edge> removeEdges(List<Edge> edges) {
		ArrayList<Edge> wereRemoved = new ArrayList<Edge>();
		if (edges != null) {
			for (Edge e : edges) {
				if (removeEdge(e.getFrom(), e.getTo()))
					wereRemoved.add(e);
			}
		}
		return wereRemoved;
	}

	/**
	 * Moves the subgraph's own vertex objects rather than copies, and resets their initial
	 * coordinates to the new spot. Vertices that already carry a timestamp are placed by stamp
	 * order instead of appended.
	 */
	public void addSubGraph(Point offset, Graph subgraph) {
		for (Vertex v : subgraph.getVertices()) {
			v.translate(offset);
			v.setInitCoordinates(v.getCoordinates());
			addVertex(v);
		}
	}

	/**
	 * Records every edge leading out of a removed vertex to any vertex of the graph before
	 * clearing its neighbours, and returns that list; null or empty input returns null.
	 */
	public ArrayList<Edge> removeSubgraph(List<Vertex> verts) {
		if (verts == null || verts.size() == 0)
			return null;
		ArrayList<Edge> edges = new ArrayList<Edge>();
		for (int index = 0; index < verts.size(); index++) {
			for (int place = 0; place < vertices.size(); place++) {
				Vertex first = verts.get(index);
				Vertex second = vertices.get(place);
				if (first.isAdjacent(second)) {
					Edge e = Edge.createEdge(first, second);
					edges.add(e);
				}
			}
		}
		for (Vertex v : verts) {
			v.deleteAllNeighbors();
			vertices.remove(v);
		}
		return edges;
	}

	/**
	 * A directed graph always yields an empty list because of the check below. For an undirected
	 * graph, the index test keeps one of the two stored directions of each pair.
	 */
	public ArrayList<Edge> getEdges() {
		ArrayList<Edge> toReturn = new ArrayList<Edge>();
		for (Vertex u : vertices) {
			for (Vertex v : u.getAdjacencyList()) {
				// only undirected graphs yield edges here
				if (!isDirectedGraph()) {
					if (u.getIndex() <= v.getIndex()) {
						toReturn.add(Edge.createEdge(u, v));
					}
				}
			}
		}
		return toReturn;
	}

	/**
	 * Adds every missing edge among verts, making them a clique, and returns the edges actually
	 * added.
	 */
	public ArrayList<Edge> connectAll(ArrayList<Vertex> verts) {
		ArrayList<Edge> edges = getNonExistingEdges(verts);
		return addEdges(edges);
	}

	public ArrayList<Edge> disconnectAll(ArrayList<Vertex> verts) {
		ArrayList<Edge> edges = getExistingEdges(verts);
		return removeEdges(edges);
	}

	public void horizontalFlip() {
		horizontalFlip(getVertices());
	}

	public void verticalFlip() {
		verticalFlip(getVertices());
	}

	public void xyFlip() {
		xyFlip(getVertices());
	}

	/**
	 * Mirrors the vertices about the vertical line halfway between their extreme x values by
	 * moving each one twice its distance to that line. With x values 100 and 300 the middle is
	 * 200, so 100 moves by +200 to 300 and 300 moves by -200 to 100. A coordinate of 0 counts as
	 * unset in the extreme search.
	 */
	public void horizontalFlip(ArrayList<Vertex> verts) {
		if (verts.isEmpty())
			return;
		double left = 0;
		double right = 0;
		for (Vertex v : verts) {
			int x = v.getCoordinates().x;
			if (right == 0 || x > right)
				right = x;
			if (left == 0 || x < left)
				left = x;
		}
		double mid = (right - left) / 2 + left;
		for (Vertex v : verts) {
			double x = v.getCoordinates().x;
			double dist = 0;
			if (x > mid)
				dist = -2 * (x - mid);
			else if (x < mid)
				dist = 2 * (mid - x);
			Point p = new Point((int) (dist), 0);
			translateVertex(v, p);
		}
	}

	public void verticalFlip(ArrayList<Vertex> verts) {
		if (verts.isEmpty())
			return;
		double top = 0;
		double bot = 0;
		for (Vertex v : verts) {
			int y = v.getCoordinates().y;
			if (bot == 0 || y > bot)
				bot = y;
			if (top == 0 || y < top)
				top = y;
		}
		double mid = (bot - top) / 2 + top;
		for (Vertex v : verts) {
			double y = v.getCoordinates().y;
			double dist = 0;
			if (y > mid)
				dist = -2 * (y - mid);
			else if (y < mid)
				dist = 2 * (mid - y);
			Point p = new Point(0, (int) dist);
			translateVertex(v, p);
		}
	}

	/**
	 * The shift (y-x, x-y) sends (x, y) to (y, x), so (100, 40) becomes (40, 100); the group is
	 * then moved so its upper-left corner returns to where it was.
	 */
	public void xyFlip(ArrayList<Vertex> verts) {
		Point oldUpperLeft = getSubGraphUpperLeftPoint(verts);
		if (!verts.isEmpty()) {
			for (Vertex v : verts) {
				int x = v.getCoordinates().x;
				int y = v.getCoordinates().y;
				Point p = new Point(y - x, x - y);
				translateVertex(v, p);
			}
		}
		Point newUpperLeft = getSubGraphUpperLeftPoint(verts);
		Point t = new Point(oldUpperLeft.x - newUpperLeft.x, oldUpperLeft.y
				- newUpperLeft.y);
		translateVertices(verts, t);
	}

	/**
	 * New vertices point at the same graph but are not added to its list. Only adjacencies to
	 * other copied vertices are kept, and each copy gets a fresh Point so moving it leaves the
	 * original in place.
	 */
	public ArrayList<Vertex> copySubgraph(ArrayList<Vertex> verts) {
		HashMap<Vertex, Vertex> oldToNewMap = new HashMap<Vertex, Vertex>();
		ArrayList<Vertex> tbc = new ArrayList<Vertex>();
		for (Vertex v : verts) {
			Vertex n = new Vertex(v.getMyGraph());
			Point p = v.getCoordinates();
			n.setCoordinates(new Point(p.x, p.y));
			n.setInitCoordinates(v.getInitCoordinates());
			oldToNewMap.put(v, n);
			tbc.add(n);
		}
		for (Vertex v : verts) {
			List<Vertex> adjList = v.getAdjacencyList();
			ArrayList<Vertex> newAdjList = new ArrayList<Vertex>();
			for (Vertex a : adjList) {
				Vertex tmp = oldToNewMap.get(a);
				if (tmp != null)
					newAdjList.add(tmp);
			}
			oldToNewMap.get(v).setAdjacencyList(newAdjList);
		}
		return tbc;
	}

	public ArrayList<Edge> pasteSubgraph(ArrayList<Vertex> verts,
			int translateX, int translateY) {
		pasteSubgraphHelper(verts, translateX, translateY);
		return getExistingEdges(verts);

	}

	/**
	 * Uses the fixed offset (30, 15) unless both targets are non-zero; otherwise it moves the
	 * group's upper-left corner onto the target. Upper-left (100, 50) and target (200, 200) give a
	 * move of (100, 150). Initial coordinates are reset only after every vertex is added, so they
	 * include any snapping.
	 */
	private void pasteSubgraphHelper(ArrayList<Vertex> verts, int translateX,
			int translateY) {
		if (verts == null || verts.size() == 0)
			return;
		Point moveTo = new Point(30, 15);
		if (translateX != 0 && translateY != 0) {
			Point p = getSubGraphUpperLeftPoint(verts);
			moveTo = new Point(translateX - p.x, translateY - p.y);
		}

		for (Vertex v : verts) {
			v.translate(moveTo);
			addVertex(v);
		}
		for (Vertex v : verts)
			v.setInitCoordinatesToCurrentCoordinates();
	}

	/**
	 * Links each vertex of toLink to the new vertex and returns every connecting edge built,
	 * whether or not addEdges found it new.
	 */
	public ArrayList<Edge> addVertexAndLink(Vertex toPaste,
			ArrayList<Vertex> toLink) {
		if (toPaste == null)
			return new ArrayList<Edge>();

		addVertex(toPaste);
		ArrayList<Edge> connectingEdges = new ArrayList<Edge>();
		for (int i = 0; i < toLink.size(); i++) {
			connectingEdges.add(Edge.createEdge(toLink.get(i), toPaste));
		}
		addEdges(connectingEdges);
		return connectingEdges;
	}

	/**
	 * toPaste and toLink are matched by position, so the i-th pasted vertex is joined to the i-th
	 * link vertex. The result lists the pasted group's internal edges followed by all connecting
	 * edges.
	 */
	public ArrayList<Edge> pasteSubgraphAndLink(ArrayList<Vertex> toPaste,
			ArrayList<Vertex> toLink, int translateX, int translateY) {
		if (toPaste == null || toPaste.size() == 0
				|| toPaste.size() != toLink.size())
			return new ArrayList<Edge>();

		pasteSubgraphHelper(toPaste, translateX, translateY);

		ArrayList<Edge> connectingEdges = new ArrayList<Edge>();
		for (int i = 0; i < toPaste.size(); i++) {
			connectingEdges.add(Edge.createEdge(toLink.get(i), toPaste.get(i)));
		}
		addEdges(connectingEdges);
		ArrayList<Edge> edges = getExistingEdges(toPaste);
		edges.addAll(connectingEdges);
		return edges;
	}

	/**
	 * Checks every ordered pair, which is quadratic in the list size; the contains test keeps
	 * equal Edge objects from being listed twice.
	 */
	public ArrayList<Edge> getExistingEdges(ArrayList<Vertex> verts) {
		ArrayList<Edge> edges = new ArrayList<Edge>();
		for (int index = 0; index < verts.size(); index++) {
			for (int place = 0; place < verts.size(); place++) {
				Vertex first = verts.get(index);
				Vertex second = verts.get(place);
				if (first != second && first.isAdjacent(second)) {
					Edge e = Edge.createEdge(first, second);
					if (!edges.contains(e)) {
						edges.add(e);
					}
				}
			}
		}
		return edges;
	}

	public ArrayList<Edge> getNonExistingEdges(ArrayList<Vertex> verts) {
		ArrayList<Edge> edges = new ArrayList<Edge>();
		for (int index = 0; index < verts.size(); index++) {
			for (int place = 0; place < verts.size(); place++) {
				Vertex first = verts.get(index);
				Vertex second = verts.get(place);
				if (first != second && !first.isAdjacent(second)) {
					Edge e = Edge.createEdge(first, second);
					if (!edges.contains(e)) {
						edges.add(e);
					}
				}
			}
		}
		return edges;
	}

	public boolean isAdjacent(Vertex v1, Vertex v2) {
		return v1.isAdjacent(v2);
	}

	public int indexOf(Vertex vertex) {
		return vertices.indexOf(vertex);
	}

	public Vertex getVertexAtIndex(int n) {
		if (n >= 0 && n < vertices.size())
			return vertices.get(n);
		else
			return null;
	}

	public ArrayList<Vertex> getVertices() {
		return new ArrayList<Vertex>(vertices);
	}

	@Override
	public int getNumberOfVertices() {
		return vertices.size();
	}

	/**
	 * Divides the degree sum by two, which counts each undirected edge once when both directions
	 * are stored: a path on three vertices has degrees 1, 2, 1, giving 4 / 2 = 2.
	 */
	@Override
	public int getNumberOfEdges() {
		int ne = 0;
		for (int i = 0; i < vertices.size(); i++) {

			ne += vertices.get(i).getDegree();
		}
		return ne / 2;
	}

	/**
	 * Complete means n(n-1)/2 edges, for example 6 for four vertices.
	 */
	public boolean isCompleteGraph() {
		int n = getNumberOfVertices();
		if (getNumberOfEdges() == (n * (n - 1)) / 2)
			return true;
		else
			return false;
	}

	/**
	 * Breadth-first search from vertex 0 along adjacency lists. An empty graph counts as
	 * connected, and for a directed graph this tests whether every vertex can be reached from
	 * vertex 0.
	 */
	public boolean isConnectedGraph() {
		HashSet<Vertex> visited = new HashSet<Vertex>();
		ArrayList<Vertex> toVisit = new ArrayList<Vertex>();
		if (vertices.size() > 0) {
			toVisit.add(vertices.get(0));
			while (!toVisit.isEmpty()) {
				Vertex v = toVisit.get(0);
				visited.add(v);
				for (Vertex neighbor : v.getAdjacencyList()) {
					if (!visited.contains(neighbor)
							&& !toVisit.contains(neighbor))
						toVisit.add(neighbor);
				}
				toVisit.remove(v);
			}
			if (visited.size() == vertices.size()) {
				return true;
			}
		} else
			return true;
		return false;
	}

	/**
	 * For every stored edge v->v2 adds v2->v if it is absent, so afterwards each edge is stored in
	 * both directions.
	 */
	public void ensureAdjacencyConsistency() {
		for (Vertex v : vertices) {
			for (Vertex v2 : v.getAdjacencyList()) {
				if (!v2.isAdjacent(v))
					v2.addEdge(v);
			}
		}
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	/**
	 * After applying each vertex's own change, the whole group is shifted back so its upper-left
	 * corner is unchanged. The same shift is added to every Point in changes in place, so the
	 * caller's list afterwards holds the net moves.
	 */
	public void translateVertices(ArrayList<Vertex> verts,
			ArrayList<Point> changes) {
		Point oldUpperLeft = getSubGraphUpperLeftPoint(verts);
		for (int i = 0; i < verts.size(); i++) {
			translateVertex(verts.get(i), changes.get(i));
		}
		Point newUpperLeft = getSubGraphUpperLeftPoint(verts);
		Point t = new Point(oldUpperLeft.x - newUpperLeft.x, oldUpperLeft.y
				- newUpperLeft.y);
		translateVertices(verts, t);
		for (Point p : changes) {
			p.translate(t.x, t.y);
		}
	}

	/**
	 * Ignores vertices not in this graph and zero moves, and reports whether the vertex moved.
	 * Snapping happens after the move, so the final position can differ from the requested one by
	 * up to half a grid cell.
	 */
	public boolean translateVertex(Vertex vert, Point change) {
		if (vertices.contains(vert) && (change.x != 0 || change.y != 0)) {
			vert.translate(change);
			if (isSnapToGrid())
				snapToGrid(vert);
			return true;
		}
		return false;
	}

	public void translateVertices(ArrayList<Vertex> toTranslate, Point change) {
		if (change == null || (change.x == 0 && change.y == 0))
			return;
		for (int i = 0; i < toTranslate.size(); i++) {
			translateVertex(toTranslate.get(i), change);
		}
	}

	public void translateGraph(Point change) {
		translateVertices(vertices, change);
	}

	/**
	 * Moves the graph so its smallest x and y both become NORMAL_DISTANCE: minima (250, 30) give a
	 * move of (-150, 70), which is returned.
	 */
	public Point translateGraphToHome() {
		Point home = new Point(NORMAL_DISTANCE - getMinimumXCoordinate(),
				NORMAL_DISTANCE - getMinimumYCoordinate());
		translateGraph(home);
		return home;
	}

	public void translateGraphCloseToHome() {
		Point home = new Point(CLOSE_DISTANCE - getMinimumXCoordinate(),
				CLOSE_DISTANCE - getMinimumYCoordinate());
		translateGraph(home);
	}

	public void grow() {
		grow(vertices);
	}

	/**
	 * Moving each vertex by half its own coordinates scales positions by 1.5 about the origin, so
	 * (100, 40) becomes (150, 60), using integer division. The group's upper-left corner is then
	 * restored.
	 */
	public void grow(ArrayList<Vertex> verticesToGrow) {

		Point oldUpperLeft = getSubGraphUpperLeftPoint(verticesToGrow);

		for (int i = 0; i < verticesToGrow.size(); i++) {
			final Vertex v = verticesToGrow.get(i);
			final Point p = new Point(v.getCoordinates().x / 2,
					v.getCoordinates().y / 2);
			translateVertex(v, p);
		}
		Point newUpperLeft = getSubGraphUpperLeftPoint(verticesToGrow);
		Point allChange = new Point(oldUpperLeft.x - newUpperLeft.x,
				oldUpperLeft.y - newUpperLeft.y);
		translateVertices(verticesToGrow, allChange);
	}

	public void shrink() {
		shrink(vertices);
	}

	public void shrink(ArrayList<Vertex> verticesToShrink) {
		Point oldUpperLeft = getSubGraphUpperLeftPoint(verticesToShrink);

		// refuse to shrink once any two vertices are already close together
		for (Vertex v : verticesToShrink) {
			Point p = v.getCoordinates();
			for (Vertex v2 : verticesToShrink) {
				Point p2 = v2.getCoordinates();
				double dist = Math.pow(p2.x - p.x, 2) + Math.pow(p2.y - p.y, 2);
				if (p != p2 && dist < minShrinkDistance)
					return;
			}
		}
		// Subtracting a third of each coordinate scales the group by two thirds, so (90, 60)
		// becomes (60, 40); the upper-left corner is then restored.
		for (int i = 0; i < verticesToShrink.size(); i++) {
			final Vertex v = verticesToShrink.get(i);
			final Point p = new Point(-v.getCoordinates().x / 3,
					-v.getCoordinates().y / 3);
			translateVertex(v, p);
		}
		Point newUpperLeft = getSubGraphUpperLeftPoint(verticesToShrink);
		Point allChange = new Point(oldUpperLeft.x - newUpperLeft.x,
				oldUpperLeft.y - newUpperLeft.y);
		translateVertices(verticesToShrink, allChange);

	}

	public boolean isDirectedGraph() {
		return directedGraph;
	}

	public int getGraphID() {
		return graphID;
	}

	public void setGraphID(int graphID) {
		this.graphID = graphID;
	}

	public void setGraphName(String graphName) {
		this.graphName = graphName;
	}

	/**
	 * Reads "x,y" pairs in the layout getVertexCoords writes and gives the i-th pair to the i-th
	 * vertex. Extra pairs are ignored and vertices beyond the last pair keep their positions. With
	 * initial coordinates the string is stored as the snapshot even when it is null.
	 */
	public void setVertexCoords(String graphConfig,
			boolean theseAreInitialCoords) {
		if (theseAreInitialCoords)
			this.originalCoords = graphConfig;
		if (graphConfig == null)
			return;

		Pattern vertexParser = Pattern.compile("(\\d+),(\\d+)\\s?");
		Matcher matcher = vertexParser.matcher(graphConfig);
		int i = 0;
		while (matcher.find() && i < getNumberOfVertices()) {
			try {
				Vertex vert = vertices.get(i);
				Point coords = new Point(Integer.parseInt(matcher.group(1)),
						Integer.parseInt(matcher.group(2)));
				if (theseAreInitialCoords)
					vert.setInitCoordinates(coords);
				vert.setCoordinates(coords);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			i++;
		}
	}

	public boolean vertexCoordsChanged() {
		for (Vertex v : vertices)
			if (v.coordinatesChanged())
				return true;
		return false;
	}

	public String getVertexCoords() {
		StringBuffer encoded = new StringBuffer();
		for (int i = 0; i < vertices.size(); i++) {
			Point p = vertices.get(i).getCoordinates();
			encoded.append(p.x + "," + p.y + " ");
		}
		return encoded.toString();
	}

	public String getInitialVertexCoords() {
		StringBuffer encoded = new StringBuffer();
		for (int i = 0; i < vertices.size(); i++) {
			Point p = vertices.get(i).getInitCoordinates();
			encoded.append(p.x + "," + p.y + " ");
		}
		return encoded.toString();
	}

	/**
	 * Searches from the end of the list, so a later vertex wins when boxes overlap. Bounds are
	 * strict, so a point exactly on the box edge does not match.
	 */
	public Vertex vertexAt(Point p, int widthRad, int heightRad) {
		for (int i = vertices.size() - 1; i >= 0; i--) {
			Vertex vertex = vertices.get(i);
			Point vertexPoint = vertex.getCoordinates();
			if (p.x > vertexPoint.x - widthRad && p.x < vertexPoint.x + widthRad
					&& p.y > vertexPoint.y - heightRad
					&& p.y < vertexPoint.y + heightRad) {
				return vertex;
			}
		}
		return null;
	}

	public static int getGridsize() {
		return GRID_SIZE;
	}

	public boolean isSnapToGrid() {
		return snapToGrid;
	}

	public void setSnapToGrid(boolean snapToGrid) {
		this.snapToGrid = snapToGrid;
	}

	/**
	 * Rounds each coordinate to the nearest multiple of GRID_SIZE: 29 gives 1.45 cells, rounded to
	 * 1, so 20, while 30 gives 1.5, rounded to 2, so 40. The Point from getCoordinates is changed
	 * in place and setCoordinates is not called.
	 */
	public void snapToGrid(Vertex vert) {

		// Snap to grid functionality
		Point current = vert.getCoordinates();

		current.x = GRID_SIZE * Math.round(current.x * 1F / GRID_SIZE);
		current.y = GRID_SIZE * Math.round(current.y * 1F / GRID_SIZE);
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Returns each vertex's coordinates from before the reset, in vertex order, in the form
	 * unResetToInitialLocations takes.
	 */
	public ArrayList<Point> resetToInitialLocations(boolean notifyListeners) {

		ArrayList<Point> locations = new ArrayList<Point>();

		Iterator<Vertex> verts = vertices.iterator();
		while (verts.hasNext()) {
			Vertex next = verts.next();
			locations.add(next.getCoordinates());
			next.resetCoordinates();
		}

		return locations;
	}

	/**
	 * Does nothing when the list length does not match the vertex count. Moves go through
	 * translateVertex, so snapping can apply.
	 */
	public void unResetToInitialLocations(ArrayList<Point> oldLocations) {
		if (oldLocations.size() != vertices.size())
			return;
		for (int i = 0; i < vertices.size(); i++) {
			Vertex v = vertices.get(i);
			Point p = new Point(oldLocations.get(i).x
					- v.getCoordinates().x, oldLocations.get(i).y
					- v.getCoordinates().y);
			translateVertex(v, p);
		}
	}

	/**
	 * Returns Integer.MAX_VALUE for an empty graph; the other extreme-coordinate methods likewise
	 * return their starting sentinel.
	 */
	public int getMinimumYCoordinate() {
		int minY = Integer.MAX_VALUE;
		for (int i = 0; i < vertices.size(); i++) {
			Point point = vertices.get(i).getCoordinates();
			if (point != null)
				if (point.y < minY)
					minY = point.y;
		}
		return minY;
	}

	public int getMaximumYCoordinate() {
		int maxY = Integer.MIN_VALUE;
		for (int i = 0; i < vertices.size(); i++) {
			Point point = vertices.get(i).getCoordinates();
			if (point != null)
				if (point.y > maxY)
					maxY = point.y;
		}
		return maxY;
	}

	public int getMinimumXCoordinate() {
		int minX = Integer.MAX_VALUE;
		for (int i = 0; i < vertices.size(); i++) {
			Point point = vertices.get(i).getCoordinates();
			if (point != null)
				if (point.x < minX)
					minX = point.x;
		}
		return minX;
	}

	public int getMaximumXCoordinate() {
		int maxX = Integer.MIN_VALUE;
		for (int i = 0; i < vertices.size(); i++) {
			Point point = vertices.get(i).getCoordinates();
			if (point != null)
				if (point.x > maxX)
					maxX = point.x;
		}
		return maxX;
	}

	/**
	 * Minimum x and minimum y are found separately, so the corner need not be a vertex. A value of
	 * 0 counts as unset, and an empty list yields (0, 0).
	 */
	public Point getSubGraphUpperLeftPoint(ArrayList<Vertex> list) {
		// finds upper left most point of all vertices in list
		int xLoc = 0, yLoc = 0;
		for (Vertex v : list) {
			Point p = v.getCoordinates();
			if ((p.x < xLoc) || xLoc == 0)
				xLoc = p.x;
		}
		for (Vertex v : list) {
			Point p = v.getCoordinates();
			if (p.y < yLoc || yLoc == 0)
				yLoc = p.y;
		}
		return new Point(xLoc, yLoc);
	}

	public Point getSubGraphLowerRightPoint(ArrayList<Vertex> list) {
		// finds lower right most point of all vertices in list
		int xLoc = 0, yLoc = 0;
		for (Vertex v : list) {
			Point p = v.getCoordinates();
			if ((p.x > xLoc) || xLoc == 0)
				xLoc = p.x;
		}
		for (Vertex v : list) {
			Point p = v.getCoordinates();
			if (p.y > yLoc || yLoc == 0)
				yLoc = p.y;
		}
		return new Point(xLoc, yLoc);
	}

	/**
	 * Directed graphs return false and leave the stored list untouched. Otherwise every edge whose
	 * reverse is absent is recorded reversed (to->from), as the edge that would need adding.
	 */
	public boolean areThereMissingEdges() {
		if (directedGraph)
			return false;
		if (missingUndirectedEdges == null)
			missingUndirectedEdges = new ArrayList<Edge>();
		else
			missingUndirectedEdges.clear();
		for (Vertex from : vertices) {
			for (Vertex to : from.getAdjacencyList()) {
				// bit of a kludge because we're only handling undir
				if (!isAdjacent(to, from)) {
					missingUndirectedEdges.add(Edge.createEdge(to, from));
				}
			}
		}
		if (missingUndirectedEdges != null && missingUndirectedEdges.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public ArrayList<Edge> getMissingEdges() {
		return missingUndirectedEdges;
	}

	/**
	 * Should change this to an immutable degree sequence and return that
	 */
	@Override
	public int getDegree(int index) {
		if (index >= 0 && index < getNumberOfVertices()) {
			return getVertexAtIndex(index).getDegree();
		}
		return -1;
	}

	/**
	 * Finds a set of k vertices whose graph contains a subgraph isomorphic to
	 * other, returned as a mapping from other's vertices to this graph's
	 * vertices, or null if there is none.
	 */
	public int[] getSubgraphPermutation(Graph other) {

		// other's vertex i is mapped to this graph's vertex permutation[i]. Each edge of other
		// must land on an edge here, checked from the image of the neighbour to the image of the
		// vertex. All k-subsets and their orderings are tried, C(n,k)·k! candidates: n=5, k=3
		// gives 10 × 6 = 60. The first match is returned.
		int subsetSize = other.getNumberOfVertices();
		if (this.getNumberOfVertices() < subsetSize)
			return null;

		KSubsetGenerator subsetGenerator = new KSubsetGenerator(this.getNumberOfVertices(), subsetSize);
		while (subsetGenerator.hasNext()) {
			int[] subset = subsetGenerator.next();

			PermutationGenerator permutationGenerator = new PermutationGenerator(subset);

			while (permutationGenerator.hasNext()) {
				int[] permutation = permutationGenerator.next();

				boolean validIsomorphism = true;

				for (int i = 0; i < permutation.length && validIsomorphism; i++) {
					Vertex thisVertex = this.getVertexAtIndex(permutation[i]);
					Vertex otherVertex = other.getVertexAtIndex(i);

					for (Vertex vertex : otherVertex.getAdjacencyList()) {
						// if this vertex is not connected to a neighbor of the other vertex, then break
						if (!this.getVertexAtIndex(permutation[vertex.getIndex()]).isAdjacent(thisVertex)) {
							validIsomorphism = false;
							break;
						}
					}

				}

				if (validIsomorphism)
					return permutation;
			}
		}
		return null;
	}

	public boolean containsSubgraph(Graph other) {
		if (this.getSubgraphPermutation(other) != null)
			return true;
		return false;
	}

	/**
	 * Tests only the mapping that getSubgraphPermutation returns first.
	 */
	public boolean containsInducedSubgraph(Graph other) {
		int[] permutation = this.getSubgraphPermutation(other);

		// if no subgraph exists, obviously no induced one can

		if (permutation == null)
			return false;

		for (int i = 0; i < permutation.length; i++) {
			Vertex thisVertex = this.getVertexAtIndex(permutation[i]);
			Vertex otherVertex = other.getVertexAtIndex(i);

			ArrayList<Vertex> list = new ArrayList<Vertex>(thisVertex.getAdjacencyList());

			// Removes from this vertex's neighbours those that are images of the other vertex's
			// neighbours. Whatever remains inside the mapped set is an extra edge, so the copy is
			// not induced.
			for (int j = list.size() - 1; j >= 0; j--) {
				Vertex current = list.get(j);
				boolean inList = false;
				for (Vertex compare : otherVertex.getAdjacencyList()) {
					if (permutation[compare.getIndex()] == current.getIndex()) {
						inList = true;
						break;
					}
				}
				if (inList) {
					list.remove(j);
				}
			}

			for (Vertex vertex : list) {
				int index = vertex.getIndex();
				for (int v : permutation) {
					if (v == index)
						return false;
				}
			}

		}
		return true;
	}

	/**
	 * Distances are recomputed from a fresh matrix copy on every call; nothing is cached.
	 */
	public int getDiam() {
		DistanceMatrix dm = new DistanceMatrix(new EfficientMatrixGraph(this));
		return dm.getDiam();
	}

	public int[] getVerticesDistanceDiamApart() {
		DistanceMatrix dm = new DistanceMatrix(new EfficientMatrixGraph(this));
		return dm.getVerticesDistanceDiamApart();
	}

	public int getRadius() {
		DistanceMatrix dm = new DistanceMatrix(new EfficientMatrixGraph(this));
		return dm.getRadius();
	}

	public boolean isAcyclic() {
		ContainsCycle alg = new ContainsCycle();
		GraphInstance gi = new GraphInstance(this);
		alg.setProblemData(gi);
		alg.runAlgorithm();
		// ContainsCycle reports its answer as text, so acyclic means the result string is "false".
		return alg.getResult().equals("false");
	}

	@Override
	public DegreeSequence getDegreeSequence() {
		int[] degrees = new int[getNumberOfVertices()];
		for (int i = 0; i < getNumberOfVertices(); i++)
			degrees[i] = getDegree(i);
		return new DegreeSequence(degrees);
	}

	public ArrayList<Edge> convertEdges(ArrayList<SimpleEdge> simpleEdges) {
		ArrayList<Edge> edges = new ArrayList<Edge>();
		for (SimpleEdge se : simpleEdges) {
			Edge e = convertEdge(se);
			edges.add(e);
		}
		return edges;
	}

	/**
	 * Out-of-range indices give null vertices, because getVertexAtIndex returns null for them.
	 */
	public Edge convertEdge(SimpleEdge simpleEdge) {
		Vertex from = this.getVertexAtIndex(simpleEdge.from);
		Vertex to = this.getVertexAtIndex(simpleEdge.to);
		return Edge.createEdge(from, to);
	}

	public String toAdjacencyMatrixString() {
		return new EfficientMatrixGraph(this).toString();
	}

	public void addDoppelgangerVertex(int indexOfVertex, boolean connectDoppelToGanger) {
		addDoppelgangerVertex(indexOfVertex, 1, connectDoppelToGanger);
	}

	/**
	 * Each copy gets the original's neighbours and is placed GRID_SIZE·i further down and right:
	 * from (100, 100), two copies go to (120, 120) and (140, 140), before any snapping. When
	 * connecting, the original joins the list and connectAll makes the copies and the original a
	 * clique.
	 */
	public void addDoppelgangerVertex(int indexOfVertex, int numberOfDoppels, boolean connectDoppelsToGanger) {
		Vertex v = getVertexAtIndex(indexOfVertex);
		ArrayList<Vertex> doppels = new ArrayList<Vertex>();
		for (int i = 1; i <= numberOfDoppels; i++) {

			Vertex u = new Vertex(this);
			u.setCoordinates(v.getCoordinates());
			u.translate(new Point(GRID_SIZE * i, GRID_SIZE * i));
			doppels.add(u);
			this.addVertex(u);
			for (Vertex w : v.getAdjacencyList()) {
				u.addEdge(w);
			}
		}
		if (connectDoppelsToGanger) {
			doppels.add(v);
			connectAll(doppels);
		}
	}

}
