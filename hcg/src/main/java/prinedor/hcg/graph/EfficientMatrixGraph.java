package prinedor.hcg.graph;

/**
 * A graph held as its adjacency matrix: entry [i][j] is 1 when vertex i lists
 * vertex j as a neighbour.
 */
public class EfficientMatrixGraph {

	final int[][] matrix;

	public EfficientMatrixGraph(Graph graph) {
		int n = graph.getNumberOfVertices();
		matrix = new int[n][n];
		for (int i = 0; i < n; i++)
			for (Vertex v : graph.getVertexAtIndex(i).getAdjacencyList())
				matrix[i][graph.indexOf(v)] = 1;
	}

	/**
	 * One row a line, entries separated by single spaces, as
	 * Graph.fromAdjMatrixString reads it.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int[] row : matrix) {
			for (int j = 0; j < row.length; j++)
				sb.append(j == 0 ? "" : " ").append(row[j]);
			sb.append("\n");
		}
		return sb.toString();
	}
}
