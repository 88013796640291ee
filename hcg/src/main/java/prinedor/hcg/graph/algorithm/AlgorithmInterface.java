package prinedor.hcg.graph.algorithm;

/**
 * An algorithm that runs on one type of puzzle: it is handed the puzzle, runs,
 * and reports its result as text.
 *
 * @param <T> the puzzle type the algorithm runs on
 */
public interface AlgorithmInterface<T> {

	public Class<T> getProblemType();

	public void setProblemData(T data);

	public void runAlgorithm();

	public String getResult();
}
