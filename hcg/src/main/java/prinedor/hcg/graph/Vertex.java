package prinedor.hcg.graph;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * A vertex of a graph: its neighbours, its place on screen and the place it
 * started from.
 */
public class Vertex {

	private Graph myGraph;
	private ArrayList<Vertex> adjacencyList = new ArrayList<Vertex>();
	private Point coordinates = new Point(0, 0);
	private Point initCoordinates = new Point(0, 0);
	private int timeStamp = -1;
	private int index = -1;

	public Vertex(Graph graph) {
		this.myGraph = graph;
	}

	public Graph getMyGraph() {
		return myGraph;
	}

	public int getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(int timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setIndexWhenFirstAddedOrBeforeRemovedToCurrentIndex() {
		index = myGraph.indexOf(this);
	}

	public int getIndex() {
		// The position in the graph; a vertex that is not in it keeps the index it last had.
		int current = myGraph.indexOf(this);
		return current >= 0 ? current : index;
	}

	/**
	 * The stored Point itself, so snapping to the grid moves the vertex in place.
	 */
	public Point getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(Point p) {
		coordinates = p;
	}

	public Point getInitCoordinates() {
		return initCoordinates;
	}

	public void setInitCoordinates(Point p) {
		initCoordinates = p;
	}

	public void setInitCoordinatesToCurrentCoordinates() {
		initCoordinates = new Point(coordinates);
	}

	public void resetCoordinates() {
		// A fresh Point, so the Point held before the reset keeps its values.
		coordinates = new Point(initCoordinates);
	}

	public boolean coordinatesChanged() {
		return !coordinates.equals(initCoordinates);
	}

	public void translate(Point change) {
		// A fresh Point, so a Point shared with another vertex or the initial place stays put.
		coordinates = new Point(coordinates.x + change.x, coordinates.y + change.y);
	}

	public List<Vertex> getAdjacencyList() {
		return adjacencyList;
	}

	public void setAdjacencyList(ArrayList<Vertex> list) {
		adjacencyList = list;
	}

	public void addEdge(Vertex v) {
		// In an undirected graph both ends list each other.
		if (!adjacencyList.contains(v))
			adjacencyList.add(v);
		if (!myGraph.isDirectedGraph() && !v.adjacencyList.contains(this))
			v.adjacencyList.add(this);
	}

	public void removeEdge(Vertex v) {
		adjacencyList.remove(v);
		if (!myGraph.isDirectedGraph())
			v.adjacencyList.remove(this);
	}

	public boolean isAdjacent(Vertex v) {
		return adjacencyList.contains(v);
	}

	public void deleteAllNeighbors() {
		for (Vertex v : myGraph.getVertices())
			v.adjacencyList.remove(this);
		adjacencyList.clear();
	}

	public int getDegree() {
		return adjacencyList.size();
	}
}
