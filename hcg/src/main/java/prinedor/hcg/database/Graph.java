package prinedor.hcg.database;

/**
 * A row of the graphs table: a stored graph's adjacency list text, its vertex
 * coordinates text, its name and its owner.
 */
public class Graph {

	private final int graphID;
	private final String graphName;
	private final String adjacencyList;
	private final String vertexCoords;
	private final int userId;
	private final boolean editable;

	public Graph(int graphID, String graphName, String adjacencyList, String vertexCoords, int userId,
			boolean editable) {
		this.graphID = graphID;
		this.graphName = graphName;
		this.adjacencyList = adjacencyList;
		this.vertexCoords = vertexCoords;
		this.userId = userId;
		this.editable = editable;
	}

	public int getGraphID() {
		return graphID;
	}

	public String getGraphName() {
		return graphName;
	}

	public String getAdjacencyList() {
		return adjacencyList;
	}

	public String getVertexCoords() {
		return vertexCoords;
	}

	public int getUserId() {
		return userId;
	}

	public boolean isEditable() {
		return editable;
	}
}
