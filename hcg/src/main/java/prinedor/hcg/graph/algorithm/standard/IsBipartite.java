package prinedor.hcg.graph.algorithm.standard;

import prinedor.hcg.graph.Graph;
import prinedor.hcg.graph.Vertex;
import prinedor.hcg.graph.algorithm.AlgorithmInterface;
import prinedor.hcg.model.PuzzleInstance;

import java.util.ArrayDeque;

/**
 * Tells whether the vertices split into two sides with every edge between
 * them, by giving neighbours alternate sides. The result is
 * "&lt;graph name&gt;: true" for a bipartite graph and "false" otherwise.
 */
public class IsBipartite implements AlgorithmInterface<PuzzleInstance> {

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
		int[] side = new int[n];
		boolean bipartite = true;
		for (int s = 0; s < n && bipartite; s++) {
			if (side[s] != 0)
				continue;
			side[s] = 1;
			ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
			queue.add(s);
			while (!queue.isEmpty() && bipartite) {
				int u = queue.poll();
				Vertex x = g.getVertexAtIndex(u);
				for (int i = 0; i < n; i++) {
					Vertex v = g.getVertexAtIndex(i);
					// Edges are read without direction: one listed at either end joins the two.
					if (!x.isAdjacent(v) && !v.isAdjacent(x))
						continue;
					if (side[i] == 0) {
						side[i] = -side[u];
						queue.add(i);
					} else if (side[i] == side[u]) {
						bipartite = false;
					}
				}
			}
		}
		result = bipartite ? g.getGraphName() + ": true" : "false";
	}

	@Override
	public String getResult() {
		return result;
	}
}
