package prinedor.hcg.games.weighted.events;

import prinedor.hcg.events.Event;
import prinedor.hcg.games.weighted.WeightedInstance;

/**
 * An event of a weighted puzzle.
 */
public class WeightedEvent extends Event<WeightedInstance> {

	public WeightedEvent(WeightedInstance source) {
		super(source);
	}
}
