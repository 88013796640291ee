package prinedor.hcg.graph.algorithm.util;

import java.util.Iterator;

/**
 * Every ordering of the given values, each once, starting with the order they
 * were given in.
 */
public class PermutationGenerator implements Iterator<int[]> {

	private final int[] values;
	private int[] order;

	public PermutationGenerator(int[] values) {
		this.values = values.clone();
		order = new int[values.length];
		for (int i = 0; i < order.length; i++)
			order[i] = i;
	}

	@Override
	public boolean hasNext() {
		return order != null;
	}

	@Override
	public int[] next() {
		int[] current = new int[order.length];
		for (int i = 0; i < order.length; i++)
			current[i] = values[order[i]];
		// The next order of the positions in lexicographic order; after the last one there is none.
		int i = order.length - 2;
		while (i >= 0 && order[i] > order[i + 1])
			i--;
		if (i < 0) {
			order = null;
		} else {
			int j = order.length - 1;
			while (order[j] < order[i])
				j--;
			swap(i, j);
			for (int a = i + 1, b = order.length - 1; a < b; a++, b--)
				swap(a, b);
		}
		return current;
	}

	private void swap(int a, int b) {
		int t = order[a];
		order[a] = order[b];
		order[b] = t;
	}
}
