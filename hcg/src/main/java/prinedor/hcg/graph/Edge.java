package prinedor.hcg.graph;

/**
 * An edge between two vertices. Equality ignores the direction, so the edge
 * found from either end is one edge.
 */
public class Edge {

	private final Vertex from;
	private final Vertex to;

	private Edge(Vertex from, Vertex to) {
		this.from = from;
		this.to = to;
	}

	public static Edge createEdge(Vertex from, Vertex to) {
		return new Edge(from, to);
	}

	public Vertex getFrom() {
		return from;
	}

	public Vertex getTo() {
		return to;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Edge))
			return false;
		Edge e = (Edge) o;
		return (from == e.from && to == e.to) || (from == e.to && to == e.from);
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(from) + System.identityHashCode(to);
	}
}
