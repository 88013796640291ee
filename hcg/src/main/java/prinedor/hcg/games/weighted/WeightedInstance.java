package prinedor.hcg.games.weighted;

import prinedor.hcg.events.Event;
import prinedor.hcg.games.weighted.events.MultiEdgeWeightChangedEvent;
import prinedor.hcg.games.weighted.events.WeightedEvent;
import prinedor.hcg.graph.Edge;
import prinedor.hcg.graph.EdgeData;
import prinedor.hcg.graph.EdgeIntegerData;
import prinedor.hcg.graph.EfficientMatrixGraph;
import prinedor.hcg.graph.Vertex;
import prinedor.hcg.model.PuzzleInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This is the puzzle instance for weighted games, whose edges are each
 * assigned integer weights.
 * 
 * 
 */
public abstract class WeightedInstance extends PuzzleInstance{
	
	/**
	 * Constructs the puzzle.
	 */
	public WeightedInstance() {
		super();
	}
	
	/**
	 * Constructs the puzzle using another instance.
	 * 
	 * @param wgi another WeightedInstance to copy
	 */
	public WeightedInstance(WeightedInstance wgi) {
		super(wgi);
	}
	
	/**
	 * Sets the weights on the graph's edges.
	 * 
	 * @param weightsList the weights, as a String, to add to the graph's edges
	 */
	public void setWeights(String weightsList) {
		// Null or empty input leaves all current weights unchanged.
		if(weightsList==null || weightsList.length()==0)
			return;
		
		// Only what comes before the count line and the one line break that ends the text are
		// dropped, so the empty line of a vertex with no neighbours stays, even at the end.
		String[] data = weightsList.stripLeading().replaceFirst("\n\\z", "").split("\n", -1);
		
		// The input needs one count line plus one line per vertex; 3 vertices need 4 lines. Any
		// other line count leaves every weight unchanged.
		if(data.length !=(graph.getNumberOfVertices() + 1)) {
			return;
		}
		
		int numberOfVerts = Integer.parseInt(data[0].trim());
		
		for(int i = 0; i < numberOfVerts; i ++) {
			
			// Line i+1 holds vertex i's weights, in the same order as its adjacency list.
			String[] theWeights = data[i + 1].split(" ");
			Vertex v = graph.getVertexAtIndex(i);
			
			List<Vertex> adj = v.getAdjacencyList();
			
			// A line whose weight count differs from the vertex's degree is skipped, and that
			// vertex's edges keep their old weights.
			if(adj.size() == theWeights.length) {
				
				for(int j = 0; j < theWeights.length; j ++) {
					
					int w = Integer.parseInt(theWeights[j].trim());
					
					Edge edge = Edge.createEdge(v, adj.get(j));
					
					graph.setEdgeData(edge, new EdgeIntegerData(w));					
				}
			}
		}
	}
	
	/**
	 * sets the weight on each of the given edges to the given weight.
	 * 
	 * @param edges
	 * @param weight
	 */
	public void setWeightsForEdges(ArrayList<Edge> edges, int weight) {
		
		MultiEdgeWeightChangedEvent event = new MultiEdgeWeightChangedEvent(this, edges, weight);
		for(Edge e:edges)
		{
			graph.setEdgeData(e, new EdgeIntegerData(weight));
		}
		// Listeners are notified once, only after every edge has been updated.
		notifyListeners(event);
	}
	
	
	/**
	 * Sets the weight on each of the given edges to the matching given weight.
	 * 
	 * @param edges the edges to set the weights on
	 * @param weights the weights to set on the edges, in the same order
	 */
	public void setWeightsForEdges(ArrayList<Edge> edges, int[] weights) {
		
		// weights needs at least edges.size() entries. Otherwise an ArrayIndexOutOfBoundsException
		// is thrown after the earlier edges have already changed.
		MultiEdgeWeightChangedEvent event = new MultiEdgeWeightChangedEvent(this, edges, weights);
		for(int i = 0; i < edges.size(); i ++)
		{
			graph.setEdgeData(edges.get(i), new EdgeIntegerData(weights[i]));
		}
		notifyListeners(event);
	}
	
	/**
	 * Sets the weight between each pair of vertices given in the list.
	 * 
	 * @param verts
	 * @param weight
	 */
	public void setWeightsBetween(List<Vertex> verts, int weight) {
		
		ArrayList<Edge> theEdges = new ArrayList<Edge>();
		for(Vertex v: verts) {
			
			//not the original
			ArrayList<Vertex> adj = new ArrayList<Vertex>(v.getAdjacencyList());
			// retainAll runs on the copy, so only edges whose two ends are both in verts are set.
			adj.retainAll(verts);

				
			for(Vertex u: adj) {
				
				Edge e = Edge.createEdge(v, u);
				
				// Each edge is reached from both of its ends, and this check keeps one entry when
				// it is found again.
				if(!theEdges.contains(e)) {
					theEdges.add(e);
				}
			}
		}//end for
		
		MultiEdgeWeightChangedEvent event = new MultiEdgeWeightChangedEvent(this, theEdges, weight);
		
		for(Edge e: theEdges) {
			
			graph.setEdgeData(e, new EdgeIntegerData(weight));
		}
		
		notifyListeners(event);
		
	}
	
	/**
	 * returns the weight on a specified edge.
	 * 
	 * @param e
	 * @return
	 */
	public int getWeightForEdge(Edge e) {
		EdgeData ed = graph.getEdgeData(e);
		if(ed != null && ed instanceof EdgeIntegerData) {
			return ((EdgeIntegerData) ed).getValue();
		}
		// An edge with no integer data counts as weight 1.
		return 1;
	}
	
	/**
	 * Gets the Hashmap of the weights for all the edges in the graph
	 * @return
	 */
	private HashMap<Edge, Integer> getWeightsForAllEdges() 
	{
		HashMap<Edge, Integer> theWeights = new HashMap<Edge, Integer>();
		
		for(Edge e: graph.getEdges()) {
			
			EdgeData ed = graph.getEdgeData(e);
			
			if(ed != null && ed instanceof EdgeIntegerData) {
				theWeights.put(e, ((EdgeIntegerData) ed).getValue());
				
			} else {
				
				// This has a side effect: missing or non-integer edge data is replaced on the
				// graph by weight 1.
				graph.setEdgeData(e, new EdgeIntegerData(1));
				theWeights.put(e, 1);
			}
		}
		return theWeights;
		
	}
	
	protected abstract String encodeGameSpecificData();
	protected abstract void decodeGameSpecificData(String s);
	
	/**
	 * encodes all of the data in this WeightedInstance to a
	 * String.
	 * 
	 * NOTE: do NOT override, and do NOT call super.  Override
	 * encodeGameSpecificData and decodeGameSpecificData instead.
	 * 
	 * 
	 * @return the encoded String
	 */
	protected String encodePuzzleData() {
		
		String weightsList = "";
		// The weights section is empty when the graph has no edges. This call also fills missing
		// weights with 1.
		if(!getWeightsForAllEdges().isEmpty()) {
			weightsList=weightsToString();
		}
		
		String moreData = encodeGameSpecificData();
		if (moreData!=null && moreData.length()>0)
		{
			// The format is weights|gameData. decodeData reads only the first two parts, so
			// game-specific data must not contain "|".
			return weightsList + "|" + moreData;
		}
		else
		{
			return weightsList;
		}
		
		
	}
	
	/**
	 * Decodes a String of data into its separate pieces and still does so well
	 * when the pipe characters "|" are not present
	 */
	protected void decodeData(String configuration)
	{
		// parts[0] is always passed to setWeights. Anything after a second "|" is ignored.
		String[] parts = configuration.split("\\|");
		setWeights(parts[0]);
		if(parts.length >= 2){
			decodeGameSpecificData(parts[1]);
		}
	}
	
	@Override
	public boolean isEventForThisPuzzleType(Event<?> e) {
		if(e instanceof WeightedEvent) {
			return true;
		}
		return false;
	}
	
	public String weightsToString() {
		StringBuffer configBuffer = new StringBuffer();
		ArrayList<Vertex> verts = getVertices();
		// setWeights drops the leading newline and the final one. For two vertices joined by an edge
		// of weight 5 the result is "\n2\n5\n5\n".
		configBuffer.append("\n"+graph.getNumberOfVertices()+"\n");
		
		for (int i = 0; i < graph.getNumberOfVertices(); i++) {
			Vertex v = verts.get(i);

			List<Vertex> adjList = v.getAdjacencyList();

			for (int j = 0; j < adjList.size(); j++) {
				Edge edge = Edge.createEdge(v,
						adjList.get(j));
				EdgeData ed = graph.getEdgeData(edge);
				
				if(ed instanceof EdgeIntegerData) {
					EdgeIntegerData eid =(EdgeIntegerData) ed;
					configBuffer.append(eid.getValue() + " ");
				} else {
					graph.setEdgeData(edge, new EdgeIntegerData(1));
					configBuffer.append("1 ");
				}	
			}
			// When the vertex has neighbours, this drops the trailing space after its last weight.
			if (!adjList.isEmpty())
				configBuffer.deleteCharAt(configBuffer.length() - 1);
			configBuffer.append("\n");
		}
		return configBuffer.toString();
	}
	
	public boolean setWeight(Vertex from, Vertex to, int weight)
	{
		ArrayList<Edge> edges = graph.getEdges();
		Edge edge = Edge.createEdge(from, to);
		// The graph's stored Edge is fetched, so the data is set on the edge the graph itself
		// holds.
		int i = edges.indexOf(edge);
		if(i >= 0)
		{
			Edge e = edges.get(i);
			ArrayList<Edge> theEdge = new ArrayList<Edge>();
			theEdge.add(e);
			MultiEdgeWeightChangedEvent event = new MultiEdgeWeightChangedEvent(this, theEdge, weight);
			graph.setEdgeData(e, new EdgeIntegerData(weight));
			notifyListeners(event);
			return true;
		}
		return false;
	}
	
	public boolean addEdge(Vertex from, Vertex to, int weight)
	{
		Edge e = Edge.createEdge(from, to);
		// An existing edge returns false and keeps its weight. No listener event is sent for added
		// edges.
		if(graph.getEdges().contains(e))
			return false;
		graph.addEdge(e.getFrom(), e.getTo(), true);
		graph.setEdgeData(e, new EdgeIntegerData(weight));
		return true;
	}
	
	public String getAdjacencyMatrixAsString() {
		return new EfficientMatrixGraph(getGraph()).toString();
	}
}
