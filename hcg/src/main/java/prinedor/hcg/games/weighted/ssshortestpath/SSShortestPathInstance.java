package prinedor.hcg.games.weighted.ssshortestpath;

import prinedor.hcg.games.weighted.WeightedInstance;

/**
 * The single-source shortest path puzzle on a weighted graph. Its data is the weights alone.
 */
public class SSShortestPathInstance extends WeightedInstance {

	@Override
	protected String encodeGameSpecificData() {
		return "";
	}

	@Override
	protected void decodeGameSpecificData(String s) {
	}
}
