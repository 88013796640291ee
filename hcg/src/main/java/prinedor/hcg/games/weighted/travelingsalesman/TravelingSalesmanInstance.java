package prinedor.hcg.games.weighted.travelingsalesman;

import prinedor.hcg.games.weighted.WeightedInstance;

/**
 * The traveling salesman puzzle on a weighted graph. Its data is the weights alone.
 */
public class TravelingSalesmanInstance extends WeightedInstance {

	@Override
	protected String encodeGameSpecificData() {
		return "";
	}

	@Override
	protected void decodeGameSpecificData(String s) {
	}
}
