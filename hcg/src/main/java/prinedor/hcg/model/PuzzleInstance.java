package prinedor.hcg.model;

import prinedor.hcg.events.Event;
import prinedor.hcg.graph.Graph;
import prinedor.hcg.graph.Vertex;

import java.util.ArrayList;
import java.util.Observable;

/**
 * A puzzle played on a graph. Subclasses add the data of their puzzle type and
 * encode it as text.
 */
public class PuzzleInstance extends Observable {

	protected Graph graph;
	protected String puzzleName;

	public PuzzleInstance() {
		graph = new Graph();
	}

	/**
	 * A copy: its own copy of the graph, the same name and the same puzzle data.
	 */
	public PuzzleInstance(PuzzleInstance other) {
		graph = new Graph(other.graph);
		puzzleName = other.puzzleName;
		decodeData(other.encodePuzzleData());
	}

	public Graph getGraph() {
		return graph;
	}

	public void setGraph(Graph graph) {
		this.graph = graph;
	}

	public ArrayList<Vertex> getVertices() {
		return graph.getVertices();
	}

	public void setPuzzleName(String puzzleName) {
		this.puzzleName = puzzleName;
	}

	public void notifyListeners(Event<?> e) {
		setChanged();
		notifyObservers(e);
	}

	/**
	 * Whether the event is one of this puzzle type's own; a plain puzzle has none.
	 */
	public boolean isEventForThisPuzzleType(Event<?> e) {
		return false;
	}

	/**
	 * The puzzle's data beyond its graph; a plain puzzle has none.
	 */
	protected String encodePuzzleData() {
		return "";
	}

	protected void decodeData(String data) {
	}
}
