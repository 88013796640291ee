package prinedor.hcg.graph;

import prinedor.hcg.games.multidesigns.algorithms.DegreeSequence;

/**
 * The counting view of a graph: degrees, sizes and the degree sequence.
 */
public interface SimpleGraph {

	public int getDegree(int index);

	public int getNumberOfVertices();

	public int getNumberOfEdges();

	public DegreeSequence getDegreeSequence();
}
