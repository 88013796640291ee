package prinedor.hcg.graph.algorithm.standard;

import prinedor.hcg.games.weighted.WeightedInstance;
import prinedor.hcg.graph.Edge;
import prinedor.hcg.graph.Graph;
import prinedor.hcg.graph.Vertex;
import prinedor.hcg.graph.algorithm.AlgorithmInterface;

/**
 * Prim's algorithm: the total weight of a minimum spanning tree of the
 * weighted graph, grown from the first vertex (of a spanning forest when the
 * graph is not connected).
 */
public class Prim implements AlgorithmInterface<WeightedInstance> {

	private WeightedInstance puzzle;
	private String result;

	@Override
	public Class<WeightedInstance> getProblemType() {
		return WeightedInstance.class;
	}

	@Override
	public void setProblemData(WeightedInstance data) {
		puzzle = data;
	}

	@Override
	public void runAlgorithm() {
		Graph g = puzzle.getGraph();
		int n = g.getNumberOfVertices();
		boolean[] inTree = new boolean[n];
		int total = 0;
		for (int added = 0; added < n; added++) {
			// The lightest edge leaving the tree; with none left, the next vertex outside starts a
			// new tree.
			int best = -1, bestWeight = Integer.MAX_VALUE;
			for (int i = 0; i < n; i++) {
				if (!inTree[i])
					continue;
				Vertex u = g.getVertexAtIndex(i);
				for (Vertex v : u.getAdjacencyList()) {
					int w = puzzle.getWeightForEdge(Edge.createEdge(u, v));
					if (!inTree[g.indexOf(v)] && w < bestWeight) {
						best = g.indexOf(v);
						bestWeight = w;
					}
				}
			}
			if (best == -1) {
				for (best = 0; inTree[best]; best++)
					;
				bestWeight = 0;
			}
			inTree[best] = true;
			total += bestWeight;
		}
		result = String.valueOf(total);
	}

	@Override
	public String getResult() {
		return result;
	}
}
