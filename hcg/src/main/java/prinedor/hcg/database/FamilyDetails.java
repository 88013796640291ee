package prinedor.hcg.database;

import prinedor.hcg.gui.ColorScheme;
import prinedor.hcg.gui.components.ControllablePanel;
import prinedor.hcg.gui.view.DemoPanel;
import prinedor.hcg.model.PuzzleInstance;
import prinedor.hcg.graph.algorithm.AlgorithmInterface;

import java.util.HashMap;

/**
 * What a problem family adds to the registry: its puzzle classes with their
 * descriptions and algorithms, its colours and its demo panels. A subclass is
 * made through its no-arg constructor by Problems.processFamilyDetails, which
 * hands it the registry.
 */
public abstract class FamilyDetails {

	Problems problems;
	final HashMap<String, DemoPanel> demoPanels = new HashMap<String, DemoPanel>();

	public abstract ColorScheme getFamilyColorScheme();

	public abstract DemoPanel getFamilyDemoPanel(ControllablePanel cp);

	public abstract void addDemoPanelsForProblems();

	protected abstract void addAlgorithmsThatPlayEachProblem();

	protected void specifyDemoPanelForPuzzle(String problemName, DemoPanel panel) {
		demoPanels.put(problemName, panel);
	}

	protected void addPuzzleInstanceClass(Class<? extends PuzzleInstance> cl) {
		problems.addPuzzleInstanceClass(PuzzleInstanceClass.getPuzzleInstanceClass(cl));
	}

	protected void addPuzzleDescription(Class<? extends PuzzleInstance> cl, String description) {
		problems.addPuzzleDescription(PuzzleInstanceClass.getPuzzleInstanceClass(cl), description);
	}

	protected void addAlgorithm(Class<? extends PuzzleInstance> cl, Class<? extends AlgorithmInterface<?>> alg) {
		problems.addAlgorithm(cl, alg);
	}
}
