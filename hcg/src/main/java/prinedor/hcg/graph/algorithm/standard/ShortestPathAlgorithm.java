package prinedor.hcg.graph.algorithm.standard;

import prinedor.hcg.graph.Graph;
import prinedor.hcg.graph.Vertex;
import prinedor.hcg.graph.algorithm.AlgorithmInterface;
import prinedor.hcg.model.PuzzleInstance;

import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * The least number of edges from the first vertex to each vertex, by a
 * breadth-first search. The result lists them in vertex order, -1 for a vertex
 * that cannot be reached.
 */
public class ShortestPathAlgorithm implements AlgorithmInterface<PuzzleInstance> {

	private PuzzleInstance puzzle;
	private String result;

	@Override
	public Class<PuzzleInstance> getProblemType() {
		return PuzzleInstance.class;
	}

	@Override
	public void setProblemData(PuzzleInstance data) {
		puzzle = data;
	}

	@Override
	public void runAlgorithm() {
		Graph g = puzzle.getGraph();
		int[] dist = new int[g.getNumberOfVertices()];
		Arrays.fill(dist, -1);
		ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
		if (dist.length > 0) {
			dist[0] = 0;
			queue.add(0);
		}
		while (!queue.isEmpty()) {
			int u = queue.poll();
			for (Vertex v : g.getVertexAtIndex(u).getAdjacencyList()) {
				int i = g.indexOf(v);
				if (dist[i] == -1) {
					dist[i] = dist[u] + 1;
					queue.add(i);
				}
			}
		}
		result = Arrays.toString(dist).replaceAll("[\\[\\],]", "");
	}

	@Override
	public String getResult() {
		return result;
	}
}
