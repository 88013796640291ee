package prinedor.hcg.graph;

import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * The number of edges on a shortest path between every two vertices, found by
 * a breadth-first search from each vertex. Pairs with no path between them
 * (distance -1) count for neither the diameter nor the radius.
 */
public class DistanceMatrix {

	private final int[][] distances;

	public DistanceMatrix(EfficientMatrixGraph graph) {
		int n = graph.matrix.length;
		distances = new int[n][n];
		for (int s = 0; s < n; s++) {
			int[] d = distances[s];
			Arrays.fill(d, -1);
			d[s] = 0;
			ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
			queue.add(s);
			while (!queue.isEmpty()) {
				int u = queue.poll();
				for (int v = 0; v < n; v++) {
					if (graph.matrix[u][v] == 1 && d[v] == -1) {
						d[v] = d[u] + 1;
						queue.add(v);
					}
				}
			}
		}
	}

	private int eccentricity(int vertex) {
		int max = 0;
		for (int d : distances[vertex])
			max = Math.max(max, d);
		return max;
	}

	public int getDiam() {
		int diam = 0;
		for (int i = 0; i < distances.length; i++)
			diam = Math.max(diam, eccentricity(i));
		return diam;
	}

	public int getRadius() {
		int radius = distances.length == 0 ? 0 : Integer.MAX_VALUE;
		for (int i = 0; i < distances.length; i++)
			radius = Math.min(radius, eccentricity(i));
		return radius;
	}

	/**
	 * The first two vertex indices, in index order, whose distance is the
	 * diameter; null for an empty graph.
	 */
	public int[] getVerticesDistanceDiamApart() {
		int diam = getDiam();
		for (int i = 0; i < distances.length; i++)
			for (int j = 0; j < distances.length; j++)
				if (distances[i][j] == diam)
					return new int[] { i, j };
		return null;
	}
}
