package prinedor.hcg.games.pebble.reachit;

import prinedor.hcg.model.PuzzleInstance;

/**
 * The puzzle of the Reach It pebble game, played on its graph.
 */
public class ReachItInstance extends PuzzleInstance {
}
