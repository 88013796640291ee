package prinedor.hcg.gui.view;

import prinedor.hcg.gui.components.ControllablePanel;

/**
 * A demonstration of a puzzle: a title and text, a graph with its layout and
 * puzzle data, and the moves played on it with a delay between them. It holds
 * the demonstration; nothing here draws or plays it.
 */
public class DemoPanel {

	private final ControllablePanel controls;
	private final boolean loop;
	private final int size;
	private final String title;
	private final String text;
	private final String graph;
	private final String coordinates;
	private final String puzzleData;
	private final String moves;
	private final int delay;

	public DemoPanel(ControllablePanel controls, boolean loop, int size, String title, String text, String graph,
			String coordinates, String puzzleData, String moves, int delay) {
		this.controls = controls;
		this.loop = loop;
		this.size = size;
		this.title = title;
		this.text = text;
		this.graph = graph;
		this.coordinates = coordinates;
		this.puzzleData = puzzleData;
		this.moves = moves;
		this.delay = delay;
	}

	public DemoPanel(boolean loop, int size, String title, String text, String graph, String coordinates,
			String puzzleData, String moves, int delay) {
		this(null, loop, size, title, text, graph, coordinates, puzzleData, moves, delay);
	}
}
