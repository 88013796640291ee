/*
 * Supplies the weighted-graph family's colors, demo panels and algorithm registrations.
 * Problems.processFamilyDetails creates this class by reflection, sets its problems field and then
 * calls addAlgorithmsThatPlayEachProblem, so registration is done before lookups such as
 * getAlgorithmsForClass run. Problems.loadDemoPanels later calls addDemoPanelsForProblems. Each
 * demo panel gets a graph text, a layout string with one coordinate pair per vertex, a weight text
 * laid out row by row like that graph, and a final encoded string.
 */
package prinedor.hcg.games.weighted;

import prinedor.hcg.database.FamilyDetails;
import prinedor.hcg.games.weighted.minimumspanningtree.MinimumSpanningTreeInstance;
import prinedor.hcg.games.weighted.ssshortestpath.SSShortestPathInstance;
import prinedor.hcg.games.weighted.travelingsalesman.TravelingSalesmanInstance;
import prinedor.hcg.graph.algorithm.CountShortestPathsAlgorithm;
import prinedor.hcg.graph.algorithm.standard.Prim;
import prinedor.hcg.graph.algorithm.standard.ShortestPathAlgorithm;
import prinedor.hcg.gui.ColorScheme;
import prinedor.hcg.gui.Resources;
import prinedor.hcg.gui.components.ControllablePanel;
import prinedor.hcg.gui.view.DemoPanel;

public class WeightedFamilyDetails extends FamilyDetails {

	@Override
	public ColorScheme getFamilyColorScheme() {
		// Returns a new scheme on each call, built from four Resources constants.
		return new ColorScheme(
							Resources.LIGHT_GRAY, 
							Resources.LIGHT_TAN, 
							Resources.ORANGE, 
							Resources.BAKERS_CHOCOLATE
					);
	}

	@Override
	public DemoPanel getFamilyDemoPanel(ControllablePanel cp) {
		// The graph text has eight adjacency rows and the layout has eight coordinate pairs, one
		// per vertex. Each row of the weight text has as many entries as the matching adjacency
		// row, for example four for the first row.
		return new DemoPanel(cp, true, 300, "WeiGraphs", "<b><i>WeiGraphs</b></i> are weighted graphs.", 
				"U\n8\n"
						+ "1 3 4 2\n"
						+ "5 4 0\n"
						+ "0 4 5\n"
						+ "5 0 4\n"
						+ "1 0 2 3 7\n"
						+ "6 3 1 2\n"
						+ "7 5\n"
						+ "6 4",
				
			
				"50,112 120,50 120,175 120,112 193,150 193,75 265,75 265,150",
					
				"V\n"
						+ "8\n"
						+ "-2 8 1 8\n"
						+ "2 1 -2\n"
						+ "8 0 1\n"
						+ "1 8 1\n"
						+ "1 1 0 1 9\n"
						+ "1 1 2 1\n"
						+ "-6 1\n"
						+ "-6 9",
						
				"J1,5#2;8|J0,3 0,4 0,2 3,4 2,4 4,7#8 1 8 1 0 9;6 6 6 6 6 6",
				1000
				);
	}

	@Override
	public void addDemoPanelsForProblems() {
		// The first argument is the problem name the panel is tied to. Both panels in this method
		// share one ten-vertex graph, layout, weight text and final string, and differ only in
		// their title and instructions.
		specifyDemoPanelForPuzzle("Minimum Spanning Tree", 
				new DemoPanel(true, 300, "Minimum Spanning Tree", 
				"Construct a spanning tree with the lowest weight! To complete a puzzle, connect all of the vertices using the edges with the lowest weights possible and without creating any cycles.  Each" +
						" vertex should also be accessible from any other vertex using only adjacent selected edges.  An edge will turn pink when you select it, and a vertex will turn green when at least one" +
						" selected edge is connected to it.", 
						
				"U\n" +
						"10\n" +
						"3 4 5\n" +
						"4 2 6\n" +
						"1 3 9\n" +
						"0 2 7\n" +
						"0 1 8\n" +
						"0 6 9\n" +
						"1 7 5\n" +
						"3 6 8\n" +
						"4 7 9\n" +
						"2 8 5", 
						
				"144,87 96,114 186,114 108,168 174,177 144,24 24,81 60,234 219,234 241,81", 
				
				"V10\n" +
						"5 2 4\n" +
						"1 6 6\n" +
						"6 3 1\n" +
						"5 3 2\n" +
						"2 1 4\n" +
						"4 3 3\n" +
						"6 1 3\n" +
						"2 1 7\n" +
						"4 7 2\n" +
						"1 2 3",
				
				"X1,4|X4,0|X0,3|z|X0,5|X5,6|X6,7|X7,8|z|X7,3|X3,2|X2,9|X9,8", 
				
				1000
				) );
		// Repeats the Minimum Spanning Tree data as a separate copy, so editing one panel's
		// strings does not change the other's.
		specifyDemoPanelForPuzzle("Traveling Salesman", 
				new DemoPanel(true, 300, "Traveling Salesman", 
				"Construct a cycle with the lowest weight! To complete a puzzle, connect all of the vertices in a cycle" +
						"using the edges with the lowest weights possible.  Each" +
						" vertex should also be accessible from any other vertex using only adjacent selected edges.  An edge will turn pink when you select it, and a vertex will turn green when at least one" +
						" selected edge is connected to it.", 
						
				"U\n" +
						"10\n" +
						"3 4 5\n" +
						"4 2 6\n" +
						"1 3 9\n" +
						"0 2 7\n" +
						"0 1 8\n" +
						"0 6 9\n" +
						"1 7 5\n" +
						"3 6 8\n" +
						"4 7 9\n" +
						"2 8 5", 
						
				"144,87 96,114 186,114 108,168 174,177 144,24 24,81 60,234 219,234 241,81", 
				
				"V10\n" +
						"5 2 4\n" +
						"1 6 6\n" +
						"6 3 1\n" +
						"5 3 2\n" +
						"2 1 4\n" +
						"4 3 3\n" +
						"6 1 3\n" +
						"2 1 7\n" +
						"4 7 2\n" +
						"1 2 3",
				
				"X1,4|X4,0|X0,3|z|X0,5|X5,6|X6,7|X7,8|z|X7,3|X3,2|X2,9|X9,8", 
				
				1000
				) );
	}

	@Override
	protected void addAlgorithmsThatPlayEachProblem() {
		// Registers every class first, including TravelingSalesmanInstance and
		// SSShortestPathInstance, which get no algorithm here, so they still have an entry in the
		// class-to-algorithms map.
		addPuzzleInstanceClass(WeightedInstance.class);
		addPuzzleInstanceClass(MinimumSpanningTreeInstance.class);
		addPuzzleInstanceClass(TravelingSalesmanInstance.class);
		addPuzzleInstanceClass(SSShortestPathInstance.class);
		
		// SSShortestPathInstance receives no description, so looking it up with
		// Problems.getPuzzleDescription gives null.
		addPuzzleDescription(WeightedInstance.class, "All problems on weighted graphs");
		addPuzzleDescription(MinimumSpanningTreeInstance.class, "All problems on weighted graphs that involve Minimum Spanning Trees");
		addPuzzleDescription(TravelingSalesmanInstance.class, "The traveling salesman problem on weighted graphs");
		
		// Problems.getAlgorithmsForClass walks from a class up through its superclasses, so
		// algorithms registered on WeightedInstance are offered for each of its subclasses, while
		// Prim is offered only for MinimumSpanningTreeInstance and its subclasses.
		addAlgorithm(MinimumSpanningTreeInstance.class, Prim.class);
		addAlgorithm(WeightedInstance.class, ShortestPathAlgorithm.class);
		addAlgorithm(WeightedInstance.class, CountShortestPathsAlgorithm.class);
	}

}
