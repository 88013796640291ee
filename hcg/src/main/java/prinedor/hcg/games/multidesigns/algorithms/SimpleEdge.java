package prinedor.hcg.games.multidesigns.algorithms;

/**
 * An edge named by the indices of its two vertices.
 */
public class SimpleEdge {

	public int from;
	public int to;
}
