package prinedor.hcg.graph;

/**
 * An integer kept for an edge, such as its weight.
 */
public class EdgeIntegerData implements EdgeData {

	private final int value;

	public EdgeIntegerData(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
