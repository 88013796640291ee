/*
 * Event that edges of a weighted puzzle got new weights, pairing each edge with the weight at the
 * same index. One constructor gives every edge one weight by filling an array sized to the list.
 */
package prinedor.hcg.games.weighted.events;

import prinedor.hcg.games.weighted.WeightedInstance;
import prinedor.hcg.graph.Edge;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The weights of some edges were set: edge i got weight weights[i].
 */
public class MultiEdgeWeightChangedEvent extends WeightedEvent {

	public final ArrayList<Edge> edges;
	public final int[] weights;

	public MultiEdgeWeightChangedEvent(WeightedInstance source, ArrayList<Edge> edges, int weight) {
		this(source, edges, filled(edges.size(), weight));
	}

	public MultiEdgeWeightChangedEvent(WeightedInstance source, ArrayList<Edge> edges, int[] weights) {
		super(source);
		this.edges = edges;
		this.weights = weights;
	}

	/**
	 * For example, size 3 and weight 5 give {5, 5, 5}.
	 */
	private static int[] filled(int size, int weight) {
		int[] weights = new int[size];
		Arrays.fill(weights, weight);
		return weights;
	}
}
