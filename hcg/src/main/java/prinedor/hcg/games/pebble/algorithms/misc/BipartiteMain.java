package prinedor.hcg.games.pebble.algorithms.misc;

import prinedor.hcg.comm.DataSource;
import prinedor.hcg.graph.Graph;

/**
 * Runs a BipartiteRunner on every stored graph; each bipartite one is printed.
 */
public class BipartiteMain {

	public static void main(String[] args) {
		for (prinedor.hcg.database.Graph stored : DataSource.createDS(false).getGraphs())
			new BipartiteRunner(new Graph(stored)).run();
	}
}
