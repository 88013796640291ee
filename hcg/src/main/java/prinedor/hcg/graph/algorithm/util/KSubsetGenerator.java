package prinedor.hcg.graph.algorithm.util;

import java.util.Iterator;

/**
 * Every k-element subset of {0, ..., n-1}, each as an ascending array, in
 * lexicographic order.
 */
public class KSubsetGenerator implements Iterator<int[]> {

	private final int n;
	private int[] next;

	public KSubsetGenerator(int n, int k) {
		this.n = n;
		if (k >= 0 && k <= n) {
			next = new int[k];
			for (int i = 0; i < k; i++)
				next[i] = i;
		}
	}

	@Override
	public boolean hasNext() {
		return next != null;
	}

	@Override
	public int[] next() {
		int[] current = next.clone();
		// The rightmost entry that can still grow grows by one, and the entries after it follow
		// on from it.
		int k = next.length;
		int i = k - 1;
		while (i >= 0 && next[i] == n - k + i)
			i--;
		if (i < 0) {
			next = null;
		} else {
			next[i]++;
			for (int j = i + 1; j < k; j++)
				next[j] = next[j - 1] + 1;
		}
		return current;
	}
}
