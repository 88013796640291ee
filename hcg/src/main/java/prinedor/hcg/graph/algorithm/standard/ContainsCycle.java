package prinedor.hcg.graph.algorithm.standard;

import prinedor.hcg.games.graph.graph.GraphInstance;
import prinedor.hcg.graph.Graph;
import prinedor.hcg.graph.Vertex;
import prinedor.hcg.graph.algorithm.AlgorithmInterface;

/**
 * Tells whether the graph, read as undirected, has a cycle: "true" or
 * "false". Each edge joins two sets of vertices; an edge whose ends are already
 * in one set closes a cycle.
 */
public class ContainsCycle implements AlgorithmInterface<GraphInstance> {

	private GraphInstance puzzle;
	private String result;

	@Override
	public Class<GraphInstance> getProblemType() {
		return GraphInstance.class;
	}

	@Override
	public void setProblemData(GraphInstance data) {
		puzzle = data;
	}

	@Override
	public void runAlgorithm() {
		Graph g = puzzle.getGraph();
		int[] set = new int[g.getNumberOfVertices()];
		for (int i = 0; i < set.length; i++)
			set[i] = i;
		boolean cycle = false;
		for (int i = 0; i < set.length && !cycle; i++) {
			Vertex x = g.getVertexAtIndex(i);
			for (int j = i; j < set.length; j++) {
				Vertex v = g.getVertexAtIndex(j);
				// An edge listed at either end, or at both, is taken once, from its lower end.
				if (!x.isAdjacent(v) && !v.isAdjacent(x))
					continue;
				int a = find(set, i), b = find(set, j);
				if (a == b) {
					cycle = true;
					break;
				}
				set[a] = b;
			}
		}
		result = String.valueOf(cycle);
	}

	private static int find(int[] set, int i) {
		while (set[i] != i)
			i = set[i];
		return i;
	}

	@Override
	public String getResult() {
		return result;
	}
}
