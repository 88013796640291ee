package prinedor.hcg.graph.algorithm;

import prinedor.hcg.graph.Graph;
import prinedor.hcg.model.PuzzleInstance;

import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * The number of shortest paths from the first vertex to each vertex, in vertex
 * order; 0 for a vertex that cannot be reached.
 */
public class CountShortestPathsAlgorithm implements AlgorithmInterface<PuzzleInstance> {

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
		int n = g.getNumberOfVertices();
		int[] dist = new int[n];
		long[] count = new long[n];
		Arrays.fill(dist, -1);
		ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
		if (n > 0) {
			dist[0] = 0;
			count[0] = 1;
			queue.add(0);
		}
		// Breadth-first: a vertex one step further on adds up the counts of every neighbour that
		// reaches it by a shortest path.
		while (!queue.isEmpty()) {
			int u = queue.poll();
			for (int i = 0; i < n; i++) {
				if (!g.getVertexAtIndex(u).isAdjacent(g.getVertexAtIndex(i)))
					continue;
				if (dist[i] == -1) {
					dist[i] = dist[u] + 1;
					queue.add(i);
				}
				if (dist[i] == dist[u] + 1)
					count[i] += count[u];
			}
		}
		result = Arrays.toString(count).replaceAll("[\\[\\],]", "");
	}

	@Override
	public String getResult() {
		return result;
	}
}
