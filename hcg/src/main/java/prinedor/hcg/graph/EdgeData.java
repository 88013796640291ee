package prinedor.hcg.graph;

/**
 * Data that a graph keeps for one of its edges.
 */
public interface EdgeData {
}
