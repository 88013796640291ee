package prinedor.hcg.games.weighted.minimumspanningtree;

import prinedor.hcg.games.weighted.WeightedInstance;

/**
 * The minimum spanning tree puzzle on a weighted graph. Its data is the weights alone.
 */
public class MinimumSpanningTreeInstance extends WeightedInstance {

	@Override
	protected String encodeGameSpecificData() {
		return "";
	}

	@Override
	protected void decodeGameSpecificData(String s) {
	}
}
