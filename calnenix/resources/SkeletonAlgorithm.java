import prinedor.hcg.graph.algorithm.AlgorithmInterface;

/**
 * An algorithm that runs on a PuzzleInstance. The puzzle is handed to
 * setProblemData, runAlgorithm does the work on its graph (getGraph()), and
 * getResult reports the answer as text.
 */
public class SkeletonAlgorithm implements AlgorithmInterface<PuzzleInstance> {

	private PuzzleInstance puzzle;
	private String result;

	@Override
	public Class<PuzzleInstance> getProblemType() {
		return PuzzleInstance.class;
	}

	@Override
	public void setProblemData(PuzzleInstance data) {
		puzzle = data;
	}

	@Override
	public void runAlgorithm() {
		result = puzzle.getGraph().getNumberOfVertices() + " vertices";
	}

	@Override
	public String getResult() {
		return result;
	}
}
