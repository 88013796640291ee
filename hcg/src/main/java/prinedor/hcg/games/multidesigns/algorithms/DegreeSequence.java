package prinedor.hcg.games.multidesigns.algorithms;

import java.util.Arrays;

/**
 * The degrees of a graph's vertices, in vertex order.
 */
public class DegreeSequence {

	private final int[] degrees;

	public DegreeSequence(int[] degrees) {
		this.degrees = degrees.clone();
	}

	@Override
	public String toString() {
		return Arrays.toString(degrees);
	}
}
