/*
 * Runs IsBipartite on the given graph, wrapped in a new ReachItInstance named after that graph,
 * and prints the result text only when it contains "true".
 */
package prinedor.hcg.games.pebble.algorithms.misc;

import prinedor.hcg.games.pebble.reachit.ReachItInstance;
import prinedor.hcg.graph.Graph;
import prinedor.hcg.graph.algorithm.standard.IsBipartite;

class BipartiteRunner implements Runnable
{
	Graph g;
	public BipartiteRunner(Graph g)
	{
		this.g = g;
	}
	public void run()
	{
		IsBipartite alg=new IsBipartite();
		ReachItInstance rii=new ReachItInstance();
		rii.setPuzzleName(g.getGraphName());
		rii.setGraph(g);
		alg.setProblemData(rii);
		alg.runAlgorithm();
		String results = alg.getResult();
		if(results.contains("true"))
			System.out.println(results);
	}
}
