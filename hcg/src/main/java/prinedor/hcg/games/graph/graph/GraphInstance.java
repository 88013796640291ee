package prinedor.hcg.games.graph.graph;

import prinedor.hcg.graph.Graph;
import prinedor.hcg.model.PuzzleInstance;

/**
 * A puzzle that is just its graph.
 */
public class GraphInstance extends PuzzleInstance {

	public GraphInstance(Graph graph) {
		setGraph(graph);
	}
}
